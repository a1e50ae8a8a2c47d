/*
 * Static readers that never throw: they return "" for strings, a new empty JSONArray for arrays
 * and 0 for ints whenever the object is null, the key is missing or the value cannot be converted.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json读取工具类。用于安全读取
 *
 */
public class JsonUtils {

    public static String getStringSafe(JSONObject jsobj, String key){
        String rtnValue = "";

        try{
            // A null key throws inside key.equals, and the catch below turns that into the default
            // as well.
            if (jsobj != null && !key.equals("")){
                if (jsobj.has(key) == true){
                    rtnValue = jsobj.getString(key);
                }
            }
        }
        catch (Exception ex){

        }

        return rtnValue;
    }

    public static JSONArray getArraySafe(JSONObject jsobj, String key){
        JSONArray rtnValue = new JSONArray();
        try{
            if (jsobj != null && !key.equals("")){
                if (jsobj.has(key) == true){
                    rtnValue = jsobj.getJSONArray(key);
                }
            }
        }
        catch (Exception ex){

        }

        return rtnValue;
    }

    public static int getIntSafe(JSONObject jsobj, String key){
        int rtnValue = 0;
        try{
            if (jsobj != null && !key.equals("")){
                if (jsobj.has(key) == true){
                    // getInt coerces a numeric string such as "42" to 42 and truncates 3.9 to 3; a
                    // non-numeric value reaches the catch and leaves 0.
                    rtnValue = jsobj.getInt(key);
                }
            }
        }
        catch (Exception ex){

        }

        return rtnValue;
    }

}
