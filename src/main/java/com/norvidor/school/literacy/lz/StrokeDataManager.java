package com.norvidor.school.literacy.lz;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvidor.school.literacy.App;
import com.norvidor.school.literacy.entity.FontStrokeDataBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** Holds the stroke data of all characters, read once from the asset json/strokes.json. */
public final class StrokeDataManager {
    private static final StrokeDataManager INSTANCE = new StrokeDataManager();

    private Map<String, FontStrokeDataBean> data;

    private StrokeDataManager() {
    }

    public static StrokeDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the asset; later calls do nothing. Needs App.getContext(). A read failure is logged
     * and leaves the data empty, so every query then finds nothing.
     */
    public synchronized void init() {
        if (data != null) {
            return;
        }
        try (Reader reader = new InputStreamReader(
                App.getContext().getAssets().open("json/strokes.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, TypeToken.getParameterized(
                    Map.class, String.class, FontStrokeDataBean.class).getType());
        } catch (IOException e) {
            Log.e("StrokeDataManager", "cannot read json/strokes.json", e);
        }
        if (data == null) {
            data = Collections.emptyMap();
        }
    }

    /** Returns the data by character, loading it first if init has not run yet. */
    synchronized Map<String, FontStrokeDataBean> getData() {
        init();
        return data;
    }
}
