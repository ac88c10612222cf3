package cmf.psm.v1.moduleif.dto;

/**
 * Base of the results of a module action; success stays false until the handler sets it.
 */
public abstract class ActionRetValsBase {

    private boolean success = false;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
