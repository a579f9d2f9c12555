/*
 * Holds the media chosen for one request code; isPicker stays false until addData runs, which sets
 * it and replaces any earlier list with the given one.
 */
package com.norvidor.school.literacy.entity;

import java.util.ArrayList;

public class PickerMediaResult {
    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();
    private boolean isPicker = false;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> result) {
        this.isPicker = true;
        resultData.clear();
        resultData.addAll(result);
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }
}
