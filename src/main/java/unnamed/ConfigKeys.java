package unnamed;

/**
 * Default ad placement ids, read by name through AdManager.getConfigValue.
 */
public class ConfigKeys {

    /**
     * Not final, so the value can be reassigned at runtime before it is read.
     */
    public static String FBID_FULL_AD_ID = "YOUR_FACEBOOK_FULL_AD_PLACEMENT_ID";

    public static String FBID_LOCK_AD_ID = "YOUR_FACEBOOK_LOCK_AD_PLACEMENT_ID";

}
