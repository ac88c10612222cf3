package com.renvaza.common.utils.translation;

import java.awt.Component;

/**
 * Runs on each component that the Translator localizes.
 */
public interface ComponentSetupAction {

    void setupComponent(Component component);
}
