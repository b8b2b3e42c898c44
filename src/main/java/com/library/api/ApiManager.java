/*
 * Wraps one Retrofit service built per instance: each public method forwards to the matching
 * service call and adds a hop to the main thread, so callers can update views directly in their
 * callbacks. Requests go through an OkHttp client with a disk cache in the app's cache directory
 * and fixed timeouts. The base URL is read once, in the constructor, from a system property that
 * falls back to ApiConfig.BASE_URL. Gson parses the JSON responses into the response classes.
 */
package com.library.api;

import com.library.api.response.base.ArticleCategoryResponse;
import com.library.api.response.base.ArticleDetailResponse;
import com.library.api.response.base.ArticleListResponse;
import com.library.api.response.base.BlogListResponse;
import com.library.api.response.base.FeedDetailResponse;
import com.library.api.response.base.FeedResponse;
import com.library.api.response.base.NewsDetailResponse;
import com.library.api.response.base.ProjectCategoryResponse;
import com.library.api.response.base.ProjectDetailsResponse;
import com.library.api.response.base.ProjectListResponse;
import com.library.api.response.base.SearchResponse;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The backend's client. Each call runs on an I/O thread and delivers its result on the main thread.
 */
public class ApiManager {

    /**
     * System property that points the client at another server than ApiConfig.BASE_URL, such as the
     * backend stand-in on this machine.
     */
    public static final String BASE_URL_PROPERTY = "brivonia.api.url";

    /**
     * Built once in the constructor; all methods share it and its HTTP client.
     */
    private final ApiService apiService;

    /**
     * The cache lives in an http folder under the context's cache directory, capped at
     * MAX_HTTP_CACHE_SIZE bytes, and OkHttp stores responses there only as their caching headers
     * allow. Timeouts are in seconds.
     */
    public ApiManager(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), ApiConfig.MAX_HTTP_CACHE_SIZE))
                .connectTimeout(ApiConfig.Timeouts.CONNECT, TimeUnit.SECONDS)
                .writeTimeout(ApiConfig.Timeouts.WRITE, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.Timeouts.READ, TimeUnit.SECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, ApiConfig.BASE_URL))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * observeOn moves onNext, onError and onCompleted to the main thread, while the request itself
     * stays on the I/O thread.
     */
    private static <T> Observable<T> onMainThread(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ProjectCategoryResponse> getProjectCategory() {
        return onMainThread(apiService.getProjectCategory());
    }

    public Observable<ProjectListResponse> getProjectList(String category, String page) {
        return onMainThread(apiService.getProjectList(category, page));
    }

    public Observable<ProjectDetailsResponse> getProjectDetails(String id) {
        return onMainThread(apiService.getProjectDetails(id));
    }

    public Observable<BlogListResponse> getBlogList(String page) {
        return onMainThread(apiService.getBlogList(page));
    }

    public Observable<NewsDetailResponse> getNewsDetails(String id) {
        return onMainThread(apiService.getNewsDetails(id));
    }

    public Observable<ArticleCategoryResponse> getArticleCategory() {
        return onMainThread(apiService.getArticleCategory());
    }

    public Observable<ArticleListResponse> getArticleList(String category, String page) {
        return onMainThread(apiService.getArticleList(category, page));
    }

    public Observable<ArticleDetailResponse> getArticleDetails(String id) {
        return onMainThread(apiService.getArticleDetails(id));
    }

    public Observable<FeedResponse> getFeedsList(String page) {
        return onMainThread(apiService.getFeedsList(page));
    }

    public Observable<FeedDetailResponse> getFeedDetails(String id) {
        return onMainThread(apiService.getFeedDetails(id));
    }

    /**
     * Retrofit URL-encodes the text as the search parameter, so spaces and symbols need no
     * escaping by the caller.
     */
    public Observable<SearchResponse> getSearchList(String text) {
        return onMainThread(apiService.getSearchList(text));
    }

    /**
     * The endpoints already hold a query string; Retrofit joins each further parameter with "&".
     */
    interface ApiService {

        /**
         * Annotation values must be compile-time constants, so the endpoint paths are fixed at
         * build time; only the base URL can change at run time.
         */
        @GET(ApiConfig.EndPoints.PROJECTS_CATEGORY)
        Observable<ProjectCategoryResponse> getProjectCategory();

        @GET(ApiConfig.EndPoints.PROJECTS_LIST)
        Observable<ProjectListResponse> getProjectList(@Query("category") String category, @Query("page") String page);

        @GET(ApiConfig.EndPoints.PROJECT_DETAIL)
        Observable<ProjectDetailsResponse> getProjectDetails(@Query("id") String id);

        @GET(ApiConfig.EndPoints.NEWS_LIST)
        Observable<BlogListResponse> getBlogList(@Query("page") String page);

        @GET(ApiConfig.EndPoints.NEWS_DETAIL)
        Observable<NewsDetailResponse> getNewsDetails(@Query("id") String id);

        @GET(ApiConfig.EndPoints.ARTICLE_CATEGORY)
        Observable<ArticleCategoryResponse> getArticleCategory();

        @GET(ApiConfig.EndPoints.ARTICLE_LIST)
        Observable<ArticleListResponse> getArticleList(@Query("category") String category, @Query("page") String page);

        @GET(ApiConfig.EndPoints.ARTICLE_DETAIL)
        Observable<ArticleDetailResponse> getArticleDetails(@Query("id") String id);

        @GET(ApiConfig.EndPoints.FEED_LIST)
        Observable<FeedResponse> getFeedsList(@Query("page") String page);

        @GET(ApiConfig.EndPoints.FEED_DETAIL)
        Observable<FeedDetailResponse> getFeedDetails(@Query("id") String id);

        @GET(ApiConfig.EndPoints.SEARCH_LIST)
        Observable<SearchResponse> getSearchList(@Query("search") String text);
    }
}
