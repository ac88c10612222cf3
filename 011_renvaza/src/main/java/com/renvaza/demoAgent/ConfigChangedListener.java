package com.renvaza.demoAgent;

/**
 * Is told when a value of a table daemon's configuration changes.
 */
public interface ConfigChangedListener {

    void configChanged();
}
