/*
 * Stand-in for the tree node type of the jaret timebars library (no registry serves it): a row
 * that has child rows.
 */
package de.jaret.util.ui.timebars.model;

import java.util.List;

public interface TimeBarNode extends TimeBarRow {

    List<TimeBarNode> getChildren();

    void addNode(TimeBarNode node);
}
