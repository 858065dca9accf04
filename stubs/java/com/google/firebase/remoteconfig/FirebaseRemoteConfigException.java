// Stand-in for Firebase, Google's servers, which cannot be reached here: why Remote Config
// could not give its values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
