/*
 * Keeps a tree of releasable objects: on release, children go in insertion order, then a single
 * lastReleasable, and the child list is emptied afterwards. A child that is itself a Releaser gets
 * this support set as its parent when added and the link cleared when removed. A ReleaserDelegator
 * child is told of both events. getParentIfExists climbs these parent links toward an ancestor
 * whose owner class matches.
 */
package com.renvaza.common.utils.releasablestuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ReleaseSupport implements Releasable, Releaser {

    /**
     * The class of the delegator passed to the constructor, which getParentIfExists matches
     * against.
     */
    private final Class owner;
    private Releaser parent;
    private Releasable lastReleasable;

    public ReleaseSupport(ReleaserDelegator releaserDelegator) {
        this.owner = releaserDelegator.getClass();
    }

    private final List<Releasable> children = new ArrayList<>();

    @Override
    public void addReleasable(Releasable releasable) {
        children.add(releasable);
        if (releasable instanceof Releaser) {
            Releaser releaser = (Releaser) releasable;
            releaser.setParentReleaser(this);
        }
        if (releasable instanceof ReleaserDelegator) {
            ReleaserDelegator releaserDelegator = (ReleaserDelegator) releasable;
            releaserDelegator.notifyAddedToParent(this);
        }
    }

    @Override
    public void addLastReleasable(Releasable releasable) {
        this.lastReleasable = releasable;
    }

    @Override
    public void removeReleasable(Releasable releasable) {
        children.remove(releasable);
        if (releasable == lastReleasable) {
            lastReleasable = null;
        }
        if (releasable instanceof Releaser) {
            Releaser releaser = (Releaser) releasable;
            releaser.setParentReleaser(null);
        }
        if (releasable instanceof ReleaserDelegator) {
            ReleaserDelegator releaserDelegator = (ReleaserDelegator) releasable;
            releaserDelegator.notifyRemovedFromParent(this);
        }
    }

    @Override
    public void clear() {
        children.clear();
    }

    @Override
    public Iterator<Releasable> iterator() {
        return Collections.unmodifiableCollection(children).iterator();
    }

    @Override
    public void release(ReleaseContext ctx) {
        try {
            for (Releasable releasable : children) {
                // Skipping itself stops a support that was added to its own list from recursing
                // without end.
                if (releasable == this) {
                    continue;
                }
                // Each child has its own catch, so one failing release does not stop the rest, and
                // the error is dropped.
                try {
                    releasable.release(ctx);
                } catch (Throwable t) {
                }
            }
            if (lastReleasable != null) {
                try {
                    lastReleasable.release(ctx);
                } catch (Throwable t) {
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Runs even when the loop fails, so the children are dropped after every release.
            clear();
        }
    }

    @Override
    public Releaser getParentReleaser() {
        return parent;
    }

    @Override
    public void setParentReleaser(Releaser parent) {
        this.parent = parent;
    }

    @Override
    public Releaser getParentIfExists(Class clazz) {
        // Climbs while the owner is not a subtype of clazz, and with no parent left it returns
        // this support whether or not the owner matched. Asking for A from a support owned by A
        // returns that support at once.
        if (parent != null && !clazz.isAssignableFrom(owner)) {
            return parent.getParentIfExists(clazz);
        }
        return this;
    }

    @Override
    public Class getOwner() {
        return owner;
    }
}
