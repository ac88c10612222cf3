/*
 * Trap is a mutable holder for one trap entry: name, handling flag, token, message description,
 * component and two string lists. Its identity rests on name alone. equals, hashCode and compareTo
 * all look only at name, so two traps with the same name are equal and sort together even when
 * every other field differs. Ordering follows String.compareTo, which is case-sensitive.
 */
package com.renvaza.tools.psm.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Trap implements Comparable<Trap> {

    private String name;
    private boolean handleTrap;
    private String token;
    private String messageDescription;
    private String component;
    private List<String> reloadesProperties;
    private List<String> objectList;

    public Trap() {
        // Only reloadesProperties gets an empty ArrayList. objectList and every string stay null,
        // and handleTrap stays false.
        reloadesProperties = new ArrayList<>();
    }

    public Trap(String name, boolean handleTrap, String token, String messageDescription, String component, List<String> reloadesProperties) {
        this.name = name;
        this.handleTrap = handleTrap;
        this.token = token;
        this.messageDescription = messageDescription;
        this.component = component;
        // Keeps the caller's list reference, which may be null, and leaves objectList null.
        this.reloadesProperties = reloadesProperties;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the handleTrap
     */
    public boolean isHandleTrap() {
        return handleTrap;
    }

    /**
     * @param handleTrap the handleTrap to set
     */
    public void setHandleTrap(boolean handleTrap) {
        this.handleTrap = handleTrap;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the messageDescription
     */
    public String getMessageDescription() {
        return messageDescription;
    }

    /**
     * @param messageDescription the messageDescription to set
     */
    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    /**
     * @return the component
     */
    public String getComponent() {
        return component;
    }

    /**
     * @param component the component to set
     */
    public void setComponent(String component) {
        this.component = component;
    }

    /**
     * @return the reloadesProperties
     */
    public List<String> getReloadesProperties() {
        return reloadesProperties;
    }

    /**
     * @param reloadesProperties the reloadesProperties to set
     */
    public void setReloadesProperties(List<String> reloadesProperties) {
        this.reloadesProperties = reloadesProperties;
    }

    /**
     * @return the objectList
     */
    public List<String> getObjectList() {
        return objectList;
    }

    /**
     * @param objectList the objectList to set
     */
    public void setObjectList(List<String> objectList) {
        this.objectList = objectList;
    }

    @Override
    public int hashCode() {
        // Only name is hashed, giving 97*3 + name.hashCode(), or 291 when name is null. This
        // matches equals, which also compares only name.
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(this.name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // No identity shortcut is needed because the name comparison gives the same answer. Two
        // traps whose names are both null are equal, and a subclass instance never equals a plain
        // Trap.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Trap other = (Trap) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        return true;
    }
    
    
    @Override
    public int compareTo(Trap o) {
        // Needs non-null names on both traps and a non-null argument, or it throws
        // NullPointerException. For non-null names it returns 0 exactly when equals is true, so
        // sorted sets and maps agree with equals.
        return name.compareTo(o.name);
    }

    @Override
    public String toString() {
        // Both lists print through their own toString, or as "null" when unset.
        return "Trap{" + "name=" + name + ", handleTrap=" + handleTrap + ", token=" + token + ", messageDescription=" + messageDescription + ", component=" + component + ", reloadesProperties=" + reloadesProperties + ", objectList=" + objectList + '}';
    }
    
    
}
