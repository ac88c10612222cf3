package com.renvaza.common.utils;

/**
 * A boolean that several threads share by reference, e.g. to ask a running task to stop; it is
 * also a monitor to wait on until the flag is set.
 */
public class Flag {

    public volatile boolean flag;

    /** A flag that is not set. */
    public Flag() {
        this(false);
    }

    public Flag(boolean flag) {
        this.flag = flag;
    }
}
