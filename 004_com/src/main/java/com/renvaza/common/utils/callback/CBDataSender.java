package com.renvaza.common.utils.callback;

import com.renvaza.common.utils.releasablestuff.Releasable;

/**
 * Fires callback data to its listeners; releasing it drops them.
 */
public interface CBDataSender<CB_T> extends Releasable {

    void addCBDataListener(CBDataListener<CB_T> listener);

    void removeCBDataListener(CBDataListener<CB_T> listener);
}
