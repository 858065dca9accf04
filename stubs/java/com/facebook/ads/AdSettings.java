// Stand-in for Meta Audience Network's SDK, a mediation ad network that cannot be reached here: it
// keeps the data processing options it is told (read back with getDataProcessingOptions).
package com.facebook.ads;

import java.util.Arrays;
import java.util.List;

public final class AdSettings {
    private static volatile List<String> dataProcessingOptions = List.of();

    private AdSettings() {}

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = Arrays.asList(options);
    }

    /**
     * Country and state are ignored here, unlike Meta's SDK.
     */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        setDataProcessingOptions(options);
    }

    public static List<String> getDataProcessingOptions() {
        return dataProcessingOptions;
    }
}
