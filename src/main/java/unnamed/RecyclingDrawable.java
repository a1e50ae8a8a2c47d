package unnamed;

/** A drawable that is told when a view starts or stops showing it. */
public interface RecyclingDrawable {
    /**
     * True when a view starts showing the drawable, false when it stops.
     */
    void setDisplayed(boolean isDisplayed);
}
