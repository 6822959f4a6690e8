package com.privevik.yaoi.bl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File record holding a name, a path, an encrypted flag and create and update times.
 */
public class StorageBean implements Parcelable {
    private String fileName;
    private String filePath;
    private boolean encrypted;
    private long createTime;
    private long updateTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        // The flag is written as a byte, 1 for true and 0 for false.
        dest.writeByte(this.encrypted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
    }

    public StorageBean() {
    }

    /**
     * Reads in the write order: two strings, one byte, then two longs. Any nonzero byte counts as
     * encrypted.
     */
    protected StorageBean(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.encrypted = in.readByte() != 0;
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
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
