package dorrovio.android.autopromotion.type;

/**
 * Reasons why no promoted app could be given to the caller.
 */
public enum AutoPromotionAdsError {
    SERVICE_NOT_ACTIVATED,
    NETWORK_ERROR,
    NO_APP_FOUND,
    APPS_FOUND_BUT_ALREADY_DISPLAYED_OR_CLOSED_TOO_MANY_TIMES
}
