package com.renvaza.common.layout.common;

import java.util.EventObject;

/**
 * Basic class for ROYERE messages. A module handles a message of class M in its method
 * <code>handleM(M message)</code>.
 * @see Module
 * @see SynchronousMessage
 */
public abstract class RoyereMessage extends EventObject {

    /**
     * Additional data carried by the message
     */
    protected Object data = null;

    public RoyereMessage(Object source) {
        this(source, null);
    }

    public RoyereMessage(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        return super.toString() + (data == null ? " (no associated data)" : " Associated data: " + data);
    }
}
