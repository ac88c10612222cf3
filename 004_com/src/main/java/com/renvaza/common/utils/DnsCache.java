package com.renvaza.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the DNS names of addresses, so each address is looked up once until the cache is
 * deleted.
 */
public class DnsCache {

    private static final Map<String, String> DNS_NAMES = new ConcurrentHashMap<>();

    /**
     * The DNS name of the address, "" when it has none (the reverse lookup gives back the address
     * itself) or the address is not valid.
     */
    public static String requestDnsName(final String ipAddress) {
        if (ipAddress == null) {
            return "";
        }
        return DNS_NAMES.computeIfAbsent(ipAddress, DnsCache::lookup);
    }

    private static String lookup(String ipAddress) {
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            String name = address.getCanonicalHostName();
            return name.equals(address.getHostAddress()) ? "" : name;
        } catch (UnknownHostException | SecurityException e) {
            return "";
        }
    }

    /** Forgets all names, so the next requests look them up again. */
    public static void deleteCache() {
        DNS_NAMES.clear();
    }
}
