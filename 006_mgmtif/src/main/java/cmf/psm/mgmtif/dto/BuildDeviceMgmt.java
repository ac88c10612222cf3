/*
 * Carries the state of a device build: a handler class name, a parameter string and the current
 * Step.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

public class BuildDeviceMgmt extends ManagementDto {

    /**
     * Unknown is the starting value; First, Start and PortsGenerated are only set by callers.
     */
    public enum Step {
        Unknown, First, Start, PortsGenerated
    }

    /**
     * handlerClass and param start as null, so readers must allow for null.
     */
    private String handlerClass = null;

    private String param = null;

    private Step step = Step.Unknown;

    public String getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(String handlerClass) {
        this.handlerClass = handlerClass;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public Step getStep() {
        return step;
    }

    /**
     * Any Step, or null, is stored as given, with no check on order.
     */
    public void setStep(Step step) {
        this.step = step;
    }

}
