// Stand-in for Firebase, Google's servers, which cannot be reached here: the news that
// Remote Config's published values have changed.
package com.google.firebase.remoteconfig;

public class ConfigUpdate {
}
