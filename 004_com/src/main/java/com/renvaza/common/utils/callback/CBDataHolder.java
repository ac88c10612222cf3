package com.renvaza.common.utils.callback;

/**
 * Holds the callback data that was fired last, for those that ask before the next one comes.
 */
public interface CBDataHolder<CB_T> {

    CB_T getCurrentCBData();
}
