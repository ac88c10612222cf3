package hmi.ihivision.gui.remotecontrol.core;

/**
 * A step of a remote controlled test failed, for example the devices were not ready in time.
 */
public class RemoteControlTestFailureException extends Exception {

    public RemoteControlTestFailureException(String message) {
        super(message);
    }
}
