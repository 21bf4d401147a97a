/*
 * Stand-in for the missing native game library libsuperjump (the whole game engine and renderer,
 * which is not rebuilt here). Each native method that the Java shell declares only logs the call
 * it received through android.util.Log.i, tag "superjump": its name, then its arguments.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof(line), format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "superjump"), (*env)->NewStringUTF(env, line));
}

#define NATIVE(cls, name) JNIEXPORT void JNICALL Java_com_cyronix_SuperJump_##cls##_##name

NATIVE(GppActivity, nativeExit)(JNIEnv *env, jclass cls) { logCall(env, "nativeExit"); }
NATIVE(GppActivity, nativeSwitchToMenu)(JNIEnv *env, jclass cls) { logCall(env, "nativeSwitchToMenu"); }
NATIVE(GppActivity, nativeAccelerometerChanged)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	logCall(env, "nativeAccelerometerChanged %g %g %g", x, y, z);
}

NATIVE(GppGLSurfaceView, nativeMouseMove)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { logCall(env, "nativeMouseMove %g %g", x, y); }
NATIVE(GppGLSurfaceView, nativeMouseDown)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { logCall(env, "nativeMouseDown %g %g", x, y); }
NATIVE(GppGLSurfaceView, nativeMouseUp)(JNIEnv *env, jclass cls, jfloat x, jfloat y) { logCall(env, "nativeMouseUp %g %g", x, y); }
NATIVE(GppGLSurfaceView, nativeKeyDown)(JNIEnv *env, jclass cls, jint c) { logCall(env, "nativeKeyDown %d", c); }
NATIVE(GppGLSurfaceView, nativeKeyUp)(JNIEnv *env, jclass cls, jint c) { logCall(env, "nativeKeyUp %d", c); }

NATIVE(GppRenderer, nativeInit)(JNIEnv *env, jclass cls, jstring path, jboolean keyboardIsQwerty)
{
	const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
	logCall(env, "nativeInit %s %d", dir, keyboardIsQwerty);
	(*env)->ReleaseStringUTFChars(env, path, dir);
}
NATIVE(GppRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h) { logCall(env, "nativeResize %d %d", w, h); }
NATIVE(GppRenderer, nativeRender)(JNIEnv *env, jclass cls) { logCall(env, "nativeRender"); }
NATIVE(GppRenderer, nativeReload)(JNIEnv *env, jclass cls) { logCall(env, "nativeReload"); }
