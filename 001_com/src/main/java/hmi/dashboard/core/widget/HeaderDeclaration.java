package hmi.dashboard.core.widget;

/**
 * Declaration for a separator with a label in the dashboard widget
 */
public class HeaderDeclaration extends BaseDeclaration {
    /**
     * addHeaderDeclaration always passes true, so headers added that way always draw a separator
     * line.
     */
    public final boolean withSeparator;
    
    public HeaderDeclaration(String label, boolean withSeparator) {
        super(label);
        this.withSeparator = withSeparator;
    }
}
