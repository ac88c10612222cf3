package com.renvaza.common.utils.remotewindow;

import java.awt.Frame;

/**
 * A program whose window is opened, raised and closed at the request of another process through
 * the remote window client.
 */
public interface RemoteControllable {

    /** Returns the main window of the program. */
    Frame getFrame();
}
