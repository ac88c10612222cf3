package cmf.psm.v1.moduleif.dto;

/**
 * Base of the parameters of a module action. The no-arg constructor lets the adapter build the
 * module object from the management object and copy the protocol over.
 */
public abstract class ActionParamsBase {

    private ActionProtocol protocol = ActionProtocol.Unknown;

    public ActionProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(ActionProtocol protocol) {
        this.protocol = protocol;
    }

}
