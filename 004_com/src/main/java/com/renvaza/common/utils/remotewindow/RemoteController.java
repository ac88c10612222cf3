package com.renvaza.common.utils.remotewindow;

/**
 * Takes over a program's window once it is shown: the program hands itself to the controller,
 * which then opens, raises and closes it at the request of another process.
 */
public interface RemoteController {

    /** Called by the program once its window is visible. */
    void setControllable(RemoteControllable controllable);
}
