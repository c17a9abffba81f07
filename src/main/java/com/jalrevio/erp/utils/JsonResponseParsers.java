/*
 * Deserializes an OkHttp response body straight from its character stream into one of three
 * generic wrapper types, with the element class supplied at runtime. Each method builds a
 * ParameterizedTypeImpl of its wrapper with cls as the type argument and passes it, along with a
 * JsonReader over the body, to GsonUtil.fromJsonReader. The three methods differ only in the
 * wrapper class. Each returns null when the response, its body or cls is null, or when reading or
 * parsing throws; in the second case the message is logged and the response closed.
 */
package com.jalrevio.erp.utils;

import androidx.annotation.Nullable;

import com.jalrevio.erp.engineer.entity.AttendaceListBase;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.google.gson.stream.JsonReader;

import java.io.Reader;

import okhttp3.Response;

public class JsonResponseParsers {


    /**
     * 直接从响应流解析列表数据
     *
     * @param response 原始 Response 对象
     * @param cls      列表元素的 Class
     */
    @Nullable
    public static <T> ListDataBase<T> parseListData(Response response, Class<T> cls) {
        // Any null here skips parsing, and null is returned.
        if (response != null && response.body() != null && cls != null) {
            try {
                // Reading from charStream lets the JSON be parsed as it streams, instead of first
                // loading the whole body into a String.
                Reader charStream = response.body().charStream();
                if (charStream != null) {
                    // The wrapper class alone carries no element type at runtime; this Type pairs
                    // ListDataBase with cls so the parser knows what each item should become.
                    ParameterizedTypeImpl parameterized = new ParameterizedTypeImpl(ListDataBase.class, new Class[]{cls});
                    ListDataBase<T> data = (ListDataBase<T>) GsonUtil.fromJsonReader(
                            new JsonReader(charStream), parameterized);
                    // Closes the response once the result object is fully built, releasing the
                    // body stream.
                    response.close();
                    return data;
                }
            } catch (Exception e) {
                // The response is closed on failure too, and the method falls through to return
                // null.
                response.close();
                LogUtils.logError(e.getMessage());
                LogUtils.logDebug("解析错误：%s", e.getMessage());
            }

        }
        return null;
    }

    /**
     * 直接从响应流解析考勤列表数据
     *
     * @param response 原始 Response 对象
     * @param cls      列表元素的 Class
     */
    @Nullable
    public static <T> AttendaceListBase<T> parseAttendanceList(Response response, Class<T> cls) {
        if (response != null && response.body() != null && cls != null) {
            try {
                Reader charStream = response.body().charStream();
                if (charStream != null) {
                    // Same flow as parseListData, with AttendaceListBase as the wrapper type.
                    ParameterizedTypeImpl parameterized = new ParameterizedTypeImpl(AttendaceListBase.class, new Class[]{cls});
                    AttendaceListBase<T> data = (AttendaceListBase<T>) GsonUtil.fromJsonReader(
                            new JsonReader(charStream), parameterized);
                    response.close();
                    return data;
                }
            } catch (Exception e) {
                response.close();
                LogUtils.logError(e.getMessage());
                LogUtils.logDebug("解析错误：%s", e.getMessage());
            }

        }
        return null;
    }


    /**
     * 直接从响应流解析对象数据
     *
     * @param response 原始 Response 对象
     * @param cls      对象元素的 Class
     */
    @Nullable
    public static <T> ObjectDataBase<T> parseObjectData(Response response, Class<T> cls) {
        if (response != null && response.body() != null && cls != null) {
            try {
                Reader charStream = response.body().charStream();
                if (charStream != null) {
                    // Same flow again, with ObjectDataBase as the wrapper type.
                    ParameterizedTypeImpl parameterized = new ParameterizedTypeImpl(ObjectDataBase.class, new Class[]{cls});
                    ObjectDataBase<T> data = (ObjectDataBase<T>) GsonUtil.fromJsonReader(
                            new JsonReader(charStream), parameterized);
                    response.close();
                    return data;
                }
            } catch (Exception e) {
                response.close();
                LogUtils.logError(e.getMessage());
                LogUtils.logDebug("解析错误：%s", e.getMessage());
            }

        }
        return null;
    }
}
