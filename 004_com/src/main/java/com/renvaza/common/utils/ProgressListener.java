package com.renvaza.common.utils;

import java.util.EventListener;

/**
 * Told when a process of loading or writing data starts and stops.
 */
public interface ProgressListener extends EventListener {

    void startProgress(ProgressEvent e);

    void stopProgress(ProgressEvent e);
}
