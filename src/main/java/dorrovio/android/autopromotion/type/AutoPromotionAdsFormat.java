package dorrovio.android.autopromotion.type;

/**
 * Formats in which a promoted app can be loaded and shown.
 */
public enum AutoPromotionAdsFormat {
    WEBPAGE,
    IMAGE_FULLSCREEN,
    BANNER,
    ICON
}
