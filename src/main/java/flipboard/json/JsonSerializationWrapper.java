/*
 * Static helpers that parse and write JSON through one shared Gson instance. The TypeToken
 * overload keeps generic types such as lists, and the Class overload reads from a stream.
 */
package flipboard.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;

/**
 * JSON reading and writing through one Gson instance.
 */
public class JsonSerializationWrapper {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    public static <T> T fromJson(Reader reader, Class<T> type) {
        return gson.fromJson(reader, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
