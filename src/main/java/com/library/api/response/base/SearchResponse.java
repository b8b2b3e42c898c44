/*
 * Response body with the search results as a flat list of items.
 */
package com.library.api.response.base;

import java.util.ArrayList;

public class SearchResponse {
    public ArrayList<CommonList> projectsearch;
}
