/*
 * Lets a category's name be written to a Parcel and rebuilt from it. The Parcel constructor reads
 * back exactly what writeToParcel writes, and CREATOR is the entry point Android uses to rebuild
 * single instances and arrays.
 */
package com.library.api.response.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A project or article category; its name selects the category's lists.
 */
public class CommonCategoryList implements Parcelable {

    public String name;

    public CommonCategoryList() {
    }

    /**
     * Reads back the one field writeToParcel wrote; a null name comes back as null.
     */
    protected CommonCategoryList(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<CommonCategoryList> CREATOR = new Creator<CommonCategoryList>() {
        @Override
        public CommonCategoryList createFromParcel(Parcel in) {
            return new CommonCategoryList(in);
        }

        @Override
        public CommonCategoryList[] newArray(int size) {
            return new CommonCategoryList[size];
        }
    };
}
