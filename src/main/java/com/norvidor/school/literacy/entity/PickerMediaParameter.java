/*
 * Chainable settings for a media picker: a type (picture, video or audio), minimum and maximum
 * counts, a request code and a preselected list. Each setter returns this, so calls can be strung
 * together. The object is Parcelable, but only type, min and max travel through a parcel, so an
 * unparceled copy has the default request code and an empty list.
 */
package com.norvidor.school.literacy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {
    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    public static final int RESULT_OK = 1000;
    public static final int DEFAULT_REQUEST_CODE = 1001;

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    private int type = TYPE_PICTURE;
    private int min = 1;
    private int max = 1;
    private int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * Final, and getPickerData returns it directly, so a caller who changes the returned list
     * changes this parameter's list too.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public static final String PICKER_MEDIA = "PickerMediaOptions";

    public PickerMediaParameter() {
    }

    public PickerMediaParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getType() {
        return type;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    /**
     * Replaces the current contents rather than appending; the elements are copied in, so later
     * changes to the given list itself don't show here.
     */
    public PickerMediaParameter pickerData(List<MediaModel> list) {
        pickerData.clear();
        pickerData.addAll(list);
        return this;
    }

    public PickerMediaParameter picture() {
        type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PickerMediaParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    /**
     * Reads type, min and max in the order writeToParcel writes them; requestCode and pickerData
     * keep their field initializers, 1001 and an empty list.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
