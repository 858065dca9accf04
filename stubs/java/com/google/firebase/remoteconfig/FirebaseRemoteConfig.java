// Stand-in for Firebase, Google's servers, which cannot be reached here: Remote Config keeps
// the published values (what the console holds; publish stands in for it) and the active ones.
// fetchAndActivate and activate make the published values active, getString gives the active value
// or "", and publishing tells the update listeners.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> published = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void publish(String key, String value) {
        published.put(key, value);
        for (ConfigUpdateListener listener : listeners) {
            listener.onUpdate(new ConfigUpdate());
        }
    }

    public synchronized Task<Boolean> activate() {
        boolean changed = !active.equals(published);
        active.clear();
        active.putAll(published);
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        // Nothing is fetched here, so published values are always taken; the real one fetches from
        // the server.
        return activate();
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
