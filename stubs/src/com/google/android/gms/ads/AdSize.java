// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), here, with no service behind it.
package com.google.android.gms.ads;

/**
 * Banner size; only the smart banner is used.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
