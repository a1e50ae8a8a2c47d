/*
 * Null-tolerant JSON readers. They return the caller's default when the object is null, the name
 * is empty or absent, or the value has the wrong type, and they print the JSONException only while
 * logErrors is true.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonUtils {
    /**
     * Static and shared by every caller. Setting it false silences the traces from the two opt
     * methods, but not the one from getObjectAt.
     */
    public static boolean logErrors = true;

    public static String optStringValue(JSONObject obj, String name, String defaultValue) {
        String result = defaultValue;
        if (obj != null && !StringUtils.isEmpty(name) && obj.has(name)) {
            try {
                result = obj.getString(name);
            } catch (JSONException e) {
                if (logErrors)
                    e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONArray optArrayValue(JSONObject obj, String name, JSONArray defaultValue) {
        JSONArray result = defaultValue;
        if (obj != null && !StringUtils.isEmpty(name) && obj.has(name)) {
            try {
                result = obj.getJSONArray(name);
            } catch (JSONException e) {
                if (logErrors)
                    e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Catches any Exception, including a null array or an index out of range, and returns null. It
     * prints the trace regardless of logErrors.
     */
    public static JSONObject getObjectAt(JSONArray array, int index) {
        JSONObject obj = null;
        try {
            obj = array.getJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
