package com.renvaza.common.utils.releasablestuff;

/**
 * Collects releasables and releases them together; releasers form a tree through their parents.
 */
public interface Releaser extends Iterable<Releasable> {

    void addReleasable(Releasable releasable);

    /** The releasable that is released after all others. */
    void addLastReleasable(Releasable releasable);

    void removeReleasable(Releasable releasable);

    void clear();

    Releaser getParentReleaser();

    void setParentReleaser(Releaser parent);

    /** The nearest releaser, this one or a parent, whose owner is of the given class. */
    Releaser getParentIfExists(Class clazz);

    Class getOwner();
}
