/*
 * Wraps each property change notification in a database transaction of the model's DbConnection,
 * so listeners run while that transaction is open. Each of the four firePropertyChange overloads
 * calls transactionBegin, delegates to the superclass and calls transactionEnd in a finally block.
 * The transaction is therefore closed even if a listener throws. The connection is looked up
 * through the HiVisionModel singleton on every call, not held in a field.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;

import java.beans.PropertyChangeEvent;

/**
 * A {@link java.beans.PropertyChangeSupport} that sends property changes inside a DB transaction
 *
 *
 */
public class PropertyChangeSupportDb extends SafePropertyChangeSupport {
    public PropertyChangeSupportDb(Object sourceBean) {
        super(sourceBean);
    }

    /** {@inheritDoc} */
    @Override
    public void firePropertyChange(PropertyChangeEvent evt) {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.firePropertyChange(evt);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.firePropertyChange(propertyName, oldValue, newValue);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        // Same pattern for int values; an exception from a listener still propagates, but only
        // after the transaction has been ended.
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.firePropertyChange(propertyName, oldValue, newValue);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.firePropertyChange(propertyName, oldValue, newValue);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }
}
