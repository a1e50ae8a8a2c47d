package unnamed;

/**
 * One local push as read from a config file. intervalMinutes is what is left until the push is
 * due: 0 or less means it is due now.
 */
public class LocalPushConfig {
    /**
     * Negative values tell how overdue the push is: -30 means it was due 30 minutes ago.
     */
    public int intervalMinutes;
    public String pushTitle;
    public String pushContent;
    public String pushTicker;
    public String pushUrl;
}
