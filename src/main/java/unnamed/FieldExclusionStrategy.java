/*
 * Declares checks that decide whether a given field or a whole class is skipped.
 */
package unnamed;

/**
 * 描述：</br>
 *      决定是否跳过某个域或某个类
 */
public interface FieldExclusionStrategy {
  boolean shouldSkipField(FieldAttributes f);

  boolean shouldSkipClass(Class<?> clazz);

}
