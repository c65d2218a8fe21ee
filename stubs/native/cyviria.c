/*
 * Stand-in for the vendor's native media libraries (libts_encoder, libmulti_play, libUrlTest and
 * the ppcore library behind com.cyviria.ppcore), which can't be had here. The build compiles this
 * file once and copies it under each of those names (target/native). It keeps plain in-memory
 * state, decodes no media and opens no connection:
 * - JavaMultiPlay: AddUrl keeps the streams; Start hands each url and then the "TsList" JSON to
 *   the Java callbacks a(String) and a(String, boolean) when they are registered; Click selects
 *   the next stream; Stop ends playing. Its other natives have no caller here and are left out.
 * - UrlTest: each nativeOneClick of the worker thread plays every set-up stream on by 10 ms.
 * - AppleX: prepare gives the object an item handle; the duration is the furthest position
 *   sought; cleanUp clears it; release ends the item, after which prepare yields 0.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* ---- com.cyviria.multiplay.JavaMultiPlay ---- */

#define MAX_TS 16

static struct ts {
    char *url;
    int frags;
    int last_duration;
} ts_list[MAX_TS];
static int ts_count, ts_selected = -1, mp_playing, mp_callback, mp_on_result;
static jclass mp_class;
static jmethodID mp_url, mp_result;

static void mp_send_result(JNIEnv *env, jboolean is_pre)
{
    char json[64 + MAX_TS * 64];
    int total = 0, i, n;
    jstring s;

    if (!mp_on_result)
        return;
    for (i = 0; i < ts_count; i++)
        total += ts_list[i].frags;
    n = sprintf(json, "{\"TsList\":[");
    for (i = 0; i < ts_count; i++)
        n += sprintf(json + n, "%s{\"Selected\":%d,\"Id\":%d,\"Percent\":%d,\"Time\":%d}",
                     i ? "," : "", i == ts_selected, i, ts_list[i].frags * 100 / total,
                     ts_list[i].last_duration);
    sprintf(json + n, "]}");
    s = (*env)->NewStringUTF(env, json);
    (*env)->CallStaticVoidMethod(env, mp_class, mp_result, s, is_pre);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_init(JNIEnv *env, jobject thiz)
{
    mp_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    mp_url = (*env)->GetStaticMethodID(env, mp_class, "a", "(Ljava/lang/String;)V");
    mp_result = (*env)->GetStaticMethodID(env, mp_class, "a", "(Ljava/lang/String;Z)V");
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_RegisterCallback(JNIEnv *env, jobject thiz, jboolean reg)
{
    mp_callback = reg;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_RegisterOnResult(JNIEnv *env, jobject thiz, jboolean reg)
{
    mp_on_result = reg;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_AddUrl(JNIEnv *env, jobject thiz, jstring url, jint frags, jint last_duration)
{
    const char *u;

    if (url == NULL || frags <= 0 || ts_count == MAX_TS)
        return JNI_FALSE;
    u = (*env)->GetStringUTFChars(env, url, NULL);
    ts_list[ts_count].url = strdup(u);
    (*env)->ReleaseStringUTFChars(env, url, u);
    ts_list[ts_count].frags = frags;
    ts_list[ts_count].last_duration = last_duration;
    ts_count++;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_Start(JNIEnv *env, jobject thiz)
{
    int i;

    mp_playing = 1;
    for (i = 0; i < ts_count && mp_callback; i++)
        (*env)->CallStaticVoidMethod(env, mp_class, mp_url, (*env)->NewStringUTF(env, ts_list[i].url));
    mp_send_result(env, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_Click(JNIEnv *env, jobject thiz)
{
    if (ts_count > 0)
        ts_selected = (ts_selected + 1) % ts_count;
    mp_send_result(env, mp_playing);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_Stop(JNIEnv *env, jobject thiz)
{
    mp_playing = 0;
    mp_send_result(env, JNI_FALSE);
}

/* ---- com.cyviria.ppcore.UrlTest ---- */

struct stream {
    int played_ms;
    int clicks;
    long start_ms;
    struct stream *next;
};
static struct stream *streams;
static int worker_on;
static jfieldID url_handle;

static long now_ms(void)
{
    struct timespec t;

    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000;
}

static struct stream *url_stream(JNIEnv *env, jobject thiz)
{
    return (struct stream *) (intptr_t) (*env)->GetLongField(env, thiz, url_handle);
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_UrlTest_nativeInit(JNIEnv *env, jclass cls)
{
    url_handle = (*env)->GetFieldID(env, cls, "handle", "J");
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_ppcore_UrlTest_nativeSetup(JNIEnv *env, jobject thiz, jint id, jstring url)
{
    struct stream *s;

    if (url == NULL)
        return JNI_FALSE;
    s = calloc(1, sizeof *s);
    s->start_ms = now_ms();
    s->next = streams;
    streams = s;
    (*env)->SetLongField(env, thiz, url_handle, (jlong) (intptr_t) s);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_UrlTest_nativeRelease(JNIEnv *env, jobject thiz)
{
    struct stream *s = url_stream(env, thiz), **p;

    for (p = &streams; *p; p = &(*p)->next)
        if (*p == s) {
            *p = s->next;
            free(s);
            break;
        }
    (*env)->SetLongField(env, thiz, url_handle, 0);
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_UrlTest_nativeStartThread(JNIEnv *env, jclass cls)
{
    worker_on = 1;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_UrlTest_nativeStopThread(JNIEnv *env, jclass cls)
{
    worker_on = 0;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_UrlTest_nativeOneClick(JNIEnv *env, jclass cls)
{
    struct stream *s;

    for (s = streams; s && worker_on; s = s->next) {
        s->played_ms += 10;
        s->clicks++;
    }
}

JNIEXPORT jint JNICALL Java_com_cyviria_ppcore_UrlTest_nativeGetDuration(JNIEnv *env, jobject thiz)
{
    struct stream *s = url_stream(env, thiz);

    return s ? s->played_ms : 0;
}

/* clicks per second since setup */
JNIEXPORT jint JNICALL Java_com_cyviria_ppcore_UrlTest_nativeGetRate(JNIEnv *env, jobject thiz)
{
    struct stream *s = url_stream(env, thiz);
    long elapsed = s ? now_ms() - s->start_ms : 0;

    return elapsed > 0 ? (jint) (s->clicks * 1000L / elapsed) : 0;
}

/* ---- com.cyviria.ppcore.AppleX (calls are serialized on PPCore.mMutex) ---- */

#define MAX_ITEMS 64
#define RELEASED (-1)

static struct item {
    int used;
    int duration;
} items[MAX_ITEMS + 1];
static jfieldID apple_handle;

static struct item *apple_item(JNIEnv *env, jobject thiz)
{
    int h = (*env)->GetIntField(env, thiz, apple_handle);

    return h > 0 ? &items[h] : NULL;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeInit(JNIEnv *env, jclass cls)
{
    apple_handle = (*env)->GetFieldID(env, cls, "handle", "I");
}

JNIEXPORT jint JNICALL Java_com_cyviria_ppcore_AppleX_nativePrepare(JNIEnv *env, jobject thiz)
{
    int h = (*env)->GetIntField(env, thiz, apple_handle);

    if (h == 0) {
        for (h = 1; h <= MAX_ITEMS && items[h].used; h++)
            ;
        if (h > MAX_ITEMS)
            return 0;
        memset(&items[h], 0, sizeof items[h]);
        items[h].used = 1;
        (*env)->SetIntField(env, thiz, apple_handle, h);
    }
    return h == RELEASED ? 0 : h;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeSeek(JNIEnv *env, jobject thiz, jint pos)
{
    struct item *it = apple_item(env, thiz);

    if (it && pos > it->duration)
        it->duration = pos;
}

JNIEXPORT jint JNICALL Java_com_cyviria_ppcore_AppleX_nativeGetDuration(JNIEnv *env, jobject thiz)
{
    struct item *it = apple_item(env, thiz);

    return it ? it->duration : 0;
}

/* nothing plays in the stand-in */
JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeStop(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeCleanUp(JNIEnv *env, jobject thiz)
{
    struct item *it = apple_item(env, thiz);

    if (it)
        it->duration = 0;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeRelease(JNIEnv *env, jobject thiz)
{
    struct item *it = apple_item(env, thiz);

    if (it)
        it->used = 0;
    (*env)->SetIntField(env, thiz, apple_handle, RELEASED);
}
