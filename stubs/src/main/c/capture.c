/*
 * Stand-in for the native "capture" library of com.renvaza.network.ethernet.EthernetCapture, for
 * Linux: the library identifier and the capture devices of this machine (the network interfaces
 * from getifaddrs: name, loopback flag, MAC address and IPv4 addresses with netmask and broadcast
 * or point-to-point address), as the topology discovery reads its own interfaces; capturing and
 * sending frames over libpcap (Debian libpcap-dev): a capture of a given time or packet count, a
 * running capture (startCapture blocks until stopCapture, reports its start and end through
 * EthernetCapture.setCapturing, and getCapturedPackets hands over what it received since the last
 * call) and sending a frame with the given source and destination addresses written into its
 * header. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux capture.c -o libcapture.so -lpcap
 */
#include <jni.h>
#include <pcap.h>
#include <pthread.h>
#include <stdlib.h>
#include <sys/time.h>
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

static const char *orEmpty(const char *s)
{
    return s != NULL ? s : "";
}

JNIEXPORT jstring JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCaptureLibraryIdentifierNative(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, pcap_lib_version());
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
            /* an address that the interface lacks is empty: the HiDiscovery service hands them on as CORBA strings */
            setString(env, info, "address", orEmpty(ipv4(b->ifa_addr, buf)));
            setString(env, info, "netmask", orEmpty(ipv4(b->ifa_netmask, buf)));
            const struct sockaddr *other = b->ifa_ifu.ifu_broadaddr;
            int p2p = (b->ifa_flags & IFF_POINTOPOINT) != 0;
            setString(env, info, "destinationAddress", p2p ? orEmpty(ipv4(other, buf)) : "");
            setString(env, info, "broadcastAddress", p2p ? "" : orEmpty(ipv4(other, buf)));
            (*env)->SetObjectArrayElement(env, infos, i++, info);
        }
        (*env)->SetObjectField(env, device,
                (*env)->GetFieldID(env, deviceClass, "addresses", "[Lcom/renvaza/network/ethernet/CaptureDeviceAddressInfo;"), infos);
        (*env)->SetObjectArrayElement(env, devices, d++, device);
    }
    freeifaddrs(all);
    return devices;
}

static void throwEthernet(JNIEnv *env, const char *cls, const char *message)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), message);
}

#define ETHERNET_EXCEPTION "com/renvaza/network/ethernet/EthernetException"
#define NOT_CAPTURING "com/renvaza/network/ethernet/NotCapturingEthException"

/* opens the named device with the filter; NULL with an EthernetException thrown on failure */
static pcap_t *openDevice(JNIEnv *env, jstring jname, jstring jfilter, jboolean promiscuous)
{
    char err[PCAP_ERRBUF_SIZE] = "";
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    pcap_t *p = pcap_create(name, err);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    if (p == NULL) {
        throwEthernet(env, ETHERNET_EXCEPTION, err);
        return NULL;
    }
    pcap_set_snaplen(p, 65535);
    pcap_set_promisc(p, promiscuous);
    pcap_set_timeout(p, 100);
    pcap_set_immediate_mode(p, 1);
    if (pcap_activate(p) < 0) {
        throwEthernet(env, ETHERNET_EXCEPTION, pcap_geterr(p));
        pcap_close(p);
        return NULL;
    }
    if (jfilter != NULL) {
        const char *filter = (*env)->GetStringUTFChars(env, jfilter, NULL);
        struct bpf_program program;
        int failed = filter[0] != '\0'
                && (pcap_compile(p, &program, filter, 1, PCAP_NETMASK_UNKNOWN) < 0 || pcap_setfilter(p, &program) < 0);
        if (filter[0] != '\0' && !failed) {
            pcap_freecode(&program);
        }
        (*env)->ReleaseStringUTFChars(env, jfilter, filter);
        if (failed) {
            throwEthernet(env, ETHERNET_EXCEPTION, pcap_geterr(p));
            pcap_close(p);
            return NULL;
        }
    }
    return p;
}

/* received frames, in order */
struct frames {
    int count, capacity;
    u_char **data;
    int *length;
};

static void collect(u_char *user, const struct pcap_pkthdr *header, const u_char *bytes)
{
    struct frames *f = (struct frames *) user;
    if (f->count == f->capacity) {
        f->capacity = f->capacity ? 2 * f->capacity : 16;
        f->data = realloc(f->data, f->capacity * sizeof *f->data);
        f->length = realloc(f->length, f->capacity * sizeof *f->length);
    }
    f->data[f->count] = malloc(header->caplen);
    memcpy(f->data[f->count], bytes, header->caplen);
    f->length[f->count++] = header->caplen;
}

/* the frames as an EthernetPacket[]; empties the list */
static jobjectArray toPackets(JNIEnv *env, struct frames *f)
{
    jclass packetClass = (*env)->FindClass(env, "com/renvaza/network/ethernet/EthernetPacket");
    jmethodID init = (*env)->GetMethodID(env, packetClass, "<init>", "([B)V");
    jobjectArray packets = (*env)->NewObjectArray(env, f->count, packetClass, NULL);
    for (int i = 0; i < f->count; i++) {
        jbyteArray data = (*env)->NewByteArray(env, f->length[i]);
        (*env)->SetByteArrayRegion(env, data, 0, f->length[i], (const jbyte *) f->data[i]);
        (*env)->SetObjectArrayElement(env, packets, i, (*env)->NewObject(env, packetClass, init, data));
        (*env)->DeleteLocalRef(env, data);
        free(f->data[i]);
    }
    f->count = 0;
    return packets;
}

static long long millis(void)
{
    struct timeval now;
    gettimeofday(&now, NULL);
    return now.tv_sec * 1000LL + now.tv_usec / 1000;
}

JNIEXPORT jobjectArray JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_capturePacketsNative(JNIEnv *env, jclass cls,
        jstring name, jstring filter, jint maxDuration, jint maxPackets, jboolean promiscuous)
{
    pcap_t *p = openDevice(env, name, filter, promiscuous);
    if (p == NULL) {
        return NULL;
    }
    struct frames f = { 0, 0, NULL, NULL };
    long long end = millis() + maxDuration;
    do {
        if (pcap_dispatch(p, maxPackets - f.count, collect, (u_char *) &f) < 0) {
            throwEthernet(env, ETHERNET_EXCEPTION, pcap_geterr(p));
            break;
        }
    } while (f.count < maxPackets && millis() < end);
    pcap_close(p);
    jobjectArray packets = (*env)->ExceptionCheck(env) ? NULL : toPackets(env, &f);
    free(f.data);
    free(f.length);
    return packets;
}

/* the running capture of startCapture */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pcap_t *running;
static int stopping;
static struct frames captured;

static void collectLocked(u_char *user, const struct pcap_pkthdr *header, const u_char *bytes)
{
    pthread_mutex_lock(&lock);
    collect(user, header, bytes);
    pthread_mutex_unlock(&lock);
}

static void setCapturing(JNIEnv *env, jclass cls, int capturing)
{
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "setCapturing", "(I)V"), capturing);
}

JNIEXPORT void JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_startCapture(JNIEnv *env, jclass cls,
        jstring name, jstring filter, jboolean promiscuous)
{
    pthread_mutex_lock(&lock);
    int busy = running != NULL;
    pthread_mutex_unlock(&lock);
    if (busy) {
        throwEthernet(env, ETHERNET_EXCEPTION, "capturing already started");
        return;
    }
    pcap_t *p = openDevice(env, name, filter, promiscuous);
    if (p == NULL) {
        return;
    }
    pthread_mutex_lock(&lock);
    running = p;
    stopping = 0;
    pthread_mutex_unlock(&lock);
    setCapturing(env, cls, 1);
    int result = 0;
    while (!stopping && result >= 0) {
        result = pcap_dispatch(p, -1, collectLocked, (u_char *) &captured);
    }
    if (result == -1) {
        throwEthernet(env, ETHERNET_EXCEPTION, pcap_geterr(p));
    }
    pthread_mutex_lock(&lock);
    running = NULL;
    for (int i = 0; i < captured.count; i++) {
        free(captured.data[i]);
    }
    captured.count = 0;
    pthread_mutex_unlock(&lock);
    pcap_close(p);
    jthrowable pending = (*env)->ExceptionOccurred(env);
    (*env)->ExceptionClear(env);
    setCapturing(env, cls, 0);
    if (pending != NULL) {
        (*env)->Throw(env, pending);
    }
}

JNIEXPORT void JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_stopCapture(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    if (running != NULL) {
        stopping = 1;
        pcap_breakloop(running);
    }
    int wasRunning = running != NULL;
    pthread_mutex_unlock(&lock);
    if (!wasRunning) {
        throwEthernet(env, NOT_CAPTURING, "not capturing");
    }
}

JNIEXPORT jobjectArray JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_getCapturedPackets(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    jobjectArray packets = running != NULL ? toPackets(env, &captured) : NULL;
    pthread_mutex_unlock(&lock);
    if (packets == NULL) {
        throwEthernet(env, NOT_CAPTURING, "not capturing");
    }
    return packets;
}

JNIEXPORT void JNICALL Java_com_renvaza_network_ethernet_EthernetCapture_sendNative(JNIEnv *env, jclass cls,
        jstring name, jbyteArray source, jbyteArray destination, jbyteArray packet)
{
    pcap_t *p = openDevice(env, name, NULL, 0);
    if (p == NULL) {
        return;
    }
    jsize length = (*env)->GetArrayLength(env, packet);
    jbyte *frame = malloc(length);
    (*env)->GetByteArrayRegion(env, packet, 0, length, frame);
    if (length >= 12) {
        (*env)->GetByteArrayRegion(env, destination, 0, 6, frame);
        (*env)->GetByteArrayRegion(env, source, 0, 6, frame + 6);
    }
    if (!(*env)->ExceptionCheck(env) && pcap_sendpacket(p, (const u_char *) frame, length) != 0) {
        throwEthernet(env, ETHERNET_EXCEPTION, pcap_geterr(p));
    }
    free(frame);
    pcap_close(p);
}
