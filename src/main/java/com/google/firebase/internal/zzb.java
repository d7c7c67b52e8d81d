/*
 * Keeps at most one shared instance in an atomic reference. The context-taking factory stores one
 * only if none is set yet, and the no-argument accessor returns null until that happens. The
 * remaining members do nothing or return an empty set.
 */
package com.google.firebase.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class zzb {
    private static final AtomicReference<zzb> INSTANCE = new AtomicReference<>();

    private zzb(Context context) {
    }

    @Nullable
    public static zzb zza() {
        return INSTANCE.get();
    }


    public static zzb zza(Context context) {
        // compareAndSet keeps the first stored instance. A call that loses a race still returns
        // the stored one, and the object it built is dropped.
        INSTANCE.compareAndSet(null, new zzb(context));
        return INSTANCE.get();
    }

    public static void zza(@NonNull FirebaseApp firebaseApp) {
    }

    /**
     * Returns a fixed empty set.
     */
    public static Set<String> zzb() {
        return Collections.emptySet();
    }

}
