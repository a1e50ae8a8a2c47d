/*
 * Checks the two JSON reader helpers. JsonUtils gives "", 0 or an empty array when the key is
 * null, empty, missing or of the wrong type, or when the object is null. SafeJsonUtils gives back
 * the default that the caller passed in.
 */
package unnamed;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonReadersTest {

    @Test
    public void readersFallBackToDefaults() throws Exception {
        JSONArray def = new JSONArray();
        JSONObject obj = new JSONObject("{\"s\":\"text\",\"n\":7,\"a\":[1,2],\"o\":{}}");
        assertEquals("text", JsonUtils.getStringSafe(obj, "s"));
        assertEquals(7, JsonUtils.getIntSafe(obj, "n"));
        assertEquals(2, JsonUtils.getArraySafe(obj, "a").length());
        assertEquals("text", SafeJsonUtils.optStringValue(obj, "s", "d"));
        assertEquals(2, SafeJsonUtils.optArrayValue(obj, "a", def).length());

        // Null, empty and absent keys are all treated as missing.
        for (String key : new String[] {null, "", "missing"}) {
            assertEquals("", JsonUtils.getStringSafe(obj, key));
            assertEquals(0, JsonUtils.getIntSafe(obj, key));
            assertEquals(0, JsonUtils.getArraySafe(obj, key).length());
            assertEquals("d", SafeJsonUtils.optStringValue(obj, key, "d"));
            // The default array itself comes back, not a copy.
            assertSame(def, SafeJsonUtils.optArrayValue(obj, key, def));
        }
        assertEquals("", JsonUtils.getStringSafe(null, "s"));
        assertEquals(0, JsonUtils.getIntSafe(null, "n"));
        assertEquals(0, JsonUtils.getArraySafe(null, "a").length());
        // Wrong types.
        assertEquals(0, JsonUtils.getIntSafe(obj, "s"));
        // The object under "o" is not an array, so JsonUtils gives a fresh empty one.
        assertEquals(0, JsonUtils.getArraySafe(obj, "o").length());
        assertSame(def, SafeJsonUtils.optArrayValue(obj, "s", def));

        assertEquals("d", SafeJsonUtils.optStringValue(null, "s", "d"));
        assertSame(def, SafeJsonUtils.optArrayValue(null, "a", def));
    }
}
