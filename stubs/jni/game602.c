/*
 * Stand-in for libgame602.so, the native library that com.a602.game602sdk.jsbridge.JniObject loads.
 * Only the native method the app calls: getStatisticSign(Statistic). The real signing rule is not known, so this
 * stand-in signs the startup fields with the SDK's one plain rule (CommonUtils' sign helpers and
 * stubs/server/stubserver/A602Api.sign): the fields with a value, sorted by their request name, as k=v joined
 * with '&', then MD5 as upper-case hex (computed with java.security.MessageDigest through JNI).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Request name and Statistic getter, sorted by request name. */
static const char *FIELDS[][2] = {
    {"deviceId", "getDeviceId"},
    {"game_package_id", "getGame_package_id"},
    {"gameid", "getGameid"},
    {"is_first", "getIs_first"},
    {"package_name", "getPackage_name"},
    {"promote_id", "getPromote_id"},
    {"suid", "getSuid"},
    {"uid", "getUid"},
    {"version", "getVersion"},
};

JNIEXPORT jstring JNICALL
Java_com_a602_game602sdk_jsbridge_JniObject_getStatisticSign(JNIEnv *env, jclass clazz, jobject statistic) {
    size_t cap = 256, len = 0;
    char *text = malloc(cap);
    size_t i;
    jclass cls;
    jclass mdClass;
    jmethodID getInstance, digest;
    jobject md;
    jbyteArray input, output;
    jsize outLen;
    jbyte *bytes;
    char hex[33];
    static const char DIGITS[] = "0123456789ABCDEF";

    if (text == NULL) {
        return NULL;
    }
    text[0] = '\0';
    if (statistic == NULL) {
        free(text);
        return (*env)->NewStringUTF(env, "");
    }
    cls = (*env)->GetObjectClass(env, statistic);
    for (i = 0; i < sizeof(FIELDS) / sizeof(FIELDS[0]); i++) {
        jmethodID getter = (*env)->GetMethodID(env, cls, FIELDS[i][1], "()Ljava/lang/String;");
        jstring value;
        const char *utf;
        size_t need;
        if (getter == NULL) {
            free(text);
            return NULL; /* NoSuchMethodError is pending */
        }
        value = (jstring) (*env)->CallObjectMethod(env, statistic, getter);
        if (value == NULL) {
            continue;
        }
        utf = (*env)->GetStringUTFChars(env, value, NULL);
        if (utf[0] != '\0') {
            need = len + strlen(FIELDS[i][0]) + strlen(utf) + 3;
            if (need > cap) {
                while (need > cap) {
                    cap *= 2;
                }
                text = realloc(text, cap);
            }
            if (len > 0) {
                text[len++] = '&';
            }
            len += (size_t) sprintf(text + len, "%s=%s", FIELDS[i][0], utf);
        }
        (*env)->ReleaseStringUTFChars(env, value, utf);
        (*env)->DeleteLocalRef(env, value);
    }

    mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    getInstance = (*env)->GetStaticMethodID(env, mdClass, "getInstance",
                                            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    digest = (*env)->GetMethodID(env, mdClass, "digest", "([B)[B");
    md = (*env)->CallStaticObjectMethod(env, mdClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    input = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, input, 0, (jsize) len, (const jbyte *) text);
    free(text);
    output = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, input);
    outLen = (*env)->GetArrayLength(env, output);
    bytes = (*env)->GetByteArrayElements(env, output, NULL);
    for (i = 0; i < (size_t) outLen && i < 16; i++) {
        unsigned char b = (unsigned char) bytes[i];
        hex[2 * i] = DIGITS[b >> 4];
        hex[2 * i + 1] = DIGITS[b & 0xf];
    }
    hex[32] = '\0';
    (*env)->ReleaseByteArrayElements(env, output, bytes, JNI_ABORT);
    return (*env)->NewStringUTF(env, hex);
}
