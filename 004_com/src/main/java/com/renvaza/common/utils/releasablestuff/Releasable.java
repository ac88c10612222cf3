package com.renvaza.common.utils.releasablestuff;

/**
 * Something that holds resources (listeners, windows, remote objects) and gives them back when it
 * is released.
 */
public interface Releasable {

    void release(ReleaseContext context);
}
