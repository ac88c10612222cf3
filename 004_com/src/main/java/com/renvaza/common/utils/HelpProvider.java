package com.renvaza.common.utils;

import java.awt.Component;

/**
 * Tells a product's help: how to show the help page of a help tag, and the help's names, icon,
 * index file and starter class.
 */
public interface HelpProvider {

    /** Shows the help page of the tag for the given component. */
    void displayHelp(String helpTag, Component rootComp);

    String getIconResource();

    String getIndexFile();

    String getProductnameLower();

    String getProductName();

    /** Class name of the help system's starter, or null for the default. */
    String getStarter();
}
