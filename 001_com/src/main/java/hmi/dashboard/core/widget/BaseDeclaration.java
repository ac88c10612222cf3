/*
 * Holds the label shared by header and text field declarations.
 */
package hmi.dashboard.core.widget;

public class BaseDeclaration {
    public final String label;

    protected BaseDeclaration(String label) {
        this.label = label;
    }
}
