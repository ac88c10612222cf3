/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

import java.time.Instant;

/** A point in time, to the millisecond. */
public final class DateTime implements Comparable<DateTime> {

    private final long millis;

    /** @param millis milliseconds since 1970-01-01 UTC */
    public DateTime(long millis) {
        this.millis = millis;
    }

    public static DateTime currentTime() {
        return new DateTime(System.currentTimeMillis());
    }

    public static DateTime fromMillis(long millis) {
        return new DateTime(millis);
    }

    public long getMilliSeconds() {
        return millis;
    }

    @Override
    public int compareTo(DateTime o) {
        return Long.compare(millis, o.millis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTime && ((DateTime) o).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    @Override
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
