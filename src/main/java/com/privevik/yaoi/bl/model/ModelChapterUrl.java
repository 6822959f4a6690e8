/*
 * Parcelable wrapper around a single page source string; ModelChapterDetail keeps a list of these
 * as its pages.
 */
package com.privevik.yaoi.bl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelChapterUrl extends BaseModel implements Parcelable {
    private String src;

    public ModelChapterUrl(String src) {
        this.src = src;
    }

    /**
     * Reads back the one string that writeToParcel writes, so the two methods must stay symmetric.
     */
    protected ModelChapterUrl(Parcel in) {
        src = in.readString();
    }

    /**
     * Used by the framework and by createTypedArrayList to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ModelChapterUrl> CREATOR = new Creator<ModelChapterUrl>() {
        @Override
        public ModelChapterUrl createFromParcel(Parcel in) {
            return new ModelChapterUrl(in);
        }

        @Override
        public ModelChapterUrl[] newArray(int size) {
            return new ModelChapterUrl[size];
        }
    };

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(src);
    }
}
