/*
 * Stand-in for the native game engine (libcards.so), which is not rebuilt here.
 * One JNI function for each native method that the Java bridges call. Each prints one line,
 * "native <Class>.<method>(<arguments>)", through java.lang.System.out so that a run shows it
 * (and a test can read it). Only two return a value: BridgeKeystrokes.jniBackKeyPressed gives
 * false and BridgeTextL18Ning.jniGetLocalizedText gives back the key it got.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* The characters of a Java string, or "null"; release with done(). */
static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

/* The elements of a Java array as "[a b c]" into buf (1024 chars). */
#define ARRAY_TEXT(NAME, JTYPE, CTYPE, GET, RELEASE, FMT, CAST) static void NAME(JNIEnv *env, JTYPE arr, char *buf) {     size_t at = 0;     buf[at++] = '[';     if (arr != NULL) {         jsize n = (*env)->GetArrayLength(env, arr);         CTYPE *e = (*env)->GET(env, arr, NULL);         for (jsize i = 0; i < n && at < 1000; i++)             at += snprintf(buf + at, 1024 - at, i ? " " FMT : FMT, (CAST) e[i]);         (*env)->RELEASE(env, arr, e, JNI_ABORT);     }     snprintf(buf + at, 1024 - at, "]"); }
ARRAY_TEXT(ints, jintArray, jint, GetIntArrayElements, ReleaseIntArrayElements, "%d", int)
ARRAY_TEXT(floats, jfloatArray, jfloat, GetFloatArrayElements, ReleaseFloatArrayElements, "%g", double)
ARRAY_TEXT(longs, jlongArray, jlong, GetLongArrayElements, ReleaseLongArrayElements, "%lld", long long)

static void done(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native NativeChassis.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native NativeChassis.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniConstructChassis(JNIEnv *env, jobject self, jstring strStartupJson, jobject mgrAssets)
{
    const char *c_strStartupJson = chars(env, strStartupJson);
    say(env, "native NativeChassis.jniConstructChassis(%s, %s)", c_strStartupJson, mgrAssets ? "AssetManager" : "null");
    done(env, strStartupJson, c_strStartupJson);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniChassisInitializeMounts(JNIEnv *env, jobject self, jstring dirStoragePublicImages)
{
    const char *c_dirStoragePublicImages = chars(env, dirStoragePublicImages);
    say(env, "native NativeChassis.jniChassisInitializeMounts(%s)", c_dirStoragePublicImages);
    done(env, dirStoragePublicImages, c_dirStoragePublicImages);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniChassisStartup(JNIEnv *env, jobject self)
{
    say(env, "native NativeChassis.jniChassisStartup()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniChassisShutdown(JNIEnv *env, jobject self)
{
    say(env, "native NativeChassis.jniChassisShutdown()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniChassisResume(JNIEnv *env, jobject self)
{
    say(env, "native NativeChassis.jniChassisResume()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_NativeChassis_jniChassisPause(JNIEnv *env, jobject self)
{
    say(env, "native NativeChassis.jniChassisPause()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Utils_BridgeGuid_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGuid.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Utils_BridgeGuid_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGuid.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_BridgeNetGeneral_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeNetGeneral.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_BridgeNetGeneral_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeNetGeneral.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgAdjustalytics_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgAdjustalytics.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgAdjustalytics_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgAdjustalytics.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgAnalyticals_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgAnalyticals.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgAnalyticals_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgAnalyticals.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgChartboostalytics_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgChartboostalytics.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgChartboostalytics_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgChartboostalytics.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgFlurry_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgFlurry.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgFlurry_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgFlurry.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgKabamalytics_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgKabamalytics.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgKabamalytics_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgKabamalytics.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgKabamalytics_jniNotifyOnPlayerCertificateExpired(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgKabamalytics.jniNotifyOnPlayerCertificateExpired()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgMobileAppTrack_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgMobileAppTrack.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Analyticals_BridgeMpgMobileAppTrack_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeMpgMobileAppTrack.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGoogleBilling.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGoogleBilling.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniMarketResponseLocalizedProductInfo(JNIEnv *env, jobject self, jint tidTransaction, jint marketResponseCode, jstring inJsonLocalizedProductInfo)
{
    const char *c_inJsonLocalizedProductInfo = chars(env, inJsonLocalizedProductInfo);
    say(env, "native BridgeGoogleBilling.jniMarketResponseLocalizedProductInfo(%d, %d, %s)", tidTransaction, marketResponseCode, c_inJsonLocalizedProductInfo);
    done(env, inJsonLocalizedProductInfo, c_inJsonLocalizedProductInfo);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniMarketResponseProductPurchaseResult(JNIEnv *env, jobject self, jint tidTransaction, jint marketResponseCode, jstring inGameProductId, jstring inPurchaseReceipt)
{
    const char *c_inGameProductId = chars(env, inGameProductId);
    const char *c_inPurchaseReceipt = chars(env, inPurchaseReceipt);
    say(env, "native BridgeGoogleBilling.jniMarketResponseProductPurchaseResult(%d, %d, %s, %s)", tidTransaction, marketResponseCode, c_inGameProductId, c_inPurchaseReceipt);
    done(env, inGameProductId, c_inGameProductId);
    done(env, inPurchaseReceipt, c_inPurchaseReceipt);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniMarketResponseProductConsumeResult(JNIEnv *env, jobject self, jint tidTransaction, jint marketResponseCode, jstring inGameProductId)
{
    const char *c_inGameProductId = chars(env, inGameProductId);
    say(env, "native BridgeGoogleBilling.jniMarketResponseProductConsumeResult(%d, %d, %s)", tidTransaction, marketResponseCode, c_inGameProductId);
    done(env, inGameProductId, c_inGameProductId);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniMarketResponseRecoveryCheckForUnconsumedConsumables(JNIEnv *env, jobject self, jint tidTransaction, jint marketResponseCode, jstring inJsonBatchPurchaseReceipts)
{
    const char *c_inJsonBatchPurchaseReceipts = chars(env, inJsonBatchPurchaseReceipts);
    say(env, "native BridgeGoogleBilling.jniMarketResponseRecoveryCheckForUnconsumedConsumables(%d, %d, %s)", tidTransaction, marketResponseCode, c_inJsonBatchPurchaseReceipts);
    done(env, inJsonBatchPurchaseReceipts, c_inJsonBatchPurchaseReceipts);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGoogleBilling_jniMarketResponseRecoveryConsumedUnconsumedConsumables(JNIEnv *env, jobject self, jint tidTransaction, jint marketResponseCode)
{
    say(env, "native BridgeGoogleBilling.jniMarketResponseRecoveryConsumedUnconsumedConsumables(%d, %d)", tidTransaction, marketResponseCode);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGooglePlay_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGooglePlay.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGooglePlay_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGooglePlay.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Gplay_BridgeGooglePlay_jniGPInfoAdvertId(JNIEnv *env, jobject self, jstring strAdId, jboolean bRestrictive)
{
    const char *c_strAdId = chars(env, strAdId);
    say(env, "native BridgeGooglePlay.jniGPInfoAdvertId(%s, %s)", c_strAdId, bRestrictive ? "true" : "false");
    done(env, strAdId, c_strAdId);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Share_BridgeShare_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeShare.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Share_BridgeShare_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeShare.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Share_BridgeShare_jniShareDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeShare.jniShareDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_C4Tencent_BridgeTencentBilling_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeTencentBilling.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_C4Tencent_BridgeTencentBilling_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeTencentBilling.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_C4Tencent_BridgeTencentBilling_jniMarketTcResponseLocalizedProductInfo(JNIEnv *env, jobject self, jint tidTransaction, jint rcMarket, jstring strLocalizedProductInfoJson)
{
    const char *c_strLocalizedProductInfoJson = chars(env, strLocalizedProductInfoJson);
    say(env, "native BridgeTencentBilling.jniMarketTcResponseLocalizedProductInfo(%d, %d, %s)", tidTransaction, rcMarket, c_strLocalizedProductInfoJson);
    done(env, strLocalizedProductInfoJson, c_strLocalizedProductInfoJson);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_C4Tencent_BridgeTencentBilling_jniMarketTcResponseProductPurchaseResult(JNIEnv *env, jobject self, jint tidTransaction, jint rcMarket, jstring strGameProductId, jstring strPurchaseOrderReceipt)
{
    const char *c_strGameProductId = chars(env, strGameProductId);
    const char *c_strPurchaseOrderReceipt = chars(env, strPurchaseOrderReceipt);
    say(env, "native BridgeTencentBilling.jniMarketTcResponseProductPurchaseResult(%d, %d, %s, %s)", tidTransaction, rcMarket, c_strGameProductId, c_strPurchaseOrderReceipt);
    done(env, strGameProductId, c_strGameProductId);
    done(env, strPurchaseOrderReceipt, c_strPurchaseOrderReceipt);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_C4Tencent_BridgeTencentBilling_jniMarketTcResponseProductConsumeResult(JNIEnv *env, jobject self, jint tidTransaction, jint rcMarket, jstring strGameProductId)
{
    const char *c_strGameProductId = chars(env, strGameProductId);
    say(env, "native BridgeTencentBilling.jniMarketTcResponseProductConsumeResult(%d, %d, %s)", tidTransaction, rcMarket, c_strGameProductId);
    done(env, strGameProductId, c_strGameProductId);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_PushNewsServices_BridgePushyUrbanNews_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgePushyUrbanNews.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_PushNewsServices_BridgePushyUrbanNews_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgePushyUrbanNews.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_PushNewsServices_BridgePushyUrbanNews_jniRegisterAPID(JNIEnv *env, jobject self, jstring strUrbanAirApid)
{
    const char *c_strUrbanAirApid = chars(env, strUrbanAirApid);
    say(env, "native BridgePushyUrbanNews.jniRegisterAPID(%s)", c_strUrbanAirApid);
    done(env, strUrbanAirApid, c_strUrbanAirApid);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_PushNewsServices_BridgePushyUrbanNews_jniDeliverUaPushMessage(JNIEnv *env, jobject self, jstring strPushedMessage)
{
    const char *c_strPushedMessage = chars(env, strPushedMessage);
    say(env, "native BridgePushyUrbanNews.jniDeliverUaPushMessage(%s)", c_strPushedMessage);
    done(env, strPushedMessage, c_strPushedMessage);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Social_BridgeGooglePlusFriends_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGooglePlusFriends.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Social_BridgeGooglePlusFriends_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGooglePlusFriends.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Social_BridgeSocialFacebook_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSocialFacebook.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Net_Social_BridgeSocialFacebook_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSocialFacebook.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_BridgeGameNotificator_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameNotificator.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_BridgeGameNotificator_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameNotificator.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_BridgeGamePersona_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGamePersona.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_BridgeGamePersona_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGamePersona.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_BridgeGamePersona_jniBridgeTest(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGamePersona.jniBridgeTest()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_TextLinguistics_BridgeTextL18Ning_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeTextL18Ning.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_TextLinguistics_BridgeTextL18Ning_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeTextL18Ning.jniBridgeDone()");
}

JNIEXPORT jstring JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_TextLinguistics_BridgeTextL18Ning_jniGetLocalizedText(JNIEnv *env, jobject self, jstring strGameTextKLangId)
{
    const char *c_strGameTextKLangId = chars(env, strGameTextKLangId);
    say(env, "native BridgeTextL18Ning.jniGetLocalizedText(%s)", c_strGameTextKLangId);
    jstring back = (*env)->NewStringUTF(env, c_strGameTextKLangId);
    done(env, strGameTextKLangId, c_strGameTextKLangId);
    return back;
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_Quietuses_BridgeSimmering_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSimmering.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_Quietuses_BridgeSimmering_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSimmering.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Game_Quietuses_BridgeSimmering_jniSimmerOnTheBackBurnerUntilDoneOrAppResumeEvent(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSimmering.jniSimmerOnTheBackBurnerUntilDoneOrAppResumeEvent()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Lifecycles_BridgeLifecycleRelay_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeLifecycleRelay.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Lifecycles_BridgeLifecycleRelay_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeLifecycleRelay.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Lifecycles_BridgeLifecycleRelay_jniPropagateAppFlowEvent(JNIEnv *env, jobject self, jint valAppFlowRelayEvent)
{
    say(env, "native BridgeLifecycleRelay.jniPropagateAppFlowEvent(%d)", valAppFlowRelayEvent);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_File_BridgeFileIO_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeFileIO.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_File_BridgeFileIO_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeFileIO.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_File_XpkAccess_BridgeXpkAccess_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeXpkAccess.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_File_XpkAccess_BridgeXpkAccess_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeXpkAccess.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_BridgeNotification_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeNotification.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_BridgeNotification_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeNotification.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_AlertViews_BridgeGameAlertBox_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameAlertBox.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_AlertViews_BridgeGameAlertBox_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameAlertBox.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_AlertViews_BridgeGameAlertBox_jniDeliverAlertBoxResponse(JNIEnv *env, jobject self, jint transactionId, jint codeResponse)
{
    say(env, "native BridgeGameAlertBox.jniDeliverAlertBoxResponse(%d, %d)", transactionId, codeResponse);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_Bobo_BridgeBobo_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeBobo.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_Bobo_BridgeBobo_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeBobo.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniRenderAreaDisplayInfoSetup(JNIEnv *env, jobject self, jint pxlWid, jint pxlHyt, jfloat widthMilli, jfloat heightMilli)
{
    say(env, "native BridgeGameViewRelay.jniRenderAreaDisplayInfoSetup(%d, %d, %g, %g)", pxlWid, pxlHyt, (double) widthMilli, (double) heightMilli);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniRenderAreaResized(JNIEnv *env, jobject self, jint widthPixels, jint heightPixels)
{
    say(env, "native BridgeGameViewRelay.jniRenderAreaResized(%d, %d)", widthPixels, heightPixels);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniRenderAreaCreated(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewRelay.jniRenderAreaCreated()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniRenderAreaRecreated(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewRelay.jniRenderAreaRecreated()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniRenderAreaReady(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewRelay.jniRenderAreaReady()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniRenderAreaInvalid(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewRelay.jniRenderAreaInvalid()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewRelay.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewRelay_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewRelay.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewTouches_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewTouches.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewTouches_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeGameViewTouches.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewTouches_jniHandleActionDown(JNIEnv *env, jobject self, jint pID, jfloat pX, jfloat pY, jlong pTime)
{
    say(env, "native BridgeGameViewTouches.jniHandleActionDown(%d, %g, %g, %lld)", pID, (double) pX, (double) pY, (long long) pTime);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewTouches_jniHandleActionUp(JNIEnv *env, jobject self, jint pID, jfloat pX, jfloat pY, jlong pTime)
{
    say(env, "native BridgeGameViewTouches.jniHandleActionUp(%d, %g, %g, %lld)", pID, (double) pX, (double) pY, (long long) pTime);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewTouches_jniHandleActionCancel(JNIEnv *env, jobject self, jintArray pIDs, jfloatArray pXs, jfloatArray pYs, jlongArray pTimes)
{
    char a_pIDs[1024];
    ints(env, pIDs, a_pIDs);
    char a_pXs[1024];
    floats(env, pXs, a_pXs);
    char a_pYs[1024];
    floats(env, pYs, a_pYs);
    char a_pTimes[1024];
    longs(env, pTimes, a_pTimes);
    say(env, "native BridgeGameViewTouches.jniHandleActionCancel(%s, %s, %s, %s)", a_pIDs, a_pXs, a_pYs, a_pTimes);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Display_GameViews_BridgeGameViewTouches_jniHandleActionMove(JNIEnv *env, jobject self, jintArray pIDs, jfloatArray pXs, jfloatArray pYs, jlongArray pTimes)
{
    char a_pIDs[1024];
    ints(env, pIDs, a_pIDs);
    char a_pXs[1024];
    floats(env, pXs, a_pXs);
    char a_pYs[1024];
    floats(env, pYs, a_pYs);
    char a_pTimes[1024];
    longs(env, pTimes, a_pTimes);
    say(env, "native BridgeGameViewTouches.jniHandleActionMove(%s, %s, %s, %s)", a_pIDs, a_pXs, a_pYs, a_pTimes);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Debug_BridgeJennyBumps_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeJennyBumps.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Debug_BridgeJennyBumps_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeJennyBumps.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_StatusInfo_BridgeDeviceMonitor_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeDeviceMonitor.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_StatusInfo_BridgeDeviceMonitor_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeDeviceMonitor.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeKeystrokes_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeKeystrokes.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeKeystrokes_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeKeystrokes.jniBridgeDone()");
}

JNIEXPORT jboolean JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeKeystrokes_jniBackKeyPressed(JNIEnv *env, jobject self)
{
    say(env, "native BridgeKeystrokes.jniBackKeyPressed()");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeSensoryGyro_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSensoryGyro.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeSensoryGyro_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeSensoryGyro.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeSensoryGyro_jniSensoryEventMagAccel(JNIEnv *env, jobject self, jfloat magAccelX, jfloat magAccelY, jfloat magAccelZ, jlong timestampNanos)
{
    say(env, "native BridgeSensoryGyro.jniSensoryEventMagAccel(%g, %g, %g, %lld)", (double) magAccelX, (double) magAccelY, (double) magAccelZ, (long long) timestampNanos);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_IoInfo_BridgeSensoryGyro_jniSensoryEventQuatOrient(JNIEnv *env, jobject self, jfloat qx, jfloat qy, jfloat qz, jfloat qw, jlong timestampNanos)
{
    say(env, "native BridgeSensoryGyro.jniSensoryEventQuatOrient(%g, %g, %g, %g, %lld)", (double) qx, (double) qy, (double) qz, (double) qw, (long long) timestampNanos);
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_Focus_BridgeAudioSafeness_jniBridgeInit(JNIEnv *env, jobject self)
{
    say(env, "native BridgeAudioSafeness.jniBridgeInit()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_Focus_BridgeAudioSafeness_jniBridgeDone(JNIEnv *env, jobject self)
{
    say(env, "native BridgeAudioSafeness.jniBridgeDone()");
}

JNIEXPORT void JNICALL Java_com_ixvinor_MPG_SharedLib_Bridge_Device_Focus_BridgeAudioSafeness_jniShoutWhetherAudioSafe(JNIEnv *env, jobject self, jboolean isSafe)
{
    say(env, "native BridgeAudioSafeness.jniShoutWhetherAudioSafe(%s)", isSafe ? "true" : "false");
}
