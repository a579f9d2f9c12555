/*
 * Holds a name string and its pinyin string, both given to the constructor and replaceable through
 * setters; nothing checks that the two match.
 */
package com.norvidor.school.literacy.entity;

public class XiaoxueModel {
    private String Name;
    private String PinYin;

    public XiaoxueModel(String name, String pinYin) {
        Name = name;
        PinYin = pinYin;
    }

    public String getName() {
        return Name;
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }
}
