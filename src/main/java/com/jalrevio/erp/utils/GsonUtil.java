/*
 * Keeps one shared Gson instance with HTML escaping turned off and wraps its fromJson and toJson
 * calls. The instance is built the first time the nested holder class is used.
 */
package com.jalrevio.erp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonUtil {

    private static Gson getGson() {
        return GsonHolder.getInstance();
    }

    /**
     * 使用Gson的fromJson(Reader reader, Type typeOfT)方法反序列化json对象
     */
    public static <T> T fromJsonReader(JsonReader jsonReader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(jsonReader, typeOfT);
    }

    public static <T> T fromJsonString(String jsonString, Class<T> clazz) throws JsonIOException, JsonSyntaxException {
        return getGson().fromJson(jsonString, clazz);
    }

    public static <T> T fromJsonStringType(String jsonString, Type type) {
        return getGson().fromJson(jsonString, type);
    }

    /**
     * 实体类转Json字符串
     *
     * @return converted json string from given object.
     */
    public static String toJson(Object object) {
        return getGson().toJson(object);
    }


    private static class GsonHolder {
        private static final Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        static Gson getInstance() {
            return gson;
        }
    }

}
