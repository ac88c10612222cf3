/*
 * Stand-in for the native "capture" library of com.renvaza.network.ethernet.EthernetCapture, for
 * Linux: the library identifier and the capture devices of this machine (the network interfaces
 * from getifaddrs: name, loopback flag, MAC address and IPv4 addresses with netmask and broadcast
 * or point-to-point address), as the topology discovery reads its own interfaces. Capturing and
 * sending frames (libpcap) are not part of it. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux capture.c -o libcapture.so
 */
#include <jni.h>
#include <arpa/inet.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netpacket/packet.h>
#include <stdio.h>
#include <string.h>

static void setString(JNIEnv *env, jobject obj, const char *field, const char *value)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, obj, id, value != NULL ? (*env)->NewStringUTF(env, value) : NULL);
}

static const char *ipv4(const struct sockaddr *sa, char *buf)
{
    if (sa == NULL || sa->sa_family != AF_INET) {
        return NULL;
    }
    return inet_ntop(AF_INET, &((const struct sockaddr_in *) sa)->sin_addr, buf, INET_ADDRSTRLEN);
}

JNIEXPORT jstring JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCaptureLibraryIdentifierNative(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "capture stand-in (getifaddrs)");
}

JNIEXPORT jstring JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getBuildDate(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, __DATE__);
}

JNIEXPORT jobjectArray JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCaptureDevicesNative(JNIEnv *env, jclass cls)
{
    jclass deviceClass = (*env)->FindClass(env, "com/renvaza/network/ethernet/CaptureDevice");
    jclass infoClass = (*env)->FindClass(env, "com/renvaza/network/ethernet/CaptureDeviceAddressInfo");
    struct ifaddrs *all, *a, *b;
    if (getifaddrs(&all) != 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "com/renvaza/network/ethernet/EthernetException"), "getifaddrs failed");
        return NULL;
    }
    /* one device per interface: its AF_PACKET entry, which carries the MAC address */
    int count = 0;
    for (a = all; a != NULL; a = a->ifa_next) {
        if (a->ifa_addr != NULL && a->ifa_addr->sa_family == AF_PACKET) {
            count++;
        }
    }
    jobjectArray devices = (*env)->NewObjectArray(env, count, deviceClass, NULL);
    int d = 0;
    for (a = all; a != NULL; a = a->ifa_next) {
        if (a->ifa_addr == NULL || a->ifa_addr->sa_family != AF_PACKET) {
            continue;
        }
        jobject device = (*env)->AllocObject(env, deviceClass);
        setString(env, device, "name", a->ifa_name);
        setString(env, device, "description", a->ifa_name);
        (*env)->SetBooleanField(env, device, (*env)->GetFieldID(env, deviceClass, "loopback", "Z"),
                (a->ifa_flags & IFF_LOOPBACK) != 0);
        const struct sockaddr_ll *ll = (const struct sockaddr_ll *) a->ifa_addr;
        char mac[18] = "";
        if (ll->sll_halen == 6) {
            snprintf(mac, sizeof mac, "%02x:%02x:%02x:%02x:%02x:%02x", ll->sll_addr[0], ll->sll_addr[1],
                    ll->sll_addr[2], ll->sll_addr[3], ll->sll_addr[4], ll->sll_addr[5]);
        }
        setString(env, device, "macAddress", mac);
        int n = 0;
        for (b = all; b != NULL; b = b->ifa_next) {
            if (b->ifa_addr != NULL && b->ifa_addr->sa_family == AF_INET && strcmp(b->ifa_name, a->ifa_name) == 0) {
                n++;
            }
        }
        jobjectArray infos = (*env)->NewObjectArray(env, n, infoClass, NULL);
        int i = 0;
        for (b = all; b != NULL; b = b->ifa_next) {
            if (b->ifa_addr == NULL || b->ifa_addr->sa_family != AF_INET || strcmp(b->ifa_name, a->ifa_name) != 0) {
                continue;
            }
            char buf[INET_ADDRSTRLEN];
            jobject info = (*env)->AllocObject(env, infoClass);
            setString(env, info, "address", ipv4(b->ifa_addr, buf));
            setString(env, info, "netmask", ipv4(b->ifa_netmask, buf));
            const struct sockaddr *other = b->ifa_ifu.ifu_broadaddr;
            setString(env, info, (b->ifa_flags & IFF_POINTOPOINT) ? "destinationAddress" : "broadcastAddress", ipv4(other, buf));
            (*env)->SetObjectArrayElement(env, infos, i++, info);
        }
        (*env)->SetObjectField(env, device,
                (*env)->GetFieldID(env, deviceClass, "addresses", "[Lcom/renvaza/network/ethernet/CaptureDeviceAddressInfo;"), infos);
        (*env)->SetObjectArrayElement(env, devices, d++, device);
    }
    freeifaddrs(all);
    return devices;
}
