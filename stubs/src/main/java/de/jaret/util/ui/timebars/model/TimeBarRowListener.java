/*
 * Part of the stand-in for the jaret timebars library (no registry serves it): told when the
 * intervals or the children of a row change.
 */
package de.jaret.util.ui.timebars.model;

public interface TimeBarRowListener {

    void rowDataChanged(TimeBarRow row);
}
