package com.renvaza.common.utils.releasablestuff;

/**
 * A releasable that hands its releasing on to a releaser of its own; it is told when it is added
 * to or removed from a parent releaser.
 */
public interface ReleaserDelegator {

    void notifyAddedToParent(Releaser parent);

    void notifyRemovedFromParent(Releaser parent);
}
