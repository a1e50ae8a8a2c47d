/*
 * Checks the JSON tree types. An object keeps insertion order, stores null as JsonNull and
 * compares equal without regard to order. An array converts to a scalar only when it holds exactly
 * one element, and FieldAttributes refuses a null field.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonTreeTest {

    /**
     * An element that answers all six conversions with 5, showing that a one-element array passes
     * each conversion through.
     */
    private static JsonElement five() {
        return new JsonElement() {
            @Override public Number getAsNumber() { return 5; }
            @Override public String getAsString() { return "5"; }
            @Override public double getAsDouble() { return 5.0; }
            @Override public long getAsLong() { return 5L; }
            @Override public int getAsInt() { return 5; }
            @Override public boolean getAsBoolean() { return true; }
        };
    }

    @Test
    public void objectAddKeepsOrderStoresNullAndReplaces() {
        JsonObject o = new JsonObject();
        o.add("z", new JsonArray());
        o.add("b", null);
        o.add("m", new JsonObject());
        // Re-adding "z" replaces its value but keeps its first place.
        o.add("z", JsonNull.INSTANCE);
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) keys.add(e.getKey());
        // The order is z, b, m: the replacement did not move "z" to the end.
        assertEquals("[z, b, m]", keys.toString());
        Iterator<Map.Entry<String, JsonElement>> it = o.entrySet().iterator();
        // z now holds JsonNull.INSTANCE, and the null added under b became that same instance.
        assertSame(JsonNull.INSTANCE, it.next().getValue());
        assertSame(JsonNull.INSTANCE, it.next().getValue());

        // Equal by members whatever the order; a different value breaks equality.
        JsonObject p = new JsonObject();
        p.add("m", new JsonObject());
        // A new JsonNull stands where the other object holds INSTANCE, and the two still compare
        // equal.
        p.add("b", new JsonNull());
        p.add("z", null);
        assertEquals(o, p);
        assertEquals(o.hashCode(), p.hashCode());
        // Replacing m with an array makes the objects differ.
        p.add("m", new JsonArray());
        assertNotEquals(o, p);
        // Every JsonNull is equal.
        assertEquals(JsonNull.INSTANCE.hashCode(), new JsonNull().hashCode());
        // A JsonNull is not equal to an empty object.
        assertNotEquals(JsonNull.INSTANCE, new JsonObject());
    }

    @Test
    public void arrayIteratesAndConvertsOnlyWithOneElement() {
        JsonArray one = new JsonArray();
        one.add(five());
        // With one element, each conversion returns what that element returns.
        assertEquals(5, one.getAsNumber());
        assertEquals("5", one.getAsString());
        assertEquals(5.0, one.getAsDouble(), 0);
        assertEquals(5L, one.getAsLong());
        assertEquals(5, one.getAsInt());
        assertTrue(one.getAsBoolean());

        JsonArray two = new JsonArray();
        JsonElement first = five();
        two.add(first);
        // Null is added as JsonNull.INSTANCE, as the iterator shows.
        two.add(null);
        Iterator<JsonElement> it = two.iterator();
        assertSame(first, it.next());
        assertSame(JsonNull.INSTANCE, it.next());
        assertFalse(it.hasNext());

        // With zero or two elements, every one of the six conversions throws
        // IllegalStateException.
        for (JsonArray bad : new JsonArray[] {new JsonArray(), two}) {
            for (int i = 0; i < 6; i++) {
                try {
                    // i picks the conversion: 0 number, 1 string, 2 double, 3 long, 4 int, 5
                    // boolean.
                    if (i == 0) bad.getAsNumber(); else if (i == 1) bad.getAsString();
                    else if (i == 2) bad.getAsDouble(); else if (i == 3) bad.getAsLong();
                    else if (i == 4) bad.getAsInt(); else bad.getAsBoolean();
                    fail("conversion " + i);
                } catch (IllegalStateException expected) { }
            }
        }
        // The single element's own refusal comes through unchanged.
        JsonArray ofNull = new JsonArray();
        ofNull.add(null);
        // JsonNull's getAsInt throws UnsupportedOperationException, and the array lets it through.
        try { ofNull.getAsInt(); fail(); } catch (UnsupportedOperationException expected) { }
    }

    @Test
    public void fieldAttributesRejectsNullField() throws Exception {
        // Any real field is accepted; only null is rejected, with this exact message.
        new FieldAttributes(JsonNull.class.getField("INSTANCE"));
        try {
            new FieldAttributes(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("field should not be null!", e.getMessage());
        }
    }
}
