/*
 * Stand-in for the game's native library (libcocos2dcpp.so), the C++ side of PurchaseHelper's
 * native methods: a small product table for getPayDataStr, and billingCallBack reporting the
 * result it was given to the game's log (android.util.Log, tag "cocos2dcpp").
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

struct product {
	const char *name;  /* ProductName */
	const char *price; /* Price, in fen */
	const char *baidu; /* Baidu pay code */
};

/* indexed by the game's item id */
static const struct product products[] = {
	{"金币礼包", "200", "100001"},
	{"狙击枪", "600", "100002"},
	{"弹药补给", "100", "100003"},
};

JNIEXPORT jstring JNICALL
Java_com_evverix_sniper_PurchaseHelper_getPayDataStr(JNIEnv *env, jobject self, jint pid, jstring param)
{
	const char *value = "";
	if (pid >= 0 && pid < (jint) (sizeof(products) / sizeof(products[0]))) {
		const char *key = (*env)->GetStringUTFChars(env, param, NULL);
		if (strcmp(key, "ProductName") == 0) value = products[pid].name;
		else if (strcmp(key, "Price") == 0) value = products[pid].price;
		else if (strcmp(key, "Baidu") == 0) value = products[pid].baidu;
		(*env)->ReleaseStringUTFChars(env, param, key);
	}
	return (*env)->NewStringUTF(env, value);
}

JNIEXPORT void JNICALL
Java_com_evverix_sniper_PurchaseHelper_billingCallBack(JNIEnv *env, jobject self, jint result)
{
	char text[32];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	snprintf(text, sizeof(text), "billingCallBack %d", (int) result);
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}
