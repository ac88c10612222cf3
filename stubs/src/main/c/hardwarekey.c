/*
 * Stand-in for the native "hardwarekey" library: reads the hardware of this (Linux) machine that
 * HardwareAnalyzer.fillKey asks for, from /proc and /sys, and stores it in the HardwareData
 * fields as text: cpu ("Cpus=N", "Model=..."), memory ("Total=... kB"), disk (model of the first
 * disk), network ("Adapter0=AABBCCDDEEFF", ... one line per adapter with a MAC address) and
 * display ("Display0=VVVV:DDDD", ... PCI vendor and device id of each display controller, empty
 * when the machine has none). The other fields keep their defaults. Build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux hardwarekey.c -o libhardwarekey.so
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <string.h>

static void set_field(JNIEnv *env, jobject data, const char *name, const char *value, int keep_empty)
{
    jclass cls = (*env)->GetObjectClass(env, data);
    jfieldID field = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    if (field != NULL && (keep_empty || value[0] != '\0')) {
        (*env)->SetObjectField(env, data, field, (*env)->NewStringUTF(env, value));
    }
}

static void trim(char *s)
{
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == ' ' || s[n - 1] == '\t')) {
        s[--n] = '\0';
    }
}

static int read_line(const char *path, char *buf, size_t size)
{
    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return 0;
    }
    int ok = fgets(buf, (int) size, f) != NULL;
    fclose(f);
    if (ok) {
        trim(buf);
    }
    return ok;
}

static void read_cpu(char *out, size_t size)
{
    char line[512], model[256] = "";
    int cpus = 0;
    FILE *f = fopen("/proc/cpuinfo", "r");
    if (f == NULL) {
        return;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, "processor", 9) == 0) {
            cpus++;
        } else if (model[0] == '\0' && strncmp(line, "model name", 10) == 0) {
            char *colon = strchr(line, ':');
            if (colon != NULL) {
                snprintf(model, sizeof model, "%s", colon + 2);
                trim(model);
            }
        }
    }
    fclose(f);
    snprintf(out, size, "Cpus=%d\nModel=%s\n", cpus, model);
}

static void read_memory(char *out, size_t size)
{
    char line[256];
    FILE *f = fopen("/proc/meminfo", "r");
    if (f == NULL) {
        return;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, "MemTotal:", 9) == 0) {
            char *v = line + 9;
            while (*v == ' ') {
                v++;
            }
            trim(v);
            snprintf(out, size, "Total=%s\n", v);
            break;
        }
    }
    fclose(f);
}

static void read_disk(char *out, size_t size)
{
    DIR *dir = opendir("/sys/block");
    struct dirent *e;
    char path[512], model[256];
    if (dir == NULL) {
        return;
    }
    while ((e = readdir(dir)) != NULL) {
        if (e->d_name[0] == '.' || strncmp(e->d_name, "loop", 4) == 0 || strncmp(e->d_name, "ram", 3) == 0) {
            continue;
        }
        snprintf(path, sizeof path, "/sys/block/%s/device/model", e->d_name);
        if (read_line(path, model, sizeof model)) {
            snprintf(out, size, "Model=%s\n", model);
            break;
        }
    }
    closedir(dir);
}

static void read_network(char *out, size_t size)
{
    DIR *dir = opendir("/sys/class/net");
    struct dirent *e;
    char path[512], mac[64];
    int n = 0;
    size_t len = 0;
    if (dir == NULL) {
        return;
    }
    out[0] = '\0';
    while ((e = readdir(dir)) != NULL) {
        if (e->d_name[0] == '.' || strcmp(e->d_name, "lo") == 0) {
            continue;
        }
        snprintf(path, sizeof path, "/sys/class/net/%s/address", e->d_name);
        if (!read_line(path, mac, sizeof mac) || strcmp(mac, "00:00:00:00:00:00") == 0) {
            continue;
        }
        char hex[13];
        int j = 0;
        for (int i = 0; mac[i] != '\0' && j < 12; i++) {
            if (mac[i] != ':') {
                hex[j++] = (char) (mac[i] >= 'a' && mac[i] <= 'f' ? mac[i] - 32 : mac[i]);
            }
        }
        hex[j] = '\0';
        len += snprintf(out + len, size - len, "Adapter%d=%s\n", n++, hex);
        if (len >= size) {
            break;
        }
    }
    closedir(dir);
}

static void read_display(char *out, size_t size)
{
    DIR *dir = opendir("/sys/bus/pci/devices");
    struct dirent *e;
    char path[512], pciclass[64], vendor[64], device[64];
    int n = 0;
    size_t len = 0;
    out[0] = '\0';
    if (dir == NULL) {
        return;
    }
    while ((e = readdir(dir)) != NULL && len < size) {
        if (e->d_name[0] == '.') {
            continue;
        }
        snprintf(path, sizeof path, "/sys/bus/pci/devices/%s/class", e->d_name);
        /* PCI base class 0x03: display controller */
        if (!read_line(path, pciclass, sizeof pciclass) || strncmp(pciclass, "0x03", 4) != 0) {
            continue;
        }
        snprintf(path, sizeof path, "/sys/bus/pci/devices/%s/vendor", e->d_name);
        if (!read_line(path, vendor, sizeof vendor)) {
            continue;
        }
        snprintf(path, sizeof path, "/sys/bus/pci/devices/%s/device", e->d_name);
        if (!read_line(path, device, sizeof device)) {
            continue;
        }
        for (char *c = vendor; *c; c++) {
            *c = (char) (*c >= 'a' && *c <= 'f' ? *c - 32 : *c);
        }
        for (char *c = device; *c; c++) {
            *c = (char) (*c >= 'a' && *c <= 'f' ? *c - 32 : *c);
        }
        len += snprintf(out + len, size - len, "Display%d=%s:%s\n", n++, vendor + 2, device + 2);
    }
    closedir(dir);
}

JNIEXPORT void JNICALL Java_com_renvaza_ihivision_hardwarekey_HardwareAnalyzer_fillKey(JNIEnv *env, jclass cls, jobject data)
{
    char buf[4096];
    buf[0] = '\0';
    read_cpu(buf, sizeof buf);
    set_field(env, data, "cpu", buf, 0);
    buf[0] = '\0';
    read_memory(buf, sizeof buf);
    set_field(env, data, "memory", buf, 0);
    buf[0] = '\0';
    read_disk(buf, sizeof buf);
    set_field(env, data, "disk", buf, 0);
    buf[0] = '\0';
    read_network(buf, sizeof buf);
    set_field(env, data, "network", buf, 0);
    read_display(buf, sizeof buf);
    set_field(env, data, "display", buf, 1);
}
