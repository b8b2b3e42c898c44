/*
 * App-wide constants: build flags, a feedback address, a click-debounce delay, and string keys
 * grouped into nested interfaces whose fields are implicitly public, static and final. All are
 * compile-time constants, so callers compile their values in and must be rebuilt after a change.
 */
package com.library.util.common;

public class Consts {
    public static final boolean IS_DEBUGGABLE = false;
    /**
     * Analytics is on exactly when the build is not debuggable, so with the current flag it
     * evaluates to true.
     */
    public static final boolean IS_ANALYTICS_ENABLE = !IS_DEBUGGABLE;

    public static final String feedbackEmail = "feedback@mail.example";

    public interface Delays {
        /**
         * Milliseconds, so two clicks under 200 ms apart count as one.
         */
        long MIN_TIME_BETWEEN_CLICKS = 200; //mSec
    }

    public interface SharedPrefs {
    }

    public interface DateTimeFormats {

    }

    public interface BundleExtras {

        public static final String ARTICLE_CATEGORY = "article_category";
        public static final String PROJECT_CATEGORY = "project_category";
        public static final String PROJECT_CATEGORY_DRAWER = "project_category_drawer";
        public static final String PROJECT_LIST = "project_list";
        public static final String IS_FROM_FEED = "is_from_feed";
        public static final String IS_FROM_ARTICLE = "is_from_article";
        public static final String IS_FROM_PROJECT = "is_from_project";
        public static final String IS_FROM_NEWS = "is_from_news";
        public static final String PROJECT_TYPE = "project_type";
        public static final String POST_TYPE = "post_type";
        public static final String SEARCH_TEXT = "search_text";
        public static final String TOOLBAR_TITLE = "toolbar_title";
        public static final String POSITION = "position";

    }

    /**
     * AppKeys.POST_TYPE is "postType" while BundleExtras.POST_TYPE is "post_type", so the two keys
     * are not interchangeable.
     */
    public interface AppKeys {

        String PROJECT_ID = "projectId";
        String POST_TYPE = "postType";
        String COMMON_ITEM = "common_item";
        /**
         * The PROJECT_TYPE_* values are distinct lowercase names, one per kind of content source.
         */
        String PROJECT_TYPE_FEED = "feed";
        String PROJECT_TYPE_POST = "post";
        String PROJECT_TYPE_ARTICLE = "article";
        String PROJECT_TYPE_NEWS = "news";
        String PROJECT_TYPE_SEARCH = "search";
        String PROJECT_TYPE_PROJECT = "project";
        String PROJECT_TYPE = "projectType";
        String TESTED = "Tested";

    }
}
