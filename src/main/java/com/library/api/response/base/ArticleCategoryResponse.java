/*
 * Response body carrying the list of article categories, each holding only a name.
 */
package com.library.api.response.base;

import java.util.ArrayList;

public class ArticleCategoryResponse {
    public ArrayList<CommonCategoryList> articlecategory;
}
