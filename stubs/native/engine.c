/*
 * Stand-in for the game's native engine and its libraries, which are not in the repo.
 * The build compiles this one file under each library name that main loads with ReLinker.
 * Every `native` method the Java side declares is here: it prints its class, name and
 * arguments through Java's System.out and returns a neutral value (false, 0 or null), but
 * onLoadAvatarsFinishedCallback, which answers true ("go on"), as an engine that takes every avatar.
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
P void N(com_zenlelor_namcoworks_mainRenderer, nativeSurfaceCreated)(JNIEnv *e, jobject t) { say(e, "mainRenderer.nativeSurfaceCreated", ""); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeSurfaceChanged)(JNIEnv *e, jobject t, jint a, jint b) { say(e, "mainRenderer.nativeSurfaceChanged", "II", a, b); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeRender)(JNIEnv *e, jobject t) { say(e, "mainRenderer.nativeRender", ""); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativePause)(JNIEnv *e, jobject t) { say(e, "mainRenderer.nativePause", ""); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeResume)(JNIEnv *e, jobject t) { say(e, "mainRenderer.nativeResume", ""); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeAppDestroy)(JNIEnv *e, jobject t, jboolean a) { say(e, "mainRenderer.nativeAppDestroy", "Z", a); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeKeyPressed)(JNIEnv *e, jobject t, jint a) { say(e, "mainRenderer.nativeKeyPressed", "I", a); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeKeyReleased)(JNIEnv *e, jobject t, jint a) { say(e, "mainRenderer.nativeKeyReleased", "I", a); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeSetGameShouldShutDown)(JNIEnv *e, jobject t) { say(e, "mainRenderer.nativeSetGameShouldShutDown", ""); }
P void N(com_zenlelor_namcoworks_mainRenderer, nativeTouchEvent)(JNIEnv *e, jobject t, jint a, jint b, jfloat c, jfloat d) { say(e, "mainRenderer.nativeTouchEvent", "IIFF", a, b, (double) c, (double) d); }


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
P jboolean N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onLoadAvatarsFinishedCallback)(JNIEnv *e, jobject t, jobject a, jint b, jbyteArray c) { say(e, "NwSocialLibDelegateNative.onLoadAvatarsFinishedCallback", "LIL", a, b, c); return JNI_TRUE; }
P void N(com_norvitra_nwsocial_NwSocialLibDelegateNative, onNotificationReceived)(JNIEnv *e, jobject t, jobject a, jobjectArray b, jboolean c, jboolean d) { say(e, "NwSocialLibDelegateNative.onNotificationReceived", "LLZZ", a, b, c, d); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onLoggedInFinishedCallback)(JNIEnv *e, jobject t, jobject a, jobject b, jboolean c, jint d) { say(e, "NwResultsLibDelegateNative.onLoggedInFinishedCallback", "LLZI", a, b, c, d); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onLeaderboardViewControllerDismissCallback)(JNIEnv *e, jobject t, jobject a, jstring b) { say(e, "NwResultsLibDelegateNative.onLeaderboardViewControllerDismissCallback", "LL", a, b); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onAchievementsViewControllerDismissCallback)(JNIEnv *e, jobject t, jobject a) { say(e, "NwResultsLibDelegateNative.onAchievementsViewControllerDismissCallback", "L", a); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onSendScoreFinishedCallback)(JNIEnv *e, jobject t, jobject a, jlong b, jstring c, jboolean d) { say(e, "NwResultsLibDelegateNative.onSendScoreFinishedCallback", "LJLZ", a, b, c, d); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onGetScoresFinishedCallback)(JNIEnv *e, jobject t, jobject a, jobjectArray b, jstring c, jboolean d) { say(e, "NwResultsLibDelegateNative.onGetScoresFinishedCallback", "LLLZ", a, b, c, d); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onSendAchievementFinishedCallback)(JNIEnv *e, jobject t, jobject a, jstring b, jint c, jboolean d) { say(e, "NwResultsLibDelegateNative.onSendAchievementFinishedCallback", "LLIZ", a, b, c, d); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onGetAchievementsFinishedCallback)(JNIEnv *e, jobject t, jobject a, jobjectArray b, jboolean c) { say(e, "NwResultsLibDelegateNative.onGetAchievementsFinishedCallback", "LLZ", a, b, c); }
P void N(com_norvitra_nwresults_NwResultsLibDelegateNative, onGetCurrentPlayerDetailsFinishedCallback)(JNIEnv *e, jobject t, jobject a, jobject b) { say(e, "NwResultsLibDelegateNative.onGetCurrentPlayerDetailsFinishedCallback", "LL", a, b); }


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
P void N(com_zenlelor_iap_IAPManager, nativePurchaseReceiptCallback)(JNIEnv *e, jclass c, jstring a, jstring b, jstring d) { say(e, "IAPManager.nativePurchaseReceiptCallback", "LLL", a, b, d); }
P void N(com_zenlelor_iap_IAPManager, nativeForceRestorePurchases)(JNIEnv *e, jclass c) { say(e, "IAPManager.nativeForceRestorePurchases", ""); }
P void N(com_zenlelor_iap_IAPManager, nativeCheckProductsStateFailedCallback)(JNIEnv *e, jclass c, jboolean a) { say(e, "IAPManager.nativeCheckProductsStateFailedCallback", "Z", a); }
P void N(com_zenlelor_iap_IAPManager, nativeSetCurrencyCallback)(JNIEnv *e, jclass c, jstring a) { say(e, "IAPManager.nativeSetCurrencyCallback", "L", a); }
P void N(com_zenlelor_iap_IAPManager, nativeSetPricesCallback)(JNIEnv *e, jclass c, jobjectArray a) { say(e, "IAPManager.nativeSetPricesCallback", "L", a); }
P void N(com_zenlelor_iap_IAPManager, nativeCheckProductsStateSuccesCallback)(JNIEnv *e, jclass c) { say(e, "IAPManager.nativeCheckProductsStateSuccesCallback", ""); }
P void N(com_zenlelor_iap_IAPManager, nativeSaveLocalPricesAndCurrency)(JNIEnv *e, jclass c) { say(e, "IAPManager.nativeSaveLocalPricesAndCurrency", ""); }
P void N(com_zenlelor_iap_IAPManager, nativeRestoreTransactionCallback)(JNIEnv *e, jclass c, jstring a) { say(e, "IAPManager.nativeRestoreTransactionCallback", "L", a); }
P void N(com_zenlelor_iap_IAPManager, nativePurchaseResponseCallback)(JNIEnv *e, jclass c, jstring a, jint b) { say(e, "IAPManager.nativePurchaseResponseCallback", "LI", a, b); }


/* ---- ads ---- */
P void N(com_zenlelor_ads_NMALib, nativeOnAdDisplay)(JNIEnv *e, jclass c, jstring a, jint b, jint d) { say(e, "NMALib.nativeOnAdDisplay", "LII", a, b, d); }
P void N(com_zenlelor_ads_NMALib, nativeOnAdDismiss)(JNIEnv *e, jclass c, jstring a, jint b, jint d, jint f) { say(e, "NMALib.nativeOnAdDismiss", "LIII", a, b, d, f); }
P void N(com_zenlelor_ads_NMALib, nativeOnAdFailure)(JNIEnv *e, jclass c, jstring a, jint b, jint d, jint f, jstring g) { say(e, "NMALib.nativeOnAdFailure", "LIIIL", a, b, d, f, g); }
P void N(com_zenlelor_ads_NMALib, nativeOnAdClicked)(JNIEnv *e, jclass c, jstring a, jint b, jint d) { say(e, "NMALib.nativeOnAdClicked", "LII", a, b, d); }
P void N(com_zenlelor_ads_NMALib, nativeOnRewardReceived)(JNIEnv *e, jclass c, jdouble a, jboolean b) { say(e, "NMALib.nativeOnRewardReceived", "DZ", a, b); }


/* ---- legal ---- */
P void N(com_vellafen_legal_NwLegal, nativeInit)(JNIEnv *e, jclass c) { say(e, "NwLegal.nativeInit", ""); }

