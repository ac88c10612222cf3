package com.renvaza.common.utils;

import java.util.EventObject;

/**
 * Tells that loading or writing the data of its source ended.
 */
public class DataControlEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public DataControlEvent(Object source) {
        super(source);
    }
}
