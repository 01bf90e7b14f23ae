package com.ralvino.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {

    /**
     * True when the text is not a JSON object or array, e.g. null, an HTML error page or a bare
     * word, so it cannot be parsed into a reply model.
     */
    public static boolean isBadJson(String json) {
        if (json == null) {
            return true;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            // Gson's parser is lenient, so a bare word parses to a primitive instead of failing.
            // This check rejects it.
            return !(element.isJsonObject() || element.isJsonArray());
        } catch (JsonParseException e) {
            return true;
        }
    }
}
