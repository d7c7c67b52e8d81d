// Stand-in for Google Play services internals (com.google.android.gms.common.internal), here, with no service behind it.
package com.google.android.gms.common.internal;

/**
 * Object helpers: null-safe equality and a toString builder.
 */
public final class zzbg {

    /**
     * True when both are null or a equals b.
     */
    public static boolean zza(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static zzbi zza(Object instance) {
        return new zzbi(instance);
    }
}
