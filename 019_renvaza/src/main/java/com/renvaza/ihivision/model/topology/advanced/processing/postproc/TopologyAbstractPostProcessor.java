package com.renvaza.ihivision.model.topology.advanced.processing.postproc;

/**
 * Abstract base implementation of {@link TopologyPostProcessor}. By default
 * every implementation is applicable in all modes.
 */
public abstract class TopologyAbstractPostProcessor implements TopologyPostProcessor {

    private final String description;

    /**
     * Package-private, so only processors in this package can extend it; getDescription returns
     * this text.
     */
    TopologyAbstractPostProcessor(String description) {
        this.description = description;
    }

    @Override
    public boolean isApplicable(boolean entireNetwork) {
        return true;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
