/*
 * Response body wrapping the project list in an inner object.
 */
package com.library.api.response.base;

import java.util.ArrayList;

public class ProjectListResponse {
    public ProjectList projectlist;

    public static class ProjectList {
        public ArrayList<CommonList> project_list;
    }
}
