/*
 * Carries the detail page of one manga, its source and its chapters as plain fields with
 * accessors. writeToParcel and the Parcel constructor are a matched pair: they write and read the
 * same thirteen values in the same order. CREATOR hands that constructor to Android when the
 * object is unparcelled. Adding a field means inserting it at the same position in both methods.
 */
package com.privevik.yaoi.bl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privevik.yaoi.bl.model.detail.ModelChapter;

import java.util.List;

/**
 * Detail page of one manga with its chapter list. It passes through a Parcel as "manga_detail".
 */
public class ModelDetail extends BaseModel implements Parcelable {
    private String mangaId;
    private String name;
    private String cover;
    private String author;
    private String description;
    private String state;
    private int readSpeed;
    private boolean favorites;
    /**
     * lastChapterCount, sourceName, sourceId and message have getters but no setters, so in this
     * class only the Parcel constructor assigns them.
     */
    private int lastChapterCount;
    private String sourceName;
    private int sourceId;
    private String message;
    private List<ModelChapter> chapters;

    /**
     * Leaves every field at its default: null strings and chapter list, zero counts and ids, and
     * favorites false.
     */
    public ModelDetail() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; a single slip shifts every later field onto
     * the wrong value.
     */
    protected ModelDetail(Parcel in) {
        mangaId = in.readString();
        name = in.readString();
        cover = in.readString();
        author = in.readString();
        description = in.readString();
        state = in.readString();
        readSpeed = in.readInt();
        // The flag travels as one byte, written as 1 for true and 0 for false; any non-zero byte
        // reads back as true.
        favorites = in.readByte() != 0;
        lastChapterCount = in.readInt();
        sourceName = in.readString();
        sourceId = in.readInt();
        message = in.readString();
        // Pairs with writeTypedList: a null chapter list is written as length -1 and comes back as
        // null, and an empty list comes back as an empty ArrayList.
        chapters = in.createTypedArrayList(ModelChapter.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray when it needs an array of
     * this type.
     */
    public static final Creator<ModelDetail> CREATOR = new Creator<ModelDetail>() {
        @Override
        public ModelDetail createFromParcel(Parcel in) {
            return new ModelDetail(in);
        }

        @Override
        public ModelDetail[] newArray(int size) {
            return new ModelDetail[size];
        }
    };

    public String getMangaId() {
        return mangaId;
    }

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getReadSpeed() {
        return readSpeed;
    }

    public void setReadSpeed(int readSpeed) {
        this.readSpeed = readSpeed;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    public int getLastChapterCount() {
        return lastChapterCount;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getMessage() {
        return message;
    }

    public List<ModelChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<ModelChapter> chapters) {
        this.chapters = chapters;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the constructor exactly. Swapping two strings would silently
        // swap their values, and mixing up a string and an int would misread every field after it.
        parcel.writeString(mangaId);
        parcel.writeString(name);
        parcel.writeString(cover);
        parcel.writeString(author);
        parcel.writeString(description);
        parcel.writeString(state);
        parcel.writeInt(readSpeed);
        parcel.writeByte(favorites ? (byte) 1 : (byte) 0);
        parcel.writeInt(lastChapterCount);
        parcel.writeString(sourceName);
        parcel.writeInt(sourceId);
        parcel.writeString(message);
        // Each chapter is written through ModelChapter.writeToParcel, so ModelChapter's own field
        // order must stay in step with its Parcel constructor.
        parcel.writeTypedList(chapters);
    }
}
