package com.norvidor.school.literacy.entity;

import java.util.List;

/**
 * Stroke data of one character, filled by Gson: the SVG outline of each stroke and the [x, y]
 * centre line points of each stroke, both in a 1024 unit box whose y axis points up.
 */
public class FontStrokeDataBean {
    private List<String> strokes;
    /**
     * One list per stroke, each holding [x, y] pairs: medians.get(s).get(p).get(0) is an x.
     */
    private List<List<List<Integer>>> medians;

    public List<String> getStrokes() {
        return strokes;
    }

    public List<List<List<Integer>>> getMedians() {
        return medians;
    }
}
