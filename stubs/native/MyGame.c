/*
 * Stand-in for the game's native library (libMyGame, the Cocos2d-x game's C++): the eight native
 * methods of org.cocos2dx.cpp.AppActivity. The real game keeps its flags and reacts to these calls;
 * this one keeps the notification flag, reads the player's CCPA answers from the system properties
 * make3d.ccpa_user and make3d.has_consent, and logs the rest through android.util.Log, tag MyGame.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jboolean notification_permission_requested = JNI_FALSE;

static void log_line(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "MyGame"), (*env)->NewStringUTF(env, text));
}

static void log_with_string(JNIEnv *env, const char *prefix, jstring value) {
    char line[2048];
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(line, sizeof line, "%s%s", prefix, chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
    log_line(env, line);
}

static jboolean property_is_true(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) return JNI_FALSE;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean result = strcmp(chars, "true") == 0;
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return result;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_cpp_AppActivity_isNotificationPermissionRequested(JNIEnv *env, jclass cls) {
    return notification_permission_requested;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_requestedNotificationPermission(JNIEnv *env, jclass cls) {
    notification_permission_requested = JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_cpp_AppActivity_isCCPAUser(JNIEnv *env, jclass cls) {
    return property_is_true(env, "make3d.ccpa_user");
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_cpp_AppActivity_hasConsent(JNIEnv *env, jclass cls) {
    return property_is_true(env, "make3d.has_consent");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_processRemoteConfig(JNIEnv *env, jclass cls, jint index, jstring value) {
    char prefix[64];
    snprintf(prefix, sizeof prefix, "processRemoteConfig %d: ", (int)index);
    log_with_string(env, prefix, value);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_finishMovieAd(JNIEnv *env, jclass cls) {
    log_line(env, "finishMovieAd");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_saveCodeFromURL(JNIEnv *env, jclass cls, jstring url) {
    log_with_string(env, "saveCodeFromURL: ", url);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_interstitialAdShown(JNIEnv *env, jclass cls) {
    log_line(env, "interstitialAdShown");
}
