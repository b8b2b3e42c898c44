package com.library.api;

public class ApiConfig {
    /**
     * Endpoint paths below have no leading slash, so this trailing slash is what separates host
     * from path when they are joined.
     */
    public static final String BASE_URL = "http://www.app-backend.example/"; // NEVER DELETE SLASH
    /**
     * Works out to 10,485,760 bytes, and the int product stays well below the int limit.
     */
    public static final long MAX_HTTP_CACHE_SIZE = 10 * 1024 * 1024; //Maximum 10 MB

    public interface ResponseCodes {

        int SUCCESS = 200; // Everything is fine. Successful
        int NOT_FOUND = 404; // requested resource doesn't exist // invalid url, wrong http method
        int CONFLICT = 400; // New resource cant be created because of conflict
        int AUTH_TOKEN_ERROR = 401; // Auth token missing
        int INVALID_TOKEN_ERROR = 417; // Invalid auth token
    }

    public interface Timeouts {

        int CONNECT = 15; // Connect timeout in secs
        int WRITE = 30; // write timeout in secs
        int READ = 30; // read timeout in secs
    }

    /**
     * Each path already holds a query string, so further parameters must be joined with "&", not
     * "?".
     */
    public interface EndPoints {

        String LATEST_PROJECTS_LIST = "api/api.php?api=LatestProject";
        String PROJECTS_CATEGORY = "api/api.php?api=ProjectsCategory";
        String PROJECTS_LIST = "api/api.php?api=ProjectList";
        String PROJECT_DETAIL = "api/api.php?api=ProjectDetail";

        String NEWS_LIST = "api/api.php?api=BlogList";
        String NEWS_DETAIL = "api/api.php?api=BlogDetail";

        String ARTICLE_CATEGORY = "api/api.php?api=ArticleCategory";
        String ARTICLE_DETAIL = "api/api.php?api=ArticleDetail";
        String ARTICLE_LIST = "api/api.php?api=ArticleList";

        String FEED_LIST = "api/api.php?api=FeedList";
        String FEED_DETAIL = "api/api.php?api=FeedDetail";

        String SEARCH_LIST = "api/api.php?api=ProjectSearch";


    }

    public interface Headers {

    }

    public interface Params {

    }
}
