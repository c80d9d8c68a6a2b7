/*
 * libucgpac: the native side of lorraro.im.GdpPack.
 *
 * Frame (all integers big-endian):
 *   [int32 N][int16 seq][int32 opCode][int8 messageType][int32 bodyLen][body, UTF-8]
 * N counts every byte after itself (11 + body bytes). bodyLen is the body's length in UTF-16
 * chars, as GdpPack keeps it. The random key the server sends first is not used to code frames;
 * auth() derives the session counter from it (32-bit FNV-1a).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FRAME_HEAD 15

static int32_t rd32(const unsigned char *p) {
    return (int32_t) (((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3]);
}

static void wr32(unsigned char *p, int32_t v) {
    p[0] = (unsigned char) (v >> 24);
    p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8);
    p[3] = (unsigned char) v;
}

static jstring utf8(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "UTF-8");
}

JNIEXPORT jint JNICALL Java_lorraro_im_GdpPack_auth(JNIEnv *env, jclass cls, jbyteArray key, jint len) {
    uint32_t h = 2166136261u;
    jsize n = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    jbyte *b;
    jint i;
    if (len > n) {
        len = n;
    }
    if (len <= 0) {
        return (jint) h;
    }
    b = (*env)->GetByteArrayElements(env, key, NULL);
    for (i = 0; i < len; i++) {
        h ^= (unsigned char) b[i];
        h *= 16777619u;
    }
    (*env)->ReleaseByteArrayElements(env, key, b, JNI_ABORT);
    return (jint) h;
}

JNIEXPORT void JNICALL Java_lorraro_im_GdpPack_parse(JNIEnv *env, jobject self, jbyteArray frame,
                                                      jbyteArray key, jobject pack) {
    jsize n = (*env)->GetArrayLength(env, frame);
    jclass cls = (*env)->GetObjectClass(env, pack);
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID strInit = (*env)->GetMethodID(env, strCls, "<init>", "([BLjava/lang/String;)V");
    unsigned char *p;
    jint len, bodyBytes;
    jbyteArray body;
    if (n < FRAME_HEAD) {
        return;
    }
    p = (unsigned char *) (*env)->GetByteArrayElements(env, frame, NULL);
    len = rd32(p);
    bodyBytes = len - (FRAME_HEAD - 4);
    if (bodyBytes > n - FRAME_HEAD) {
        bodyBytes = n - FRAME_HEAD;
    }
    if (bodyBytes < 0) {
        bodyBytes = 0;
    }
    (*env)->SetIntField(env, pack, (*env)->GetFieldID(env, cls, "len", "I"), len);
    (*env)->SetShortField(env, pack, (*env)->GetFieldID(env, cls, "seq", "S"),
                          (jshort) ((p[4] << 8) | p[5]));
    (*env)->SetIntField(env, pack, (*env)->GetFieldID(env, cls, "opCode", "I"), rd32(p + 6));
    (*env)->SetByteField(env, pack, (*env)->GetFieldID(env, cls, "messageType", "B"), (jbyte) p[10]);
    (*env)->SetIntField(env, pack, (*env)->GetFieldID(env, cls, "bodyLen", "I"), rd32(p + 11));
    body = (*env)->NewByteArray(env, bodyBytes);
    (*env)->SetByteArrayRegion(env, body, 0, bodyBytes, (jbyte *) (p + FRAME_HEAD));
    (*env)->ReleaseByteArrayElements(env, frame, (jbyte *) p, JNI_ABORT);
    (*env)->SetObjectField(env, pack, (*env)->GetFieldID(env, cls, "bodyBuffer", "Ljava/lang/String;"),
                           (*env)->NewObject(env, strCls, strInit, body, utf8(env)));
}

JNIEXPORT jbyteArray JNICALL Java_lorraro_im_GdpPack_fill(JNIEnv *env, jobject self, jbyteArray key,
                                                           jobject pack) {
    jclass cls = (*env)->GetObjectClass(env, pack);
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, strCls, "getBytes", "(Ljava/lang/String;)[B");
    jobject text = (*env)->GetObjectField(env, pack,
                                          (*env)->GetFieldID(env, cls, "bodyBuffer", "Ljava/lang/String;"));
    jbyteArray body = NULL;
    jsize bodyBytes = 0;
    jshort seq = (*env)->GetShortField(env, pack, (*env)->GetFieldID(env, cls, "seq", "S"));
    unsigned char *out;
    jbyteArray result;
    if (text != NULL) {
        body = (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, utf8(env));
        bodyBytes = (*env)->GetArrayLength(env, body);
    }
    out = malloc(FRAME_HEAD + bodyBytes);
    wr32(out, FRAME_HEAD - 4 + bodyBytes);
    out[4] = (unsigned char) (seq >> 8);
    out[5] = (unsigned char) seq;
    wr32(out + 6, (*env)->GetIntField(env, pack, (*env)->GetFieldID(env, cls, "opCode", "I")));
    out[10] = (unsigned char) (*env)->GetByteField(env, pack, (*env)->GetFieldID(env, cls, "messageType", "B"));
    wr32(out + 11, (*env)->GetIntField(env, pack, (*env)->GetFieldID(env, cls, "bodyLen", "I")));
    if (bodyBytes > 0) {
        (*env)->GetByteArrayRegion(env, body, 0, bodyBytes, (jbyte *) (out + FRAME_HEAD));
    }
    result = (*env)->NewByteArray(env, FRAME_HEAD + bodyBytes);
    (*env)->SetByteArrayRegion(env, result, 0, FRAME_HEAD + bodyBytes, (jbyte *) out);
    free(out);
    return result;
}
