package com.library.api.response.base;

public class ProjectDetailsResponse {
    public ProjectDetail projectdetail;

    public static class ProjectDetail {
        public String post_title;
        public String post_content;
        /** HTML markup of the PCB image, appended below the content. */
        public String pcb_image1;
        /** HTML markup of the download link, appended below the content. */
        public String download;
        public String url;
        public String author;
        public String view;
        public String comment_count;
        public String rating_text;
        /** "Tested" for a tested project. */
        public String test;
    }
}
