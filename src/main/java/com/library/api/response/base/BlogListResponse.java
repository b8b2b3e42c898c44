/*
 * Response body wrapping the blog list in an inner object.
 */
package com.library.api.response.base;

import java.util.ArrayList;

public class BlogListResponse {
    public BlogList bloglist;

    public static class BlogList {
        public ArrayList<CommonList> blog_list;
    }
}
