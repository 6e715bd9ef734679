// Stand-in for the analytics SDK: the analytics service can't be had here, so nothing is sent;
// it keeps the activated configuration and each reporter's session state, so a run can see them.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class YandexMetrica {

    private static YandexMetricaConfig activatedConfig;
    private static final Map<String, IReporter> reporters = new HashMap<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        activatedConfig = config;
    }

    // Sessions are kept through getReporter here; there is no activity tracking to enable.
    public static void enableActivityAutoTracking(Application application) {
    }

    public static synchronized IReporter getReporter(Context context, String apiKey) {
        IReporter reporter = reporters.get(apiKey);
        if (reporter == null) {
            reporter = new IReporter();
            reporters.put(apiKey, reporter);
        }
        return reporter;
    }

    public static YandexMetricaConfig getActivatedConfig() {
        return activatedConfig;
    }
}
