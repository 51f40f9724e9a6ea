package com.zalrotra.merit.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Decodes websocket text frames. A frame that is not a JSON object decodes to event 0, which no
 * branch of WsManager handles.
 */
public class Codec {

    public static Response decoder(String text) {
        Response response = new Response();
        try {
            JsonElement element = new JsonParser().parse(text);
            if (!element.isJsonObject()) {
                return response;
            }
            JsonObject object = element.getAsJsonObject();
            if (isPrimitive(object, "event")) {
                response.setEvent(object.get("event").getAsInt());
            }
            if (isPrimitive(object, "chatUUID")) {
                response.setChatUUID(object.get("chatUUID").getAsLong());
            }
            JsonElement resultVo = object.get("resultVo");
            if (resultVo != null && !resultVo.isJsonNull()) {
                // A string is kept as it is, an object or array as its JSON text.
                response.setResultVo(resultVo.isJsonPrimitive() ? resultVo.getAsString() : resultVo.toString());
            }
        } catch (RuntimeException e) {
            // not JSON, or a field of the wrong kind: the frame is ignored
        }
        return response;
    }

    /**
     * An absent result counts as success; malformed JSON throws JsonSyntaxException.
     */
    public static ChildResponse decoderChildResp(String resultVo) {
        if (TextUtils.isEmpty(resultVo)) {
            return new ChildResponse(ChildResponse.SUCCESS_CODE, null);
        }
        ChildResponse child = new Gson().fromJson(resultVo, ChildResponse.class);
        return child == null ? new ChildResponse(ChildResponse.SUCCESS_CODE, null) : child;
    }

    private static boolean isPrimitive(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive();
    }
}
