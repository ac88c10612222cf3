/*
 * Stand-in for the tree model type of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.ui.timebars.model;

public interface HierarchicalTimeBarModel {

    TimeBarNode getRootNode();
}
