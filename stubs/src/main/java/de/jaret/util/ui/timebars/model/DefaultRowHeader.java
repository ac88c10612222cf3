/*
 * Stand-in for the plain row header of the jaret timebars library (no registry serves it).
 */
package de.jaret.util.ui.timebars.model;

public class DefaultRowHeader implements TimeBarRowHeader {

    private String label;

    private TimeBarRow row;

    public DefaultRowHeader(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public TimeBarRow getRow() {
        return row;
    }

    void setRow(TimeBarRow row) {
        this.row = row;
    }

    @Override
    public String toString() {
        return label;
    }
}
