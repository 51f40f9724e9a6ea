/*
 * Serializes a map to JSON text through one shared Gson instance, as ScanActivity does for its
 * request bodies.
 */
package com.zalrotra.merit.util;

import com.google.gson.Gson;

import java.util.Map;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String parseMapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }
}
