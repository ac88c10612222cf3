/*
 * Part of the stand-in for the jaret timebars library (no registry serves it): which nodes of the
 * tree are expanded. Only the children of expanded nodes are shown.
 */
package de.jaret.util.ui.timebars;

import de.jaret.util.ui.timebars.model.TimeBarNode;

import java.util.HashSet;
import java.util.Set;

public class HierarchicalViewState {

    private final TimeBarViewerDelegate delegate;

    private final Set<TimeBarNode> expanded = new HashSet<>();

    HierarchicalViewState(TimeBarViewerDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isExpanded(TimeBarNode node) {
        return expanded.contains(node);
    }

    public void setExpanded(TimeBarNode node, boolean expand) {
        setExpanded0(node, expand);
        delegate.changed();
    }

    public void setExpandedRecursive(TimeBarNode node, boolean expand) {
        setExpandedRecursive0(node, expand);
        delegate.changed();
    }

    private void setExpandedRecursive0(TimeBarNode node, boolean expand) {
        setExpanded0(node, expand);
        for (TimeBarNode child : node.getChildren()) {
            setExpandedRecursive0(child, expand);
        }
    }

    private void setExpanded0(TimeBarNode node, boolean expand) {
        if (expand) {
            expanded.add(node);
        } else {
            expanded.remove(node);
        }
    }
}
