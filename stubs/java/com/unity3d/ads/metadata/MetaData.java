// Stand-in for Unity Ads' SDK, a mediation ad network that cannot be reached here: metadata set on
// one MetaData reaches the network when it is committed (read back with MetaData.committed).
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new ConcurrentHashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        COMMITTED.putAll(values);
    }

    public static Object committed(String key) {
        return COMMITTED.get(key);
    }
}
