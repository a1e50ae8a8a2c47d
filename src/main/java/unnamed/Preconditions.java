/*
 * Guard helpers: assertTrue throws AssertionError carrying msg when value is false, and
 * requireNonNull returns t or throws IllegalArgumentException naming tag.
 */
package unnamed;

class Preconditions {
	public static void assertTrue(boolean value, String msg) {
		if (!value) {
			throw new AssertionError(msg);
		}
	}

	public static <T> T requireNonNull(T t, String tag) {
		if (t == null)
			throw new IllegalArgumentException(tag + " should not be null!");
		return t;
	}
}
