package hongbao.app.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Builds beans from the JSON text of a reply.
 */
public class GSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(Type type, String json) {
        return GSON.fromJson(json, type);
    }
}
