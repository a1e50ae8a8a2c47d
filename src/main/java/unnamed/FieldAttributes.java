/*
 * Wraps a reflected Field, rejecting null at construction through Preconditions.requireNonNull.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * 描述：</br>
 *		封装一个域（Field）
 * 
 */
public final class FieldAttributes {
  private final Field field;
  
  public FieldAttributes(Field field) {
    Preconditions.requireNonNull(field, "field");
    this.field = field;
  }
}
