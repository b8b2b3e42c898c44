/*
 * Carries one list item's id, title, category and post type through a Parcel, so whole lists of
 * items can travel in Intent extras. The tests hand such a list to the detail screen under
 * project_list.
 */
package com.library.api.response.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a feed, project, news, article or search list. post_type tells a feed item's kind.
 */
public class CommonList implements Parcelable {

    public int id;
    public String post_title;
    public String category;
    public String post_type;

    public CommonList() {
    }

    /**
     * Reads in the order of writing: id, post_title, category, post_type. Changing the order on
     * one side alone garbles every later field.
     */
    protected CommonList(Parcel in) {
        id = in.readInt();
        post_title = in.readString();
        category = in.readString();
        post_type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(post_title);
        dest.writeString(category);
        dest.writeString(post_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonList> CREATOR = new Creator<CommonList>() {
        @Override
        public CommonList createFromParcel(Parcel in) {
            return new CommonList(in);
        }

        @Override
        public CommonList[] newArray(int size) {
            return new CommonList[size];
        }
    };
}
