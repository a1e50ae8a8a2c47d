/*
 * Represents a JSON array as an ordered list of elements, where a null passed to add is stored as
 * the JsonNull singleton. The scalar getters treat a one-element array as its single element and
 * throw otherwise. Equality and hashing follow the list contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing an array type in json
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
  private final List<JsonElement> elements;
  
  /**
   * Creates an empty JsonArray.
   */
  public JsonArray() {
    elements = new ArrayList<JsonElement>();
  }

  /**
   * Adds the specified member to this array.
   */
  public void add(JsonElement element) {
    // Replacing null with JsonNull.INSTANCE means iteration yields a JsonElement rather than a
    // null reference.
    if (element == null) {
      element = JsonNull.INSTANCE;
    }
    elements.add(element);
  }

  /**
   * Returns an iterator to navigate the elements of the list in sequence.
   */
  @Override
  public Iterator<JsonElement> iterator() {
    // The iterator comes from the backing list, so calling its remove changes this array.
    return elements.iterator();
  }

  @Override
  public Number getAsNumber() {
    // [5] yields 5 from its only element, while an empty array or [1, 2] throws
    // IllegalStateException; the other scalar getters follow the same rule.
    if (elements.size() == 1) {
      return elements.get(0).getAsNumber();
    }
    throw new IllegalStateException();
  }

  @Override
  public String getAsString() {
    if (elements.size() == 1) {
      return elements.get(0).getAsString();
    }
    throw new IllegalStateException();
  }

  @Override
  public double getAsDouble() {
    if (elements.size() == 1) {
      return elements.get(0).getAsDouble();
    }
    throw new IllegalStateException();
  }

  @Override
  public long getAsLong() {
    if (elements.size() == 1) {
      return elements.get(0).getAsLong();
    }
    throw new IllegalStateException();
  }

  @Override
  public int getAsInt() {
    if (elements.size() == 1) {
      return elements.get(0).getAsInt();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean getAsBoolean() {
    if (elements.size() == 1) {
      return elements.get(0).getAsBoolean();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object o) {
    // Order matters: [1, 2] and [2, 1] are unequal because List.equals compares position by
    // position.
    return (o == this) || (o instanceof JsonArray
        && ((JsonArray) o).elements.equals(elements));
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }
}
