/*
 * Wraps one nullable token string as a value: equals accepts only instances of this class and
 * compares their tokens through a helper call, hashCode hashes the token alone, and toString
 * labels it "token".
 */
package com.google.firebase.internal;

import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.zzbg;
import com.google.android.gms.common.internal.zzbi;

import java.util.Arrays;

public final class zzc {
    private String token;

    public zzc(@Nullable String token) {
        this.token = token;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof zzc)) {
            return false;
        }
        zzc other = (zzc) obj;
        return zzbg.zza(this.token, other.token);
    }

    public final int hashCode() {
        // Hashing a one-element array gives 31 plus the token's hash, so a null token hashes to
        // 31.
        return Arrays.hashCode(new Object[]{this.token});
    }

    public final String toString() {
        zzbi toStringHelper = zzbg.zza(this);
        toStringHelper.zza("token", this.token);
        return toStringHelper.toString();
    }
}
