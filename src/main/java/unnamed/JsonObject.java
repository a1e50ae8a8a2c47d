package unnamed;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

/**
 * A class representing an object type of Json. An object is a set of key-value pairs where the
 * key is a string and a value is another JsonElement.
 */
public final class JsonObject extends JsonElement {
  /**
   * LinkedTreeMap keeps insertion order, which entrySet exposes.
   */
  private final LinkedTreeMap<String, JsonElement> members =
      new LinkedTreeMap<String, JsonElement>();
  
  /**
   * Adds a member, which is a name-value pair, to self. The name must be a String, but the value
   * can be an arbitrary JsonElement, thereby allowing you to build a full tree of JsonElements
   * rooted at this node.
   *
   * @param property name of the member.
   * @param value the member object.
   */
  public void add(String property, JsonElement value) {
    // A null value is stored as JsonNull.INSTANCE; adding an existing property replaces its value.
    if (value == null) {
      value = JsonNull.INSTANCE;
    }
    members.put(property, value);
  }

  /**
   * Returns a set of members of this object. The set is ordered, and the order is in which the
   * elements were added.
   *
   * @return a set of members of this object.
   */
  public Set<Map.Entry<String, JsonElement>> entrySet() {
    // The set is backed by the members map, not a copy.
    return members.entrySet();
  }

  @Override
  public boolean equals(Object o) {
    // Members are compared as maps, so property order does not affect equality.
    return (o == this) || (o instanceof JsonObject
        && ((JsonObject) o).members.equals(members));
  }

  @Override
  public int hashCode() {
    return members.hashCode();
  }
}
