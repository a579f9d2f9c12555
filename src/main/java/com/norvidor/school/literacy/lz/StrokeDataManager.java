package com.norvidor.school.literacy.lz;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvidor.school.literacy.App;
import com.norvidor.school.literacy.entity.FontStrokeDataBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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

    /** Loads the asset; later calls do nothing. Needs App.getContext(). */
    public synchronized void init() {
        if (data != null) {
            return;
        }
        try (Reader reader = new InputStreamReader(
                App.getContext().getAssets().open("json/strokes.json"), StandardCharsets.UTF_8)) {
            // The parameterized type makes each value a FontStrokeDataBean rather than a generic
            // map.
            data = new Gson().fromJson(reader, TypeToken.getParameterized(
                    Map.class, String.class, FontStrokeDataBean.class).getType());
        } catch (IOException e) {
            // A read failure surfaces unchecked and leaves data null, so a later init tries again.
            throw new UncheckedIOException(e);
        }
    }

    /** Returns the data by character, as init loaded it. */
    Map<String, FontStrokeDataBean> getData() {
        return data;
    }
}
