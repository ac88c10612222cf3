/*
 * Abstract base for HTML form components. Each one renders itself with toHtml and may contribute
 * script through getJavaScript. It also takes part in a two-phase request cycle: checkForActions
 * reads the submitted parameters, and performActions fires events afterwards. Every instance gets
 * a unique id that subclasses use as its form field name.
 */
package com.renvaza.htmlgui.components;

import java.util.Locale;
import java.util.Map;

public abstract class Component {
    /**
     * Shared by all component classes, so ids count up across types: a Label created first and
     * then a Button get label-0 and button-1.
     */
    private static int nextId = 0;
    /**
     * Initialised during construction; getClass returns the runtime subclass, so the prefix is the
     * concrete class name in lower case.
     */
    private final String id = getNextId();
    private Component parent;
    private boolean enabled = true;
    private boolean visible = true;

    public abstract String toHtml(int indent, Locale locale);

    public String getJavaScript(int indent) {
        return "";
    }

    protected String getJavaScriptReferenceClass() {
        return getJavaScriptReferenceClass(getClass());
    }

    public static String getJavaScriptReferenceClass(Class clazz) {
        return clazz.getSimpleName().toLowerCase();
    }

    public String getId() {
        return id;
    }

    private String getNextId() {
        return getClass().getSimpleName().toLowerCase() + "-" + (nextId++);
    }

    public Component getParent() {
        return parent;
    }

    /**
     * Package-private; Container.add sets it when a component is added.
     */
    void setParent(Component parent) {
        this.parent = parent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void checkForActions(Map<String, String[]> params) {
    }

    public void performActions() {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
