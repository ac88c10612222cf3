package com.renvaza.multiconfig.controller;

import com.renvaza.multiconfig.controller.configvalueuniter.ConfigValueUniter;
import com.renvaza.multiconfig.controller.configvalueuniter.SingleValueUniter;
import com.renvaza.multiconfig.controller.configvalueuniter.TableValueUniter;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;

/**
 * The Controller factory (sounds like a comedy show).
 */
public final class ControllerFactory {

    /**
     * Instantiates a new controller factory.
     */
    private ControllerFactory() {
    }

    /**
     * Creates the config value uniter.
     *
     * @param configDescription the configuration description
     * @return the config value uniter
     * @throws IllegalArgumentException unknown description type
     */
    public static ConfigValueUniter createConfigValueUniter(
            ConfigDescription configDescription) throws IllegalArgumentException {
        // SingleValue and TableValueSingleView share one uniter, and so do TableValueUniteEquals
        // and TableValueFixedOrder. A type with no case here throws IllegalArgumentException. A
        // null description or type throws NullPointerException.
        switch(configDescription.type) {
        case SingleValue:
        case TableValueSingleView:
            return new SingleValueUniter();
        case TableValueUniteEquals:
        case TableValueFixedOrder:
            return new TableValueUniter();
        default:
            throw new IllegalArgumentException("Unknown description type: " + configDescription.type.name());
        }
    }

}
