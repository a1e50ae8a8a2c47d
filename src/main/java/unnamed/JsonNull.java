package unnamed;

/**
 * A class representing a {@code null} value for {@code Json}
 */
public final class JsonNull extends JsonElement {
  public static final JsonNull INSTANCE = new JsonNull();

  /**
   * Singleton Constructor
   */
  @Deprecated
  public JsonNull() {
    // Do nothing
  }

  @Override
  public int hashCode() {
    return JsonNull.class.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Every JsonNull is equal, including ones built with the deprecated constructor; hashCode
    // matches for all of them.
    return this == obj || obj instanceof JsonNull;
  }
}
