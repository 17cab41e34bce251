/*
 * Stand-in for the maker's native engine libfvcore, which can't be had. A thin JNI layer: every
 * entry point hands its call to the Java stand-in fvstub.Native.call("Class.method", self, args),
 * with the arguments boxed into an Object[], and unboxes the result for its return type.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

#define PREFIX "Java_com_garralia_android_fvcore_"

static jobject box(JNIEnv *e, const char *cls, const char *sig, jvalue v)
{
    jclass c = (*e)->FindClass(e, cls);
    return c ? (*e)->CallStaticObjectMethodA(e, c, (*e)->GetStaticMethodID(e, c, "valueOf", sig), &v) : NULL;
}

/* fn is the entry point's __func__ ("Java_..._FVNetClient_appInit" gives "FVNetClient.appInit");
 * sig names each argument: I int, J long, Z boolean, L object. NULL when an exception is pending. */
static jobject go(JNIEnv *e, jobject self, const char *fn, const char *sig, ...)
{
    char name[128];
    strncpy(name, fn + sizeof PREFIX - 1, sizeof name - 1);
    name[sizeof name - 1] = 0;
    *strchr(name, '_') = '.';

    jobjectArray args = (*e)->NewObjectArray(e, (jsize) strlen(sig), (*e)->FindClass(e, "java/lang/Object"), NULL);
    va_list ap;
    va_start(ap, sig);
    for (int i = 0; args && sig[i] && !(*e)->ExceptionCheck(e); i++) {
        jvalue v;
        jobject o;
        switch (sig[i]) {
        case 'I': v.i = va_arg(ap, jint); o = box(e, "java/lang/Integer", "(I)Ljava/lang/Integer;", v); break;
        case 'J': v.j = va_arg(ap, jlong); o = box(e, "java/lang/Long", "(J)Ljava/lang/Long;", v); break;
        case 'Z': v.z = (jboolean) va_arg(ap, int); o = box(e, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", v); break;
        default: o = va_arg(ap, jobject);
        }
        (*e)->SetObjectArrayElement(e, args, i, o);
    }
    va_end(ap);
    if ((*e)->ExceptionCheck(e))
        return NULL;

    /* Looked up on each call: FindClass uses the loader of the class declaring the native method. */
    jclass n = (*e)->FindClass(e, "fvstub/Native");
    jmethodID m = n ? (*e)->GetStaticMethodID(e, n, "call",
            "(Ljava/lang/String;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;") : NULL;
    if (!m)
        return NULL;
    jobject r = (*e)->CallStaticObjectMethod(e, n, m, (*e)->NewStringUTF(e, name), self, args);
    return (*e)->ExceptionCheck(e) ? NULL : r;
}

static jint asInt(JNIEnv *e, jobject r)
{
    return r ? (*e)->CallIntMethod(e, r, (*e)->GetMethodID(e, (*e)->FindClass(e, "java/lang/Number"), "intValue", "()I")) : 0;
}

static jlong asLong(JNIEnv *e, jobject r)
{
    return r ? (*e)->CallLongMethod(e, r, (*e)->GetMethodID(e, (*e)->FindClass(e, "java/lang/Number"), "longValue", "()J")) : 0;
}

static jboolean asBool(JNIEnv *e, jobject r)
{
    return r ? (*e)->CallBooleanMethod(e, r, (*e)->GetMethodID(e, (*e)->FindClass(e, "java/lang/Boolean"), "booleanValue", "()Z")) : JNI_FALSE;
}

/* J(return type, class, method, parameters...) declares one entry point; static methods get
 * their jclass as o. GO(sig, arguments...) forwards the call. */
#define J(ret, cls, m, ...) JNIEXPORT ret JNICALL Java_com_garralia_android_fvcore_##cls##_##m(JNIEnv *e, jobject o, ##__VA_ARGS__)
#define GO(sig, ...) go(e, o, __func__, sig, ##__VA_ARGS__)

/* FVCore (static) */
J(jstring, FVCore, BuildVersion) { return GO(""); }
J(void, FVCore, LoggerSetPrintLevelNative, jint level) { GO("I", level); }
J(void, FVCore, LoggerWrite, jint level, jstring tag, jstring msg) { GO("ILL", level, tag, msg); }

/* FVClient */
J(void, FVClient, test) { GO(""); }
J(void, FVClient, resetState) { GO(""); }
J(jboolean, FVClient, prepare) { return asBool(e, GO("")); }
J(void, FVClient, work, jint timeoutSeconds) { GO("I", timeoutSeconds); }
J(void, FVClient, switchStateStopped, jstring type, jstring msg) { GO("LL", type, msg); }
J(jboolean, FVClient, attachDev, jint fd) { return asBool(e, GO("I", fd)); }
J(void, FVClient, onClientNetReady) { GO(""); }
J(jboolean, FVClient, isWorkStateChanged) { return asBool(e, GO("")); }
J(void, FVClient, clean) { GO(""); }
J(jstring, FVClient, getFailureType) { return GO(""); }
J(jstring, FVClient, getFailureMessage) { return GO(""); }
J(jstring, FVClient, getClientVirtualIp) { return GO(""); }
J(jstring, FVClient, getServerVirtualIp) { return GO(""); }
J(jint, FVClient, getState) { return asInt(e, GO("")); }
J(jint, FVClient, getDevMtu) { return asInt(e, GO("")); }
J(jlong, FVClient, getNetTxBytes) { return asLong(e, GO("")); }
J(jlong, FVClient, getNetRxBytes) { return asLong(e, GO("")); }
J(jstring, FVClient, getDnsServersNative) { return GO(""); }

/* FVNetClient */
J(void, FVNetClient, appInit, jstring dir, jstring name, jstring value, jstring params) { GO("LLLL", dir, name, value, params); }
J(void, FVNetClient, appCancel) { GO(""); }
J(void, FVNetClient, appUserLogout) { GO(""); }
J(jboolean, FVNetClient, appUserIsAnonymous) { return asBool(e, GO("")); }
J(jboolean, FVNetClient, appCheckPageKeyword) { return asBool(e, GO("")); }
J(void, FVNetClient, appRefreshCachedLoginSync) { GO(""); }
J(void, FVNetClient, appRemoveCachedResponse, jstring key) { GO("L", key); }
J(jstring, FVNetClient, appCachedResponseString, jstring key) { return GO("L", key); }
J(jint, FVNetClient, appCachedResponseMtime, jstring key) { return asInt(e, GO("L", key)); }
J(jboolean, FVNetClient, appCachedResponseExpired, jstring key, jint sec) { return asBool(e, GO("LI", key, sec)); }
J(jstring, FVNetClient, appCachedNetworkDataString, jstring url, jstring check) { return GO("LL", url, check); }
J(jstring, FVNetClient, appClientUniqueId) { return GO(""); }
J(void, FVNetClient, appSetLoginInfo, jstring user, jstring pass) { GO("LL", user, pass); }
J(jint, FVNetClient, httpRequestNewId) { return asInt(e, GO("")); }
J(void, FVNetClient, httpRequestStart, jint id, jobject request) { GO("IL", id, request); }
J(void, FVNetClient, httpRequestCancel, jint id) { GO("I", id); }
J(void, FVNetClient, httpRequestCancelAll) { GO(""); }
J(void, FVNetClient, appApiLoginSync, jint id, jstring tag, jstring post) { GO("ILL", id, tag, post); }
J(void, FVNetClient, appHttpRequestParams, jint id, jstring tag, jstring url, jstring post) { GO("ILLL", id, tag, url, post); }
J(void, FVNetClient, appDownloadNetworkData, jint id, jstring tag, jstring url) { GO("ILL", id, tag, url); }

/* FVPingManager */
J(void, FVPingManager, init, jstring file, jstring folder) { GO("LL", file, folder); }
J(void, FVPingManager, stopSync) { GO(""); }
J(void, FVPingManager, stopAsync) { GO(""); }
J(jstring, FVPingManager, fetchReportsNative) { return GO(""); }
J(jstring, FVPingManager, getReportNative, jstring host) { return GO("L", host); }
J(void, FVPingManager, pingMulti, jint work, jstring hosts, jint outdate) { GO("ILI", work, hosts, outdate); }
J(void, FVPingManager, pingSingle, jstring hosts) { GO("L", hosts); }

/* FVPing */
J(void, FVPing, init, jstring file) { GO("L", file); }
J(void, FVPing, stop) { GO(""); }
J(void, FVPing, pingSingle, jstring target) { GO("L", target); }
J(void, FVPing, pingMulti, jint work, jstring targets, jint mode) { GO("ILI", work, targets, mode); }
J(jstring, FVPing, fetchReportsNative) { return GO(""); }
J(jstring, FVPing, getReportNative, jstring key) { return GO("L", key); }

/* FVRoute */
J(void, FVRoute, prepareRoutes, jint mode, jstring items, jstring excludeItem) { GO("ILL", mode, items, excludeItem); }
J(void, FVRoute, processRoute, jstring line) { GO("L", line); }
J(jstring, FVRoute, generateRoutesNative, jint maxMs) { return GO("I", maxMs); }
J(void, FVRoute, cleanup) { GO(""); }
