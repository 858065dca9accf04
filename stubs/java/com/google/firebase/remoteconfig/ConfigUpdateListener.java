// Stand-in for Firebase, Google's servers, which cannot be reached here: told when Remote
// Config's published values change.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
