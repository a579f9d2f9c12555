/*
 * Immutable pair of an int icon and a title, both fixed in the constructor; a null title makes the
 * constructor throw, so getTitle never returns null.
 */
package com.norvidor.school.literacy.entity;

import kotlin.jvm.internal.Intrinsics;

public final class Main2Model {
    private final int icon;
    private final String title;

    public Main2Model(int icon, String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.icon = icon;
        this.title = title;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return this.title;
    }
}
