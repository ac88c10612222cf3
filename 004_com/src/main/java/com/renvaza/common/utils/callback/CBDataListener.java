package com.renvaza.common.utils.callback;

/**
 * Receives the data that a CBDataSender fires.
 */
public interface CBDataListener<CB_T> {

    void processCBData(CB_T data);
}
