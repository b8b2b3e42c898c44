/*
 * Response body wrapping the article list in an inner object.
 */
package com.library.api.response.base;

import java.util.ArrayList;

public class ArticleListResponse {
    public ArticleList articlelist;

    public static class ArticleList {
        public ArrayList<CommonList> article_list;
    }
}
