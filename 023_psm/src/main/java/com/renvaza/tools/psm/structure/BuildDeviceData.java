package com.renvaza.tools.psm.structure;

import java.util.Arrays;
import java.util.List;

/**
 * A build-device entry of the spec: the handler class and the step it builds in. Entries order by
 * step (First, Start, PortsGenerated), then by handler class.
 */
public class BuildDeviceData implements Comparable<BuildDeviceData> {

    private static final List<String> STEPS = Arrays.asList("First", "Start", "PortsGenerated");

    private final String step;

    private final String handlerClass;

    public BuildDeviceData(String step, String handlerClass) {
        this.step = step;
        this.handlerClass = handlerClass;
    }

    public String getStep() {
        return step;
    }

    public String getHandlerClass() {
        return handlerClass;
    }

    @Override
    public int compareTo(BuildDeviceData that) {
        int byStep = Integer.compare(STEPS.indexOf(step), STEPS.indexOf(that.step));
        return byStep != 0 ? byStep : handlerClass.compareTo(that.handlerClass);
    }
}
