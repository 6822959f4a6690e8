package com.privevik.yaoi.bl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Storage volume: its root path, its mount state, whether it is removable, and its total and
 * available bytes.
 */
public class StorageBean implements Parcelable {
    private String path;
    private String state;
    private boolean removable;
    private long totalSize;
    private long availableSize;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.state);
        // The removable flag is written as a byte, 1 for true and 0 for false.
        dest.writeByte(this.removable ? (byte) 1 : (byte) 0);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.availableSize);
    }

    public StorageBean() {
    }

    /**
     * Reads in the write order: two strings, one byte, then two longs. Any nonzero byte counts as
     * removable.
     */
    protected StorageBean(Parcel in) {
        this.path = in.readString();
        this.state = in.readString();
        this.removable = in.readByte() != 0;
        this.totalSize = in.readLong();
        this.availableSize = in.readLong();
    }

    public static final Creator<StorageBean> CREATOR = new Creator<StorageBean>() {
        @Override
        public StorageBean createFromParcel(Parcel source) {
            return new StorageBean(source);
        }

        @Override
        public StorageBean[] newArray(int size) {
            return new StorageBean[size];
        }
    };
}
