/*
 * Carries one chapter's data: a manga name, a refers string, source and manga ids, the ordered
 * list of page URLs and a last-chapter count. It is Parcelable so Android components can pass it
 * to one another. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, or the values read back land in the wrong fields.
 */
package com.privevik.yaoi.bl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModelChapterDetail extends BaseModel implements Parcelable {
    private String refers;
    private String mangaName;
    private String sourceId;
    private String mangaId;
    private List<ModelChapterUrl> pages;
    private int lastChapterCount;

    public ModelChapterDetail() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The page list is rebuilt
     * through ModelChapterUrl.CREATOR, so every page must have been written as a ModelChapterUrl.
     */
    protected ModelChapterDetail(Parcel in) {
        mangaName = in.readString();
        refers = in.readString();
        sourceId = in.readString();
        mangaId = in.readString();
        pages = in.createTypedArrayList(ModelChapterUrl.CREATOR);
    }

    /**
     * The Android Parcelable machinery uses this to recreate single instances and arrays of this
     * type from a Parcel.
     */
    public static final Creator<ModelChapterDetail> CREATOR = new Creator<ModelChapterDetail>() {
        @Override
        public ModelChapterDetail createFromParcel(Parcel in) {
            return new ModelChapterDetail(in);
        }

        @Override
        public ModelChapterDetail[] newArray(int size) {
            return new ModelChapterDetail[size];
        }
    };

    /**
     * getName and setName use the same mangaName field as getMangaName and setMangaName, so either
     * pair sees changes made through the other.
     */
    public String getName() {
        return mangaName;
    }

    public void setName(String name) {
        this.mangaName = name;
    }

    public String getRefers() {
        return refers;
    }

    public void setRefers(String refers) {
        this.refers = refers;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getMangaId() {
        return mangaId;
    }

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    public List<ModelChapterUrl> getPages() {
        return pages;
    }

    public void setPages(List<ModelChapterUrl> pages) {
        this.pages = pages;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public int getLastChapterCount() {
        return lastChapterCount;
    }

    public void setLastChapterCount(int lastChapterCount) {
        this.lastChapterCount = lastChapterCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mangaName);
        parcel.writeString(refers);
        parcel.writeString(sourceId);
        parcel.writeString(mangaId);
        parcel.writeTypedList(pages);
    }
}
