/*
 * Stand-in for the row header type of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.ui.timebars.model;

public interface TimeBarRowHeader {

    String getLabel();

    /** The row this header belongs to. */
    TimeBarRow getRow();
}
