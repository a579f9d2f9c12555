package com.norvidor.school.literacy.util.oss;

/**
 * One stored file: its key in the store and the name shown for it.
 */
public class OssFile {
    private String key;
    private long size;

    public String getFileId() {
        return key;
    }

    /**
     * The file name without folder and extension.
     */
    public String getShowName() {
        // With no '/', lastIndexOf gives -1 and the whole key is kept, e.g. "a/b/03intro.mp4"
        // gives "03intro". Since dot must be above 0, a name that starts with a dot keeps it.
        String name = key.substring(key.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The name numbered for a grid, e.g. "1. 认识数字".
     */
    public String getShowName(int number) {
        // The leading digits are replaced by the number, e.g. 3 with "03intro" gives "3. intro".
        return number + ". " + getShowName().replaceFirst("^\\d+", "");
    }
}
