/*
 * Stand-in for the native client library "fsjni". No cluster of storage or stream servers stands
 * behind it: it binds every native method of MapRTableTools, MarlinJniAdmin, MarlinJniListener
 * and MarlinJniProducer, and works in memory. Open and Get calls hand out handles counted from 1;
 * topics (name and partition count) and column families (name and id) live in small fixed
 * tables; Send acknowledges each record through its callback with a running offset. It keeps no
 * rows or records, so reads, scans and polls fill nothing; the other calls return 0.
 */
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include "com_galvitor_fs_jni_MapRTableTools.h"
#include "com_galvitor_fs_jni_MarlinJniAdmin.h"
#include "com_galvitor_fs_jni_MarlinJniListener.h"
#include "com_galvitor_fs_jni_MarlinJniProducer.h"

#define T(ret, name) JNIEXPORT ret JNICALL Java_com_galvitor_fs_jni_MapRTableTools_##name
#define A(ret, name) JNIEXPORT ret JNICALL Java_com_galvitor_fs_jni_MarlinJniAdmin_##name
#define L(ret, name) JNIEXPORT ret JNICALL Java_com_galvitor_fs_jni_MarlinJniListener_##name
#define P(ret, name) JNIEXPORT ret JNICALL Java_com_galvitor_fs_jni_MarlinJniProducer_##name
#define TA JNIEnv *e, jclass k, jlong c, jlong t
#define NENTRIES 64
#define NAMELEN 256

typedef struct { char name[NAMELEN]; int n; } entry; /* n > 0 marks an entry in use */
static entry topics[NENTRIES], families[NENTRIES];
static jlong handles, offsets;

/* Copies s into name; returns the index of the entry of table with that name, or -1. */
static int find(JNIEnv *e, entry *table, jstring s, char *name) {
  const char *chars = (*e)->GetStringUTFChars(e, s, NULL);
  int i;
  snprintf(name, NAMELEN, "%s", chars);
  (*e)->ReleaseStringUTFChars(e, s, chars);
  for (i = 0; i < NENTRIES; i++)
    if (table[i].n > 0 && !strcmp(table[i].name, name)) return i;
  return -1;
}

/* Puts name and n into a free entry of table: its index, or -1 when the table is full. */
static int add(entry *table, const char *name, int n) {
  int i;
  for (i = 0; i < NENTRIES; i++)
    if (table[i].n <= 0) {
      strcpy(table[i].name, name);
      table[i].n = n;
      return i;
    }
  return -1;
}

static void fail(JNIEnv *e, jobject err, int code) {
  (*e)->SetIntField(e, err, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, err), "error", "I"), code);
}

static jint create(JNIEnv *e, jstring s, jint parts) {
  char name[NAMELEN];
  if (parts <= 0) return EINVAL;
  if (find(e, topics, s, name) >= 0) return EEXIST;
  return add(topics, name, parts) < 0 ? ENOSPC : 0;
}

static jint topicInfo(JNIEnv *e, jstring s) {
  char name[NAMELEN];
  int i = find(e, topics, s, name);
  return i < 0 ? -ENOENT : topics[i].n;
}

static jbyteArray meta(JNIEnv *e, jstring s, jobject err) {
  char name[NAMELEN];
  if (find(e, topics, s, name) >= 0) return (*e)->NewByteArray(e, 0);
  fail(e, err, ENOENT);
  return NULL;
}

T(jint, FlushPuts)(TA) { return 0; }
T(jint, PutOrDeleteRPC)(TA, jobjectArray p, jboolean s, jboolean w, jboolean x, jobject u) {
  return 0;
}
T(jint, GetRPC)(TA, jobjectArray g, jboolean x, jobject u) { return 0; }
T(jint, IncrementRPC)(TA, jobject g, jboolean x, jobject u) { return 0; }
T(jint, AppendRPC)(TA, jobject p, jboolean x, jboolean r, jobject u) { return 0; }
T(jint, FreeArena)(TA, jlong a) { return 0; }
T(jint, CheckAndPutOrDeleteRPC)(TA, jbyteArray v, jboolean n, jint op, jbyteArray f,
                                jbyteArray q, jobject p, jboolean b, jobject u) {
  return 0;
}
T(jint, UpdateAndGetRPC)(TA, jbyteArray q, jboolean x, jboolean y, jobject r, jbyteArray w,
                         jobjectArray p, jboolean f, jobject u) {
  return 0;
}
T(jint, ScanNext)(TA, jlong s, jint n, jobjectArray r, jobject u) { return 0; }
T(jint, ScannerClose)(TA, jlong s) { return 0; }
T(jint, ScannerClearOldBuffer)(TA, jlong s) { return 0; }
T(jlong, GetScanner)(TA, jobject s, jobject u) { return ++handles; }
T(jlong, GetBulkLoader)(TA, jbyteArray path, jobject u) { return ++handles; }
T(jint, BulkLoaderAppend)(TA, jlong l, jobjectArray p, jobject u) { return 0; }
T(jint, BulkLoaderAppendEncoded)(TA, jlong l, jobjectArray p) { return 0; }
T(jint, BulkLoaderClose)(TA, jlong l) { return 0; }
T(jbyteArray, GetSchema)(TA, jlong m) { return (*e)->NewByteArray(e, 0); }
T(jstring, GetColumnFamilyName)(TA, jint id, jobject err) {
  if (id > 0 && id <= NENTRIES && families[id - 1].n > 0)
    return (*e)->NewStringUTF(e, families[id - 1].name);
  fail(e, err, ENOENT);
  return NULL;
}
T(jint, GetColumnFamilyId)(TA, jstring family, jobject err) {
  char name[NAMELEN];
  int i = find(e, families, family, name);
  if (i < 0 && (i = add(families, name, 1)) < 0) {
    fail(e, err, ENOSPC);
    return -1;
  }
  return i + 1;
}
T(jint, CheckAndReplaceOrDeleteRPC)(TA, jobject r, jobjectArray cols, jintArray ops,
                                    jbyteArray x, jobject j, jboolean d, jboolean in, jobject l) {
  return 0;
}
T(jint, CheckAndMutateRPC)(TA, jobject r, jobjectArray cols, jintArray ops, jbyteArray s,
                           jobject j, jboolean in, jobject l) {
  return 0;
}
T(jint, UpdateRecordRPC)(TA, jobject r, jobjectArray f, jintArray cols, jbyteArray v,
                         jboolean fr, jobject l) {
  return 0;
}

A(jlong, OpenAdmin)(JNIEnv *e, jobject o) { return ++handles; }
A(jint, CreateTopicWithDefaultFeeds)(JNIEnv *e, jobject o, jlong a, jstring s) {
  return create(e, s, 1);
}
A(jint, CreateTopic)(JNIEnv *e, jobject o, jlong a, jstring s, jint n) { return create(e, s, n); }
A(jint, EditTopic)(JNIEnv *e, jobject o, jlong a, jstring s, jint n) {
  char name[NAMELEN];
  int i = find(e, topics, s, name);
  if (n <= 0) return EINVAL;
  if (i < 0) return ENOENT;
  topics[i].n = n;
  return 0;
}
A(jint, DeleteTopic)(JNIEnv *e, jobject o, jlong a, jstring s) {
  char name[NAMELEN];
  int i = find(e, topics, s, name);
  if (i < 0) return ENOENT;
  topics[i].n = 0;
  return 0;
}
A(jbyteArray, GetTopicMetaEntry)(JNIEnv *e, jobject o, jlong a, jstring s, jobject err) {
  return meta(e, s, err);
}
A(jbyteArray, StatTopicFeed)(JNIEnv *e, jobject o, jlong a, jstring s, jint f, jboolean x,
                             jobject err) {
  return meta(e, s, err);
}
A(jbyteArray, StatFeedsOnTablet)(JNIEnv *e, jobject o, jlong a, jstring s, jint tb, jint n,
                                 jint r, jobject err) {
  return meta(e, s, err);
}
A(void, CloseAdmin)(JNIEnv *e, jobject o, jlong a) {}

L(jlong, OpenListener)(JNIEnv *e, jobject o, jstring id, jstring g, jint op, jboolean ar,
                       jboolean ac, jlong t, jlong ci, jint ap, jint fp, jint sm, jstring fc,
                       jstring db, jlong ps) {
  return ++handles;
}
L(jint, AssignmentList)(JNIEnv *e, jobject o, jlong c, jobject r) { return 0; }
L(jint, SubscriptionList)(JNIEnv *e, jobject o, jlong c, jobject r) { return 0; }
L(jint, SubscribeRegex)(JNIEnv *e, jobject o, jlong c, jstring s, jobject cb) { return 0; }
L(jint, SubscribeTopics)(JNIEnv *e, jobject o, jlong c, jobjectArray s, jobject cb) { return 0; }
L(jint, AssignFeeds)(JNIEnv *e, jobject o, jlong c, jobjectArray s, jintArray p) { return 0; }
L(jint, Unsubscribe)(JNIEnv *e, jobject o, jlong c) { return 0; }
L(jint, Poll)(JNIEnv *e, jobject o, jlong c, jlong t, jobject r) { return 0; }
L(void, Wakeup)(JNIEnv *e, jobject o, jlong c) {}
L(jint, Commit)(JNIEnv *e, jobject o, jlong c, jobjectArray s, jintArray p, jlongArray off,
                jboolean as, jobject cb) {
  return 0;
}
L(jint, CommitAll)(JNIEnv *e, jobject o, jlong c, jboolean as, jobject cb) { return 0; }
L(jint, Seek)(JNIEnv *e, jobject o, jlong c, jobjectArray s, jintArray p, jlongArray off) {
  return 0;
}
L(jint, QueryCursor)(JNIEnv *e, jobject o, jlong c, jstring s, jint p, jobject r) { return 0; }
L(jint, QueryPosition)(JNIEnv *e, jobject o, jlong c, jstring s, jint p, jobject r) { return 0; }
L(void, CloseListener)(JNIEnv *e, jobject o, jlong c) {}
L(jint, GetTopicInfo)(JNIEnv *e, jobject o, jlong c, jstring s) { return topicInfo(e, s); }
L(jint, GetTopicsFromStream)(JNIEnv *e, jobject o, jlong c, jstring s, jobject r) { return 0; }
L(jint, Pause)(JNIEnv *e, jobject o, jlong c, jobjectArray s, jintArray p) { return 0; }
L(jint, Resume)(JNIEnv *e, jobject o, jlong c, jobjectArray s, jintArray p) { return 0; }

P(jlong, OpenProducer)(JNIEnv *e, jobject o, jstring id, jint bs, jboolean z, jboolean as,
                       jlong i, jlong t, jlong ps, jstring s) {
  return ++handles;
}
P(jstring, GetDefaultClusterPath)(JNIEnv *e, jobject o, jlong c) {
  return (*e)->NewStringUTF(e, "/");
}
P(jint, Send)(JNIEnv *e, jobject o, jlong c, jlong d, jbyteArray v, jint n, jintArray tl,
              jintArray to, jobjectArray cbList, jint cbSize) {
  jint i;
  for (i = 0; i < cbSize && !(*e)->ExceptionCheck(e); i++) {
    jobject cb = (*e)->GetObjectArrayElement(e, cbList, i);
    jclass cls = (*e)->GetObjectClass(e, cb);
    (*e)->CallVoidMethod(e, cb, (*e)->GetMethodID(e, cls, "done",
                         "(IJLjava/lang/RuntimeException;)V"), 0, offsets++, NULL);
    if (!(*e)->ExceptionCheck(e))
      (*e)->CallVoidMethod(e, cb, (*e)->GetMethodID(e, cls, "onCompletion", "()V"));
    (*e)->DeleteLocalRef(e, cls);
    (*e)->DeleteLocalRef(e, cb);
  }
  return 0;
}
P(jint, Flush)(JNIEnv *e, jobject o, jlong c) { return 0; }
P(void, CloseProducer)(JNIEnv *e, jobject o, jlong c) {}
P(jint, GetTopicInfo)(JNIEnv *e, jobject o, jlong c, jstring s) { return topicInfo(e, s); }
