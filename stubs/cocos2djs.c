/* Stand-in for the engine's native library: implements SdkHelper.n by handing (action, result)
 * to the engine stand-in, org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.onResult. */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_talmeto_sdk_SdkHelper_n(JNIEnv *env, jclass clazz, jstring call, jstring ret) {
    jclass bridge = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxJavascriptJavaBridge");
    if (bridge == NULL) {
        return;
    }
    jmethodID onResult = (*env)->GetStaticMethodID(env, bridge, "onResult", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (onResult != NULL) {
        (*env)->CallStaticVoidMethod(env, bridge, onResult, call, ret);
    }
    (*env)->DeleteLocalRef(env, bridge);
}
