/*
 * Holds one chapter of a detail page and makes it parcelable, so it can travel inside
 * ModelDetail's chapter list. writeToParcel writes index, name and updateTime, and the Parcel
 * constructor reads them back in that same order.
 */
package com.privevik.yaoi.bl.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * One chapter entry of a detail page: its 1-based index, its name and its update time in ms.
 */
public class ModelChapter extends BaseModel implements Parcelable {
    private int index;
    private String name;
    /**
     * No setter exists for this field, so in this class only the Parcel constructor assigns it.
     */
    private long updateTime;

    public ModelChapter() {

    }

    /**
     * Reads an int, a string and a long, matching writeToParcel. Any change of order breaks every
     * ModelDetail that carries chapters.
     */
    protected ModelChapter(Parcel in) {
        index = in.readInt();
        name = in.readString();
        updateTime = in.readLong();
    }

    public static final Creator<ModelChapter> CREATOR = new Creator<ModelChapter>() {
        @Override
        public ModelChapter createFromParcel(Parcel in) {
            return new ModelChapter(in);
        }

        @Override
        public ModelChapter[] newArray(int size) {
            return new ModelChapter[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Int, string, long: this must mirror the reads in the Parcel constructor one for one.
        parcel.writeInt(index);
        parcel.writeString(name);
        parcel.writeLong(updateTime);
    }
}
