/*
 * Mutable holder for one flashcard: an image link, a name, its pinyin and an audio link, each read
 * and written through a plain getter and setter with no checks.
 */
package com.norvidor.school.literacy.entity;

public final class FlashcardsModel {
    /**
     * All four fields start null, so a getter called before its setter returns null.
     */
    private String Img;         // 图片链接
    private String Name;        // 名称
    private String PinYin;      // 拼音
    private String AudioFile;   // 音频链接

    public final String getAudioFile() {
        return AudioFile;
    }

    public final String getImg() {
        return Img;
    }

    public final String getName() {
        return Name;
    }

    public final String getPinYin() {
        return PinYin;
    }

    public final void setAudioFile(String audioFile) {
        AudioFile = audioFile;
    }

    public final void setImg(String img) {
        Img = img;
    }

    public final void setName(String name) {
        Name = name;
    }

    public final void setPinYin(String pinYin) {
        PinYin = pinYin;
    }
}
