/*
 * Converts JSON text to objects with Gson, and reads single fields with org.json.
 */
package com.cy.yyjia.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    /**
     * Created in the static block, so it is set before any method runs.
     */
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * 将json串转成实体对象
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * json must be an array at top level, or getAsJsonArray throws; each element is mapped to cls
     * separately, using a new Gson rather than the shared one.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> mList = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * 获取json串中某个字段的值
     */
    public static String getJsonString(String sourceJson, String fieldName) {
        String value = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(sourceJson);
            value = jsonObject.getString(fieldName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

}
