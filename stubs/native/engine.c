/*
 * Stand-in for the game's native engine and its libraries, which are not in the repo.
 * The build compiles this one file under each library name that main loads with ReLinker.
 * Every `native` method the Java side declares is here: it prints its class, name and
 * arguments through Java's System.out and returns a neutral value (false, 0 or null).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void append_object(JNIEnv *e, char *buf, size_t size, jobject o)
{
	jstring s;
	const char *c;
	if (o == NULL) {
		strncat(buf, "null", size - strlen(buf) - 1);
		return;
	}
	jclass cls = (*e)->GetObjectClass(e, o);
	jclass clsClass = (*e)->FindClass(e, "java/lang/Class");
	jboolean isArray = (*e)->CallBooleanMethod(e, cls, (*e)->GetMethodID(e, clsClass, "isArray", "()Z"));
	jclass objects = (*e)->FindClass(e, "[Ljava/lang/Object;");
	if (isArray && (*e)->IsInstanceOf(e, o, objects)) {
		jclass arrays = (*e)->FindClass(e, "java/util/Arrays");
		s = (jstring) (*e)->CallStaticObjectMethod(e, arrays,
			(*e)->GetStaticMethodID(e, arrays, "deepToString", "([Ljava/lang/Object;)Ljava/lang/String;"), o);
	} else if (isArray) {
		/* byte[] prints its length and up to 64 bytes in hex; other arrays their length */
		char txt[200];
		int n = (int) (*e)->GetArrayLength(e, (jarray) o), k = 0;
		k += snprintf(txt, sizeof txt, "array[%d]", n);
		if ((*e)->IsInstanceOf(e, o, (*e)->FindClass(e, "[B"))) {
			jbyte b[64];
			(*e)->GetByteArrayRegion(e, (jbyteArray) o, 0, n < 64 ? n : 64, b);
			for (int i = 0; i < n && i < 64; i++)
				k += snprintf(txt + k, sizeof txt - k, "%s%02x", i ? "" : ":", (unsigned char) b[i]);
		}
		strncat(buf, txt, size - strlen(buf) - 1);
		return;
	} else {
		jclass str = (*e)->FindClass(e, "java/lang/String");
		s = (jstring) (*e)->CallStaticObjectMethod(e, str,
			(*e)->GetStaticMethodID(e, str, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), o);
	}
	c = (*e)->GetStringUTFChars(e, s, NULL);
	strncat(buf, c, size - strlen(buf) - 1);
	(*e)->ReleaseStringUTFChars(e, s, c);
}

/* sig: one letter an argument, Z boolean, I int, J long, F float, D double, L object */
static void say(JNIEnv *e, const char *name, const char *sig, ...)
{
	char buf[4096], num[64];
	va_list ap;
	snprintf(buf, sizeof buf, "native %s(", name);
	va_start(ap, sig);
	for (const char *p = sig; *p; p++) {
		if (p != sig)
			strncat(buf, ", ", sizeof buf - strlen(buf) - 1);
		switch (*p) {
		case 'Z': snprintf(num, sizeof num, "%s", va_arg(ap, int) ? "true" : "false"); break;
		case 'I': snprintf(num, sizeof num, "%d", va_arg(ap, int)); break;
		case 'J': snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong)); break;
		case 'F':
		case 'D': snprintf(num, sizeof num, "%g", va_arg(ap, double)); break;
		default: num[0] = 0; append_object(e, buf, sizeof buf, va_arg(ap, jobject)); break;
		}
		strncat(buf, num, sizeof buf - strlen(buf) - 1);
	}
	va_end(ap);
	strncat(buf, ")", sizeof buf - strlen(buf) - 1);
	jclass sys = (*e)->FindClass(e, "java/lang/System");
	jobject out = (*e)->GetStaticObjectField(e, sys, (*e)->GetStaticFieldID(e, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*e)->GetObjectClass(e, out);
	(*e)->CallVoidMethod(e, out, (*e)->GetMethodID(e, ps, "println", "(Ljava/lang/String;)V"), (*e)->NewStringUTF(e, buf));
}

#define N(cls, name) Java_##cls##_##name
#define P JNIEXPORT

/* ---- app shell: com.zenlelor.namcoworks, com.zenlelor.network ---- */
P void N(com_zenlelor_namcoworks_main, nativeFreeContinueStatusChanged)(JNIEnv *e, jclass c, jboolean a) { say(e, "main.nativeFreeContinueStatusChanged", "Z", a); }
P void N(com_zenlelor_network_NetworkObserver, nativeNetworkStatusChanged)(JNIEnv *e, jclass c, jboolean a) { say(e, "NetworkObserver.nativeNetworkStatusChanged", "Z", a); }


/* ---- video and sound ---- */
P void N(com_zenlelor_namcoworks_NativeVideoView, PostVideoStateChanged)(JNIEnv *e, jobject t, jint a, jint b) { say(e, "NativeVideoView.PostVideoStateChanged", "II", a, b); }


/* ---- social, results, login ---- */
P void N(com_vellafen_nwresultslib_NwResultsLib, nativeInit)(JNIEnv *e, jclass c) { say(e, "NwResultsLib.nativeInit", ""); }
P void N(com_vellafen_nwresultslib_NwResultsLib, onNwrlTerminate)(JNIEnv *e, jclass c) { say(e, "NwResultsLib.onNwrlTerminate", ""); }
P void N(com_vellafen_nwsociallib_NwSocialLib, nativeInit)(JNIEnv *e, jclass c) { say(e, "NwSocialLib.nativeInit", ""); }
P void N(com_vellafen_nwsociallib_NwSocialLib, onNwslTerminate)(JNIEnv *e, jclass c) { say(e, "NwSocialLib.onNwslTerminate", ""); }
P void N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onLoggedInFinishedCallback)(JNIEnv *e, jobject t, jobject a, jboolean b, jint c) { say(e, "NwSocialLibDelegateNative.onLoggedInFinishedCallback", "LZI", a, b, c); }
P void N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onRequestSentCallback)(JNIEnv *e, jobject t, jobject a, jstring b, jboolean c) { say(e, "NwSocialLibDelegateNative.onRequestSentCallback", "LLZ", a, b, c); }
P void N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onGetCurrentPlayerFriendsListFinishedCallback)(JNIEnv *e, jobject t, jobject a, jobjectArray b) { say(e, "NwSocialLibDelegateNative.onGetCurrentPlayerFriendsListFinishedCallback", "LL", a, b); }
P void N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onGetCurrentPlayerDetailsFinishedCallback)(JNIEnv *e, jobject t, jobject a, jobject b) { say(e, "NwSocialLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback", "LL", a, b); }
P jboolean N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onLoadAvatarsFinishedCallback)(JNIEnv *e, jobject t, jobject a, jint b, jbyteArray c) { say(e, "NwSocialLibDelegateNative.onLoadAvatarsFinishedCallback", "LIL", a, b, c); return JNI_FALSE; }
P void N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onNotificationReceived)(JNIEnv *e, jobject t, jobject a, jobjectArray b, jboolean c, jboolean d) { say(e, "NwSocialLibDelegateNative.onNotificationReceived", "LLZZ", a, b, c, d); }


/* ---- Facebook custom stories ---- */
P void N(com_norvitra_nwcustomstorieslib_NwCustomStoriesLib, nativeInit)(JNIEnv *e, jclass c) { say(e, "NwCustomStoriesLib.nativeInit", ""); }
P jboolean N(com_norvitra_nwcustomstories_NwCustomStoriesLibDelegateNative, onUserLikeFbPageCallback)(JNIEnv *e, jobject t, jstring a, jboolean b) { say(e, "NwCustomStoriesLibDelegateNative.onUserLikeFbPageCallback", "LZ", a, b); return JNI_FALSE; }
P jboolean N(com_norvitra_nwcustomstories_NwCustomStoriesLibDelegateNative, onRequestLoginFinishedCallback)(JNIEnv *e, jobject t, jboolean a) { say(e, "NwCustomStoriesLibDelegateNative.onRequestLoginFinishedCallback", "Z", a); return JNI_FALSE; }
P jboolean N(com_norvitra_nwcustomstories_NwCustomStoriesLibDelegateNative, onCustomStoriesShareLocalPhotoFinishedCallback)(JNIEnv *e, jobject t, jboolean a) { say(e, "NwCustomStoriesLibDelegateNative.onCustomStoriesShareLocalPhotoFinishedCallback", "Z", a); return JNI_FALSE; }
P jboolean N(com_norvitra_nwcustomstories_NwCustomStoriesLibDelegateNative, onShareLinkFinishedCallback)(JNIEnv *e, jobject t, jboolean a) { say(e, "NwCustomStoriesLibDelegateNative.onShareLinkFinishedCallback", "Z", a); return JNI_FALSE; }


/* ---- HTTP, utility, notifications, push, cloud ---- */
P void N(com_norvitra_httplib_NwHttpConnection, nativeHttpStatusCallback)(JNIEnv *e, jobject t, jboolean a, jint b, jstring c) { say(e, "NwHttpConnection.nativeHttpStatusCallback", "ZIL", a, b, c); }
P void N(com_norvitra_nwutilitylib_NwUtilityLib, nativeInit)(JNIEnv *e, jclass c) { say(e, "NwUtilityLib.nativeInit", ""); }
P void N(com_norvitra_nwutility_NwUtilityLibDelegateNative, onCheckForceUpdateCallback)(JNIEnv *e, jobject t, jboolean a, jstring b, jstring c, jstring d, jobject f) { say(e, "NwUtilityLibDelegateNative.onCheckForceUpdateCallback", "ZLLLL", a, b, c, d, f); }
P void N(com_norvitra_nwutility_NwUtilityLibDelegateNative, onCheckGiftAvailableCallback)(JNIEnv *e, jobject t, jboolean a, jint b, jint c, jobject d) { say(e, "NwUtilityLibDelegateNative.onCheckGiftAvailableCallback", "ZIIL", a, b, c, d); }
P void N(com_norvitra_nwutility_NwUtilityLibDelegateNative, onSignInToGoogleCallback)(JNIEnv *e, jobject t, jobject a) { say(e, "NwUtilityLibDelegateNative.onSignInToGoogleCallback", "L", a); }
P void N(com_norvitra_nwutility_NwUtilityLibDelegateNative, onReadDataFromCloudCallback)(JNIEnv *e, jobject t, jbyteArray a, jobject b) { say(e, "NwUtilityLibDelegateNative.onReadDataFromCloudCallback", "LL", a, b); }


/* ---- in-app purchase ---- */


/* ---- ads ---- */


/* ---- legal ---- */

