package api;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the body as JSON of the given type with Gson; a String type gets the body's text as it is.
 */
public class JsonConverter<T> implements Converter<T> {
    private final Type type;

    public JsonConverter(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        String text = body.string();
        if (type == String.class) return (T) text;
        return new Gson().fromJson(text, type);
    }
}
