package com.library.api.response.base;

import java.util.ArrayList;

public class FeedResponse {
    public FeedList feedlist;

    public static class FeedList {
        /** The number of feed items on the server, as a string. */
        public String total;
        public ArrayList<CommonList> feed_list;
    }
}
