/*
 * A Frame subclass that is built from a long handle.
 */
package sun.awt.windows;

import java.awt.Frame;

public class WEmbeddedFrame extends Frame {

    /**
     * Only Frame's no-argument constructor runs, and the handle is not kept.
     */
    public WEmbeddedFrame(long handle) {
    }

}
