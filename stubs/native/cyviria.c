/*
 * Stand-in for the vendor's native media libraries (libts_encoder, libmulti_play, libUrlTest and
 * the ppcore library behind com.cyviria.ppcore), which can't be had here. The build compiles this
 * file once and copies it under each of those names (target/native). It keeps plain in-memory
 * state, decodes no media and opens no connection:
 * - JavaMultiPlay: AddUrl keeps the streams; Start hands each url and then the "TsList" JSON to
 *   the Java callbacks a(String) and a(String, boolean) when they are registered, and starts
 *   playing and the estimate; Click selects the next stream; Stop ends playing and the estimate.
 *   GetPreResult is that JSON; GetResult is it once StopPre (or Stop) ended the estimate, else "".
 *   SetReSelection starts choosing anew (no stream selected); it is finished once each stream was
 *   selected by a Click, or stopped. Play and RePlay play the selected stream (the first when none
 *   is); while it plays, GetCurBufPer is its Percent in TsList (the share of the fragments held)
 *   and GetCurRate its fragments a minute, each taken as long as its last. SetParams and SetConfig
 *   keep their values.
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
static int mp_pre, mp_reselecting, mp_reselected, mp_params[8];
static char *mp_config;
static jclass mp_class;
static jmethodID mp_url, mp_result;

static int mp_percent(int i)
{
    int total = 0, j;

    for (j = 0; j < ts_count; j++)
        total += ts_list[j].frags;
    return ts_list[i].frags * 100 / total;
}

static jstring mp_json(JNIEnv *env)
{
    char json[64 + MAX_TS * 64];
    int i, n;

    n = sprintf(json, "{\"TsList\":[");
    for (i = 0; i < ts_count; i++)
        n += sprintf(json + n, "%s{\"Selected\":%d,\"Id\":%d,\"Percent\":%d,\"Time\":%d}",
                     i ? "," : "", i == ts_selected, i, mp_percent(i), ts_list[i].last_duration);
    sprintf(json + n, "]}");
    return (*env)->NewStringUTF(env, json);
}

static void mp_send_result(JNIEnv *env, jboolean is_pre)
{
    if (mp_on_result)
        (*env)->CallStaticVoidMethod(env, mp_class, mp_result, mp_json(env), is_pre);
}

/* the stream that plays: the selected one, else the first; -1 when none plays */
static int mp_current(void)
{
    return mp_playing && ts_count > 0 ? (ts_selected >= 0 ? ts_selected : 0) : -1;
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
    mp_pre = 1;
    for (i = 0; i < ts_count && mp_callback; i++)
        (*env)->CallStaticVoidMethod(env, mp_class, mp_url, (*env)->NewStringUTF(env, ts_list[i].url));
    mp_send_result(env, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_Click(JNIEnv *env, jobject thiz)
{
    if (ts_count > 0)
        ts_selected = (ts_selected + 1) % ts_count;
    if (mp_reselecting)
        mp_reselected++;
    mp_send_result(env, mp_playing);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_Stop(JNIEnv *env, jobject thiz)
{
    mp_playing = 0;
    mp_pre = 0;
    mp_send_result(env, JNI_FALSE);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_Play(JNIEnv *env, jobject thiz)
{
    mp_playing = 1;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_RePlay(JNIEnv *env, jobject thiz)
{
    mp_playing = ts_count > 0;
    return mp_playing;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_StopPre(JNIEnv *env, jobject thiz)
{
    mp_pre = 0;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_IsPreStop(JNIEnv *env, jobject thiz)
{
    return !mp_pre;
}

JNIEXPORT jstring JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_GetPreResult(JNIEnv *env, jobject thiz)
{
    return mp_json(env);
}

JNIEXPORT jstring JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_GetResult(JNIEnv *env, jobject thiz)
{
    return mp_pre ? (*env)->NewStringUTF(env, "") : mp_json(env);
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_SetReSelection(JNIEnv *env, jobject thiz)
{
    if (ts_count == 0)
        return JNI_FALSE;
    mp_reselecting = 1;
    mp_reselected = 0;
    ts_selected = -1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_StopReSelection(JNIEnv *env, jobject thiz)
{
    jboolean was = mp_reselecting;

    mp_reselecting = 0;
    return was;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_IsReSelectionFinish(JNIEnv *env, jobject thiz)
{
    return !mp_reselecting || mp_reselected >= ts_count;
}

JNIEXPORT jint JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_GetCurBufPer(JNIEnv *env, jobject thiz)
{
    int i = mp_current();

    return i < 0 ? 0 : mp_percent(i);
}

JNIEXPORT jint JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_GetCurRate(JNIEnv *env, jobject thiz)
{
    int i = mp_current();

    return i < 0 || ts_list[i].last_duration <= 0 ? 0 : 60000 / ts_list[i].last_duration;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_SetParams(JNIEnv *env, jobject thiz, jint p1, jint p2,
                                                                          jint p3, jint p4, jint p5, jint p6, jint p7, jint p8)
{
    int p[8] = {p1, p2, p3, p4, p5, p6, p7, p8};

    memcpy(mp_params, p, sizeof p);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_SetConfig(JNIEnv *env, jobject thiz, jstring json)
{
    const char *c;

    free(mp_config);
    mp_config = NULL;
    if (json == NULL)
        return;
    c = (*env)->GetStringUTFChars(env, json, NULL);
    mp_config = strdup(c);
    (*env)->ReleaseStringUTFChars(env, json, c);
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
