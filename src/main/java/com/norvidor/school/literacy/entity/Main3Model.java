/*
 * Carries one idiom entry (name, pinyin, story and audio link) and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the four strings in a fixed order, and the
 * Parcel constructor reads them back in that same order. Android reaches that constructor through
 * the static CREATOR field, which it looks up by name.
 */
package com.norvidor.school.literacy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Main3Model implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR(null);
    private String ChengYu;         // 成语名称
    private String PinYin;          // 拼音
    private String DianGu;          // 典故
    private String AudioFile;       // 音频链接

    public Main3Model() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; all four are strings,
     * so a mismatch would put values in the wrong fields without any error.
     */
    public Main3Model(Parcel parcel) {
        this();
        this.ChengYu = parcel.readString();
        this.PinYin = parcel.readString();
        this.DianGu = parcel.readString();
        this.AudioFile = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getAudioFile() {
        return this.AudioFile;
    }

    public final String getChengYu() {
        return this.ChengYu;
    }

    public final String getDianGu() {
        return this.DianGu;
    }

    public final String getPinYin() {
        return this.PinYin;
    }

    public final void setAudioFile(String audioFile) {
        this.AudioFile = audioFile;
    }

    public final void setChengYu(String chengYu) {
        this.ChengYu = chengYu;
    }

    public final void setDianGu(String dianGu) {
        this.DianGu = dianGu;
    }

    public final void setPinYin(String pinYin) {
        this.PinYin = pinYin;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.ChengYu);
        parcel.writeString(this.PinYin);
        parcel.writeString(this.DianGu);
        parcel.writeString(this.AudioFile);
    }

    public static final class CREATOR implements Parcelable.Creator<Main3Model> {

        private CREATOR() {
        }

        /**
         * The marker argument is ignored; this only delegates to the private constructor, and it
         * is how the CREATOR field gets its single instance.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public Main3Model createFromParcel(Parcel parcel) {
            return new Main3Model(parcel);
        }

        @Override
        public Main3Model[] newArray(int size) {
            return new Main3Model[size];
        }
    }
}
