/*
 * Response body for one feed item: title, content, post type, PCB image and download fields, link,
 * author and counts, all as strings.
 */
package com.library.api.response.base;

public class FeedDetailResponse {
    public FeedDetail feeddetail;

    public static class FeedDetail {
        public String post_title;
        public String post_content;
        public String post_type;
        public String pcb_image1;
        public String download;
        public String url;
        public String author;
        public String view;
        public String comment_count;
    }
}
