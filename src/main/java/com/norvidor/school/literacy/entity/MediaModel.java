/*
 * Immutable value for one media file that can travel between components as a Parcelable. The
 * parcel constructor reads flag, path and duration in the same order that writeToParcel writes
 * them, and CREATOR rebuilds each model through that constructor.
 */
package com.norvidor.school.literacy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One media file on the device: flag 0 picture, 1 audio, 2 video. Two models are equal when they
 * name the same file.
 */
public class MediaModel implements Parcelable {
    private final int flag;
    private final String path;
    private final String duration;

    public MediaModel(int flag, String path, String duration) {
        this.flag = flag;
        this.path = path;
        this.duration = duration;
    }

    /**
     * The read order must match writeToParcel; if the two readString calls were swapped, path and
     * duration would trade places.
     */
    protected MediaModel(Parcel in) {
        this(in.readInt(), in.readString(), in.readString());
    }

    public int getFlag() {
        return flag;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Equality and hashCode use only path, so two models with the same path but a different flag
     * or duration count as one in a HashSet or in List.contains.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaModel && Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(flag);
        dest.writeString(path);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
