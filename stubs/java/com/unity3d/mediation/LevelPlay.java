// Stand-in for LevelPlay (ironSource's mediation SDK), an ad network that cannot be reached here: it
// keeps the GDPR consent and the metadata it is told (read back with getConsent and getMetaData).
package com.unity3d.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LevelPlay {
    private static final Map<String, String> META_DATA = new ConcurrentHashMap<>();
    private static volatile Boolean consent = null;

    private LevelPlay() {}

    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static Boolean getConsent() {
        return consent;
    }

    public static void setMetaData(String key, String value) {
        META_DATA.put(key, value);
    }

    public static String getMetaData(String key) {
        return META_DATA.get(key);
    }
}
