package unnamed;

/**
 * Marks a page shown in place of the lock screen.
 */
public interface LockScreenPage {
}
