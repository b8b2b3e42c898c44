/*
 * Response body carrying the list of project categories, each holding only a name.
 */
package com.library.api.response.base;

import java.util.ArrayList;

public class ProjectCategoryResponse {
    public ArrayList<CommonCategoryList> projectcategory;
}
