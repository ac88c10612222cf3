/*
 * Stand-in for the native "rawsocket" library of com.renvaza.network.ip.RawSocket (ICMP ping of
 * the ping service), for Linux: raw IPv4 sockets (root or CAP_NET_RAW), the ARP cache from
 * /proc/net/arp. The return values are the indexes of RawSocket.ReturnCode. A receive fills the
 * fields sender (4 bytes) and replyData (the IP packet with its header) of the Data object, and
 * leaves them null when nothing came in time. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux rawsocket.c -o librawsocket.so
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <netinet/in.h>
#include <stdio.h>
#include <string.h>
#include <sys/select.h>
#include <sys/socket.h>
#include <unistd.h>

enum { OK, INSUFFICIENT_PRIVILEGES, NOT_SUPPORTED, INVALID_ARGUMENTS, NOT_OPEN, WSA_CLEANUP, SEND_BUFFER_FULL };

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_getpid(JNIEnv *env, jclass cls)
{
    return getpid();
}

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_getProtocolId(JNIEnv *env, jclass cls, jstring protocol)
{
    const char *name = (*env)->GetStringUTFChars(env, protocol, NULL);
    struct protoent *entry = getprotobyname(name);
    /* without /etc/protocols the common numbers of RFC 790 */
    jint id = entry != NULL ? entry->p_proto
        : strcasecmp(name, "icmp") == 0 ? IPPROTO_ICMP
        : strcasecmp(name, "tcp") == 0 ? IPPROTO_TCP
        : strcasecmp(name, "udp") == 0 ? IPPROTO_UDP : -1;
    (*env)->ReleaseStringUTFChars(env, protocol, name);
    return id;
}

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_socketOpen(JNIEnv *env, jobject self, jint protocolId)
{
    if (protocolId < 0) {
        return INVALID_ARGUMENTS;
    }
    int fd = socket(AF_INET, SOCK_RAW, protocolId);
    if (fd < 0) {
        return errno == EPERM || errno == EACCES ? INSUFFICIENT_PRIVILEGES : NOT_SUPPORTED;
    }
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "fileDescriptor", "I");
    (*env)->SetIntField(env, self, field, fd);
    return OK;
}

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_socketClose(JNIEnv *env, jobject self, jint fd)
{
    return fd < 0 || close(fd) != 0 ? NOT_OPEN : OK;
}

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_socketSend(JNIEnv *env, jobject self, jint fd,
        jint protocolId, jint ttl, jbyteArray address, jbyteArray data)
{
    if (fd < 0) {
        return NOT_OPEN;
    }
    if ((*env)->GetArrayLength(env, address) != 4) {
        return INVALID_ARGUMENTS;
    }
    if (ttl >= 0 && setsockopt(fd, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl) != 0) {
        return INVALID_ARGUMENTS;
    }
    struct sockaddr_in dest;
    memset(&dest, 0, sizeof dest);
    dest.sin_family = AF_INET;
    (*env)->GetByteArrayRegion(env, address, 0, 4, (jbyte *) &dest.sin_addr);
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    ssize_t sent = sendto(fd, bytes, length, 0, (struct sockaddr *) &dest, sizeof dest);
    int error = errno;
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (sent >= 0) {
        return OK;
    }
    return error == EAGAIN || error == ENOBUFS ? SEND_BUFFER_FULL : error == EPERM ? INSUFFICIENT_PRIVILEGES : INVALID_ARGUMENTS;
}

static void set_bytes(JNIEnv *env, jobject data, const char *name, const void *bytes, int length)
{
    jbyteArray array = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) bytes);
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, data), name, "[B");
    (*env)->SetObjectField(env, data, field, array);
}

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_socketReceive(JNIEnv *env, jobject self, jint fd,
        jobject data, jint secs, jint usecs)
{
    if (fd < 0) {
        return NOT_OPEN;
    }
    fd_set readable;
    FD_ZERO(&readable);
    FD_SET(fd, &readable);
    struct timeval timeout = { secs < 0 ? 0 : secs, usecs < 0 ? 0 : usecs };
    int ready = select(fd + 1, &readable, NULL, NULL, &timeout);
    if (ready < 0) {
        return errno == EINTR ? OK : NOT_OPEN;
    }
    if (ready == 0) {
        return OK;
    }
    unsigned char packet[65536];
    struct sockaddr_in sender;
    socklen_t senderLength = sizeof sender;
    ssize_t length = recvfrom(fd, packet, sizeof packet, 0, (struct sockaddr *) &sender, &senderLength);
    if (length < 0) {
        return errno == EINTR || errno == EAGAIN ? OK : NOT_OPEN;
    }
    set_bytes(env, data, "sender", &sender.sin_addr, 4);
    set_bytes(env, data, "replyData", packet, (int) length);
    return OK;
}

JNIEXPORT jint JNICALL Java_com_renvaza_network_ip_RawSocket_lookupArpCache(JNIEnv *env, jclass cls,
        jbyteArray ipAddress, jbyteArray macAddress)
{
    unsigned char ip[4];
    if ((*env)->GetArrayLength(env, ipAddress) != 4 || (*env)->GetArrayLength(env, macAddress) < 6) {
        return INVALID_ARGUMENTS;
    }
    (*env)->GetByteArrayRegion(env, ipAddress, 0, 4, (jbyte *) ip);
    char wanted[16];
    snprintf(wanted, sizeof wanted, "%u.%u.%u.%u", ip[0], ip[1], ip[2], ip[3]);
    FILE *arp = fopen("/proc/net/arp", "r");
    if (arp == NULL) {
        return NOT_SUPPORTED;
    }
    char line[256], address[64], mac[64];
    int result = INVALID_ARGUMENTS;
    while (fgets(line, sizeof line, arp) != NULL) {
        unsigned int m[6];
        /* IP address, HW type, flags, HW address, mask, device */
        if (sscanf(line, "%63s %*s %*s %63s", address, mac) == 2 && strcmp(address, wanted) == 0
                && sscanf(mac, "%x:%x:%x:%x:%x:%x", &m[0], &m[1], &m[2], &m[3], &m[4], &m[5]) == 6) {
            jbyte bytes[6];
            for (int i = 0; i < 6; i++) {
                bytes[i] = (jbyte) m[i];
            }
            (*env)->SetByteArrayRegion(env, macAddress, 0, 6, bytes);
            result = OK;
            break;
        }
    }
    fclose(arp);
    return result;
}
