/*
 * Stand-in for the plain tree model of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.ui.timebars.model;

public class DefaultHierarchicalTimeBarModel implements HierarchicalTimeBarModel {

    private final TimeBarNode root;

    public DefaultHierarchicalTimeBarModel(TimeBarNode root) {
        this.root = root;
    }

    @Override
    public TimeBarNode getRootNode() {
        return root;
    }
}
