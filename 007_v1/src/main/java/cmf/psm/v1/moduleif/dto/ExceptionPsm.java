package cmf.psm.v1.moduleif.dto;

/**
 * Tells a module that a call to the management side failed; it carries no message or cause.
 */
public class ExceptionPsm extends Exception {

    public ExceptionPsm() {
        super();
    }
}
