package com.norvidor.school.literacy.lz;

import com.norvidor.school.literacy.entity.FontStrokeDataBean;

/** Looks up the stroke data of single characters. */
public final class FontStrokeUtil {
    private static final FontStrokeUtil INSTANCE = new FontStrokeUtil();

    private FontStrokeUtil() {
    }

    public static FontStrokeUtil getInstance() {
        return INSTANCE;
    }

    /** Returns the stroke data of the character text, or null when there is none. */
    public FontStrokeDataBean query(String text) {
        // StrokeDataManager.init must have run first, or getData is null and this throws
        // NullPointerException.
        return StrokeDataManager.getInstance().getData().get(text);
    }
}
