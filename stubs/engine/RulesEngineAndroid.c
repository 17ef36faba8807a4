/*
 * Stand-in for the native game engine, libRulesEngineAndroid (not rebuilt here).
 * It implements every native method that the Java side declares (REBaseActivity, REGLSurfaceView,
 * RERenderer). Each call prints one line with its name and arguments and appends that line to a
 * record, which EngineRecord.take() (a test helper) reads back and clears.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *record;
static size_t used, size;

static void heard(const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    printf("engine: %s\n", line);
    fflush(stdout);

    pthread_mutex_lock(&lock);
    size_t length = strlen(line) + 1;
    if (used + length + 1 > size) {
        size = (used + length + 1) * 2;
        record = realloc(record, size);
    }
    memcpy(record + used, line, length - 1);
    used += length;
    record[used - 1] = '\n';
    record[used] = '\0';
    pthread_mutex_unlock(&lock);
}

/* Copies a Java string into buffer; null becomes "null". */
static const char *text(JNIEnv *env, jstring string, char *buffer, size_t length)
{
    if (string == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
    snprintf(buffer, length, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, string, chars);
    return buffer;
}

#define TEXT(s) char s##_buffer[300]; const char *s##_text = text(env, s, s##_buffer, sizeof s##_buffer)
#define BASE(name) JNIEXPORT void JNICALL Java_fr_dalravik_REBaseActivity_##name

BASE(iapProductCode)(JNIEnv *env, jclass c, jstring product, jstring price, jstring title)
{
    TEXT(product); TEXT(price); TEXT(title);
    heard("iapProductCode(%s,%s,%s)", product_text, price_text, title_text);
}
BASE(iapAnswer)(JNIEnv *env, jclass c, jboolean success, jboolean premium)
{ heard("iapAnswer(%d,%d)", success, premium); }
BASE(nativeApplifierEvent)(JNIEnv *env, jclass c, jint event)
{ heard("nativeApplifierEvent(%d)", event); }
BASE(loginFacebookAnswer)(JNIEnv *env, jclass c, jboolean success, jboolean publish, jstring name)
{
    TEXT(name);
    heard("loginFacebookAnswer(%d,%d,%s)", success, publish, name_text);
}
BASE(nativeGotoBackground)(JNIEnv *env, jclass c) { heard("nativeGotoBackground()"); }
BASE(nativeReturnBackground)(JNIEnv *env, jclass c, jint notifications)
{ heard("nativeReturnBackground(%d)", notifications); }
BASE(nativeOnResume)(JNIEnv *env, jclass c) { heard("nativeOnResume()"); }
BASE(nativeAutoSave)(JNIEnv *env, jclass c) { heard("nativeAutoSave()"); }
BASE(nativeExit)(JNIEnv *env, jclass c) { heard("nativeExit()"); }
BASE(nativeKey)(JNIEnv *env, jclass c, jint type, jint code, jint character)
{ heard("nativeKey(%d,%d,%d)", type, code, character); }
BASE(nativeEndInput)(JNIEnv *env, jclass c, jstring input)
{
    TEXT(input);
    heard("nativeEndInput(%s)", input_text);
}
BASE(nativePlayGameAnswer)(JNIEnv *env, jclass c, jint result, jstring message)
{
    TEXT(message);
    heard("nativePlayGameAnswer(%d,%s)", result, message_text);
}

JNIEXPORT void JNICALL Java_fr_dalravik_REGLSurfaceView_nativeMotion(JNIEnv *env, jclass c,
        jint action, jint x, jint y, jint action2, jint x2, jint y2)
{ heard("nativeMotion(%d,%d,%d,%d,%d,%d)", action, x, y, action2, x2, y2); }

JNIEXPORT void JNICALL Java_fr_dalravik_RERenderer_nativeInit(JNIEnv *env, jclass c)
{ heard("nativeInit()"); }
JNIEXPORT void JNICALL Java_fr_dalravik_RERenderer_nativeResize(JNIEnv *env, jclass c, jint width, jint height)
{ heard("nativeResize(%d,%d)", width, height); }
JNIEXPORT void JNICALL Java_fr_dalravik_RERenderer_nativeRender(JNIEnv *env, jclass c)
{ heard("nativeRender()"); }

/* Test side: the calls heard since the last take, one a line. */
JNIEXPORT jstring JNICALL Java_fr_dalravik_EngineRecord_take(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record ? record : "");
    used = 0;
    if (record)
        record[0] = '\0';
    pthread_mutex_unlock(&lock);
    return calls;
}
