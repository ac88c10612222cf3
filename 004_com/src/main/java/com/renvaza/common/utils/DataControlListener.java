package com.renvaza.common.utils;

import java.util.EventListener;

/**
 * Told whether loading or writing data succeeded.
 */
public interface DataControlListener extends EventListener {

    void loadOk(DataControlEvent e);

    void loadFailed(DataControlEvent e);

    void writeOk(DataControlEvent e);

    void writeFailed(DataControlEvent e);
}
