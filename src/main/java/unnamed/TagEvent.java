/*
 * Builds a named event whose string attributes keep their insertion order in a LinkedHashMap.
 * putAttribute returns the event so calls chain, and toString prints the name, then the map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named analytics event with string attributes, posted through EventManager.
 */
public class TagEvent {

    private String name;
    private Map<String, String> attributes = new LinkedHashMap<String, String>();

    public TagEvent(String name) {
        this.name = name;
    }

    public TagEvent putAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
