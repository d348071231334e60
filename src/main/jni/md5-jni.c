/*
 * The app's native library md5-jni: Utility.md5DataFromJNI().
 * Its value is the secret half of the API key (auth_id); the real one is in no file of this
 * project, so this build returns a plain placeholder that the stand-in server does not check.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_fenravo_ch4_tool_Utility_md5DataFromJNI(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "placeholder-key");
}
