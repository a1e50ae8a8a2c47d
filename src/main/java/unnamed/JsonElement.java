package unnamed;

/**
 * A class representing an element of Json: a JsonObject, a JsonArray or a JsonNull. The
 * conversions throw UnsupportedOperationException unless the subclass provides them.
 */
public abstract class JsonElement {

  /**
   * Subclasses override only the conversions they support. The exception message is the runtime
   * class name, so it shows which kind was asked.
   */
  public Number getAsNumber() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  public String getAsString() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  public double getAsDouble() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  public long getAsLong() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  public int getAsInt() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  public boolean getAsBoolean() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }
}
