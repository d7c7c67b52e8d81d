// Stand-in for Google Play services internals (com.google.android.gms.common.internal), here, with no service behind it.
package com.google.android.gms.common.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds "SimpleName{name=value, ...}" from the names and values added.
 */
public final class zzbi {

    private final String name;
    private final List<String> fields = new ArrayList<>();

    zzbi(Object instance) {
        name = instance.getClass().getSimpleName();
    }

    public zzbi zza(String fieldName, Object value) {
        fields.add(fieldName + "=" + value);
        return this;
    }

    @Override
    public String toString() {
        return name + "{" + String.join(", ", fields) + "}";
    }
}
