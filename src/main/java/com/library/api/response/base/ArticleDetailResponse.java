/*
 * Response body for one article: title, content, link, author, e-mail, read time and counts, all
 * kept as strings.
 */
package com.library.api.response.base;

public class ArticleDetailResponse {
    public ArticleDetail articledetail;

    public static class ArticleDetail {
        public String post_title;
        public String post_content;
        public String url;
        public String authorName;
        public String author;
        public String view;
        public String comment_count;
        public String email;
        public String readtime;
    }
}
