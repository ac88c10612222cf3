package hmi.ihivision.gui.remotecontrol.core;

/**
 * A component did not reach the awaited enabled state in time.
 */
public class ComponentNotReadyException extends Exception {

    public ComponentNotReadyException(String componentName) {
        super("Component not ready: " + componentName);
    }
}
