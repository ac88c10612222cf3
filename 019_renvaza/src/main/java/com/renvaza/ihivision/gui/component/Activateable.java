package com.renvaza.ihivision.gui.component;

/**
 * Interface to deactivate / activate components.    
 */
public interface Activateable
{
    /**
     * Implemented by components that can be switched between active and inactive.
     */
    public void setActive(boolean active);
    public boolean isActive();
}
