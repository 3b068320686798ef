/*
 * Stand-in for the FRTC native SDK (libsdk.so): every native method of the SDK's Java layer
 * hands its call to the Java stand-in standin.frtc.SdkEngine, which answers like the meeting
 * server with the media engine left out. Built by gcc during the Maven build.
 */
#include <jni.h>

#define ENGINE "standin/frtc/SdkEngine"
#define J(cls, name) JNICALL Java_frtc_sdk_internal_jni_##cls##_##name

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, ENGINE);
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, engine(env), name, sig);
}

/* SdkApi: the call channel both ways (the engine answers through the object's sdk2java). */
static jstring api(JNIEnv *env, jobject self, const char *func, jstring param) {
    jmethodID m = method(env, "api", "(Lfrtc/sdk/internal/jni/SdkApi;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, self, (*env)->NewStringUTF(env, func), param);
}

JNIEXPORT jstring J(SdkApi, start)(JNIEnv *env, jobject self, jstring param) {
    return api(env, self, "start", param);
}

JNIEXPORT jstring J(SdkApi, stop)(JNIEnv *env, jobject self, jstring server) {
    return api(env, self, "stop", server);
}

JNIEXPORT jstring J(SdkApi, java2sdk)(JNIEnv *env, jobject self, jstring func, jstring param) {
    jmethodID m = method(env, "api", "(Lfrtc/sdk/internal/jni/SdkApi;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, self, func, param);
}

JNIEXPORT void J(SdkApi, setCodecType)(JNIEnv *env, jobject self, jint codec) {
    (*env)->CallStaticVoidMethod(env, engine(env), method(env, "setCodecType", "(I)V"), codec);
}

/* Media, rendering and audio devices: one entry, the name of the call, the source and its data. */
static jboolean media(JNIEnv *env, const char *func, jstring source, jobject data, jint size) {
    jmethodID m = method(env, "media", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;I)Z");
    return (*env)->CallStaticBooleanMethod(env, engine(env), m, (*env)->NewStringUTF(env, func), source, data, size);
}

JNIEXPORT jboolean J(MediaDataHelper, putVideoDataDirect)(JNIEnv *env, jclass c, jstring name, jobject data,
        jint offset, jint size, jint width, jint height, jint format) {
    return media(env, "putVideoDataDirect", name, data, size);
}

JNIEXPORT jboolean J(MediaDataHelper, putVideoData)(JNIEnv *env, jclass c, jstring name, jbyteArray data,
        jint offset, jint size, jint width, jint height, jint format) {
    return media(env, "putVideoData", name, data, size);
}

JNIEXPORT jboolean J(MediaDataHelper, putAudioData)(JNIEnv *env, jclass c, jstring name, jbyteArray data,
        jint size, jint rate) {
    return media(env, "putAudioData", name, data, size);
}

JNIEXPORT jboolean J(MediaDataHelper, getAudioData)(JNIEnv *env, jclass c, jstring name, jbyteArray data,
        jint size, jint rate, jint channels) {
    return media(env, "getAudioData", name, data, size);
}

JNIEXPORT jboolean J(OpenGLES2RendererHelper, init)(JNIEnv *env, jobject self) {
    return media(env, "rendererInit", NULL, NULL, 0);
}

JNIEXPORT jboolean J(OpenGLES2RendererHelper, draw)(JNIEnv *env, jobject self, jstring id, jint w, jint h) {
    return media(env, "draw", id, NULL, 0);
}

JNIEXPORT jboolean J(OpenGLES2RendererHelper, drawData)(JNIEnv *env, jobject self, jbyteArray data,
        jint w, jint h, jint pixelWidth, jint format) {
    return media(env, "drawData", NULL, data, 0);
}

JNIEXPORT jboolean J(OpenGLES2RendererHelper, drawDataDirect)(JNIEnv *env, jobject self, jobject data,
        jint w, jint h, jint pixelWidth, jint format) {
    return media(env, "drawDataDirect", NULL, data, 0);
}

JNIEXPORT void J(OpenGLES2RendererHelper, uninit)(JNIEnv *env, jobject self) {
    media(env, "rendererUninit", NULL, NULL, 0);
}

JNIEXPORT void J(OpenGLES2RendererHelper, jniInit)(JNIEnv *env, jclass c) {
    media(env, "rendererJniInit", NULL, NULL, 0);
}

JNIEXPORT jboolean J(OpenSLESInputHelper, start)(JNIEnv *env, jobject self, jstring name) {
    return media(env, "inputStart", name, NULL, 0);
}

JNIEXPORT jboolean J(OpenSLESInputHelper, stop)(JNIEnv *env, jobject self) {
    return media(env, "inputStop", NULL, NULL, 0);
}

JNIEXPORT jboolean J(OpenSLESInputHelper, setMute)(JNIEnv *env, jobject self, jboolean mute) {
    return media(env, mute ? "inputMute" : "inputUnmute", NULL, NULL, 0);
}

JNIEXPORT void J(OpenSLESInputHelper, jniInit)(JNIEnv *env, jclass c) {
    media(env, "inputJniInit", NULL, NULL, 0);
}

JNIEXPORT jboolean J(OpenSLESOutputHelper, start)(JNIEnv *env, jobject self, jstring name) {
    return media(env, "outputStart", name, NULL, 0);
}

JNIEXPORT jboolean J(OpenSLESOutputHelper, stop)(JNIEnv *env, jobject self) {
    return media(env, "outputStop", NULL, NULL, 0);
}

JNIEXPORT void J(OpenSLESOutputHelper, jniInit)(JNIEnv *env, jclass c) {
    media(env, "outputJniInit", NULL, NULL, 0);
}
