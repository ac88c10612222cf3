/*
 * A serializable record that pairs a handler class name and a parameter string with a build step.
 * It only stores values; callers give the step and parameter their meaning.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class BuildDevice implements Serializable {

    public enum Step {
        Unknown, First, Start, PortsGenerated
    }

    private String handlerClass = null;

    private String param = null;

    /**
     * Starts at Unknown until setStep is called. This enum has the same constants as
     * PropertyImplementation.Step but is a separate type, so values of one cannot be assigned to
     * the other.
     */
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

    public void setStep(Step step) {
        this.step = step;
    }

}
