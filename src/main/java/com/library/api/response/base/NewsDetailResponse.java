/*
 * Response body for one news post, held in a field named blogdetail, with title, content, link,
 * author, date and counts.
 */
package com.library.api.response.base;

public class NewsDetailResponse {
    public BlogDetail blogdetail;

    public static class BlogDetail {
        public String post_title;
        public String post_content;
        public String url;
        public String authorName;
        public String date;
        public String view;
        public String comment_count;
    }
}
