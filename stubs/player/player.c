/*
 * Stands in for libplayer, the native stream decoder and renderer that
 * com.ixsatro.streamingplayer.Player loads with System.loadLibrary("player").
 * It decodes and renders nothing: each native method reports, through Player's Java callbacks
 * and on the caller's thread, the states a real player would reach.
 *
 * State codes (see StreamingPlayer.onStateChanged): 1 connecting, 2 connected (param: duration
 * in seconds), 5 playing, 6 paused, 7 seek finished, 8 seek failed, 11 connection failed,
 * 14 stopped.
 *
 * nativePlay(path):  empty or null path -> 11; otherwise 1, 2 (duration), 5, play time 0.
 * nativePause:       6.
 * nativeResume:      5.
 * nativeSeek(pos):   0 <= pos <= duration -> 7, play time pos, then 5 (or 6 when paused);
 *                    otherwise 8.
 * nativeStop:        14.
 * nativeMute, nativeRotate: nothing to report.
 */
#include <jni.h>

#define STATE_CONNECTING 1
#define STATE_CONNECTED 2
#define STATE_PLAYING 5
#define STATE_PAUSED 6
#define STATE_SEEK_FINISHED 7
#define STATE_SEEK_FAILED 8
#define STATE_CONNECTION_FAILED 11
#define STATE_STOPPED 14

/* Duration reported for a recorded (not live) stream; a live stream has none. */
#define RECORD_DURATION 60

static int duration = 0;
static int paused = 0;

/* Both return non-zero when the Java callback threw; the caller then returns at once so that the
 * exception reaches Java. */
static int state_changed(JNIEnv *env, jobject thiz, int state, int param)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID mid = (*env)->GetMethodID(env, cls, "onStateChanged", "(II)V");
	(*env)->DeleteLocalRef(env, cls);
	(*env)->CallVoidMethod(env, thiz, mid, state, param);
	return (*env)->ExceptionCheck(env);
}

static int play_time_changed(JNIEnv *env, jobject thiz, float second)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID mid = (*env)->GetMethodID(env, cls, "onPlayTimeChanged", "(F)V");
	(*env)->DeleteLocalRef(env, cls);
	(*env)->CallVoidMethod(env, thiz, mid, second);
	return (*env)->ExceptionCheck(env);
}

JNIEXPORT jint JNICALL Java_com_ixsatro_streamingplayer_Player_nativePlay(JNIEnv *env, jobject thiz,
		jstring path, jint live, jstring log_path)
{
	if (path == NULL || (*env)->GetStringLength(env, path) == 0) {
		state_changed(env, thiz, STATE_CONNECTION_FAILED, 0);
		return 0;
	}
	duration = live ? 0 : RECORD_DURATION;
	paused = 0;
	if (state_changed(env, thiz, STATE_CONNECTING, 0)
			|| state_changed(env, thiz, STATE_CONNECTED, duration)
			|| state_changed(env, thiz, STATE_PLAYING, 0)) {
		return 0;
	}
	play_time_changed(env, thiz, 0.0f);
	return 0;
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeStop(JNIEnv *env, jobject thiz)
{
	paused = 0;
	state_changed(env, thiz, STATE_STOPPED, 0);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativePause(JNIEnv *env, jobject thiz)
{
	paused = 1;
	state_changed(env, thiz, STATE_PAUSED, 0);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeResume(JNIEnv *env, jobject thiz)
{
	paused = 0;
	state_changed(env, thiz, STATE_PLAYING, 0);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeSeek(JNIEnv *env, jobject thiz, jfloat pos)
{
	if (pos < 0 || pos > duration) {
		state_changed(env, thiz, STATE_SEEK_FAILED, 0);
		return;
	}
	if (state_changed(env, thiz, STATE_SEEK_FINISHED, 0)
			|| play_time_changed(env, thiz, pos)) {
		return;
	}
	state_changed(env, thiz, paused ? STATE_PAUSED : STATE_PLAYING, 0);
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeMute(JNIEnv *env, jobject thiz, jboolean mute)
{
}

JNIEXPORT void JNICALL Java_com_ixsatro_streamingplayer_Player_nativeRotate(JNIEnv *env, jobject thiz, jint degree)
{
}
