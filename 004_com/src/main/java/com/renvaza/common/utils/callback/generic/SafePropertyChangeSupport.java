package com.renvaza.common.utils.callback.generic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A PropertyChangeSupport whose listeners cannot break the firing: a listener that throws is
 * logged, and the remaining listeners still get the event.
 */
public class SafePropertyChangeSupport extends PropertyChangeSupport {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(SafePropertyChangeSupport.class.getName());

    public SafePropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }

    /**
     * Every other firing method ends here. As in the base class, nothing is fired when old and
     * new value are equal and not null.
     */
    @Override
    public void firePropertyChange(PropertyChangeEvent event) {
        Object oldValue = event.getOldValue();
        Object newValue = event.getNewValue();
        if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
            return;
        }
        String name = event.getPropertyName();
        for (PropertyChangeListener listener : getPropertyChangeListeners()) {
            if (listener instanceof PropertyChangeListenerProxy) {
                PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) listener;
                if (name == null || !name.equals(proxy.getPropertyName())) {
                    continue;
                }
                listener = proxy.getListener();
            }
            try {
                listener.propertyChange(event);
            } catch (Throwable t) {
                LOGGER.log(Level.WARNING, "Listener " + listener + " failed on " + name, t);
            }
        }
    }
}
