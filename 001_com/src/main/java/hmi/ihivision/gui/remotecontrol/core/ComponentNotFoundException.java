package hmi.ihivision.gui.remotecontrol.core;

/**
 * No visible component matches the given patterns (or, when waiting for a component to vanish,
 * it is still visible).
 */
public class ComponentNotFoundException extends Exception {

    public ComponentNotFoundException(String componentName) {
        super("Component not found: " + componentName);
    }

    /**
     * @param componentName the name pattern waited for
     * @param visible the visibility that was waited for in vain
     */
    public ComponentNotFoundException(String componentName, boolean visible) {
        super("Component " + componentName + " did not become " + (visible ? "visible" : "invisible"));
    }
}
