package com.renvaza.htmlgui.components;

import java.util.Locale;
import java.util.Map;

/**
 * The root class of all HTML components. A component can be visible/invisible
 * and enabled/disabled.
 */
public abstract class Component {

    /**
     * One counter shared by all subclasses, so numbers are unique across types. A Label created
     * first gets "label-0", and a Button after it gets "button-1".
     */
    private static int nextId = 0;
    private final String id;
    private Component parent;
    private boolean enabled;
    private boolean visible;

    /**
     * Constructs the component and sets some defaults, i.e. <code>enabled =
     * true</code> and <code>visible = true</code>.
     */
    public Component() {
        // Fixed at construction. It is used as the form field name, so request parameters map back
        // to components by this value.
        id = getNextId();
        enabled = true;
        visible = true;
    }

    /**
     * Gets the HTML representation of this component.<br>
     * Note that the returned HTML fragment should be ready for insertion into
     * a &lt;form&gt; element. This means that the &lt;form&gt; tags must not
     * be included into the returned HTML fragment but are under the
     * responsibilty of the caller.
     *
     * @param indent The current indentation level of the generated HTML
     *   fragment
     * @param locale The locale to use for i18n
     * @return The HTML fragment of this component
     */
    public abstract String toHtml(int indent, Locale locale);

    /**
     * Gets the JavaScript of this component.
     *
     * @param indent The current indentation level of the generated JavaScript
     *   block
     * @return The JavaScript fragment of this component
     */
    public String getJavaScript(int indent) {
        // No script by default. Subclasses that emit onclick or onchange handlers supply the
        // function here.
        return "";
    }

    /**
     * Gets the reference class of this JavaScript function.
     *
     * @return The class reference class
     */
    protected String getJavaScriptReferenceClass() {
        // Uses the runtime class, so a subclass gets its own prefix in both the function
        // definition and the calls to it.
        return getJavaScriptReferenceClass(getClass());
    }

    /**
     * Gets the reference class of the specified class.
     *
     * @param clazz The class for which a reference class should be returned
     * @return The reference class
     */
    public static String getJavaScriptReferenceClass(Class clazz) {
        // The lower-case simple name, e.g. ComboBox gives "combobox". It is the prefix of the
        // generated JavaScript function names.
        return clazz.getSimpleName().toLowerCase();
    }

    /**
     * Returns an unique ID for this object, built from the lower-case class
     * name and a counter value.
     *
     * @return The unique ID for this object
     */
    public String getId() {
        return id;
    }

    private String getNextId() {
        nextId++;
        // The counter is read after incrementing, so subtracting one makes numbering start at 0.
        return getClass().getSimpleName().toLowerCase() + "-" + (nextId - 1);
    }

    /**
     * Gets the parent container.
     *
     * @return The parent container or {@code null} if this component is not
     * within a parent container
     */
    public Component getParent() {
        return parent;
    }

    /**
     * Sets the parent container.<br> Called by container when a component is
     * added to the container.
     *
     * @param parent The parent container
     */
    void setParent(Component parent) {
        // Package-private, so only classes in this package, such as Container.add, set the parent.
        this.parent = parent;
    }

    /**
     * Returns whether this component will be enabled.
     *
     * @return {@code true} if the component is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether this component should be enabled.
     *
     * @param enabled whether this component should be enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Checks whether this component received a parameter and records any
     * pending actions.
     *
     * @param parameters The HTTP parameters
     */
    public void checkForActions(Map<String, String[]> parameters) {
    }

    /**
     * Invoke pending actions, i.e. the attached event listeners.
     */
    public void performActions() {
    }

    /**
     * Gets the visibility of this component.
     *
     * @return The visibility
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visibility of this component.
     *
     * @param visible {@code true} if the component should be visible or not
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
