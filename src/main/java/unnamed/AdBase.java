/*
 * Base ad type holding one listener; subclasses must implement destory() to release themselves.
 */
package unnamed;

abstract public class AdBase {
    protected AdListener listener;

    public abstract void destory();

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public interface AdListener {

    }
}
