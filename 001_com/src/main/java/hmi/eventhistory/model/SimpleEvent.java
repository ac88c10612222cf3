package hmi.eventhistory.model;

import hmi.eventhistory.utils.DumpStructureUtils;

import java.io.PrintStream;

/**
 * Concrete implementation of a simple event object.
 * 
 */
public class SimpleEvent extends AbstractEvent {

    /**
     * Special event that cause the null object design pattern to be used
     * in parts of the code.
     */    
    public static final SimpleEvent NULL_EVENT = new SimpleEvent(
        0, 
        new IhvAdditionalInfoImpl(0), 
        Severity.ERROR,
        Category.APPLICATION_INFO);
    /**
     * The icon recommended for displaying the event.
     */
    protected String icon;

    /**
     * Constructor with parameters.
     * @param timestamp el {@link #timestamp}.
     * @param additionalInfo el additional info. 
     * @param severity el severity.
     * @param category el category
     */
    public SimpleEvent(long timestamp, AdditionalInfo additionalInfo, 
                       Severity severity, Category category) {
        // Message, path and icon start as null and are set through their setters.
        super(timestamp, additionalInfo, severity, category);
    }

    /**
     * Returns the icon recommended for displaying the event.
     * @return the icon.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Sets the icon recommended for displaying the event.
     * @param icon the icon.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    @Override
    public String toString() {
        return "SimpleEvent{" + "path=" + getPath() + ", timestamp=" + timestamp 
                + ", severity=" + severity + ", category=" + category + ", message=" 
                + message + ", icon=" + icon + ", additionalInfo=" + additionalInfo 
                + '}';
    }
    
    /**
     * Delegates to AbstractEvent, so the icon takes no part in equality or hashing. Events
     * differing only in icon are equal.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public void printToStream(PrintStream stream, boolean verbose, int indentation) {
        String result;
        
        // Verbose output is the full toString. Otherwise a shorter form is printed, with the
        // timestamp formatted by DumpStructureUtils and no icon or additional info.
        if(verbose) {
            result = toString();
        } else {
            result = "Spl{" + "path=" + this.getPath() 
                     + ", tstamp=" + DumpStructureUtils.getTime(timestamp)
                     + ", sev=" + severity + ", cat=" + category 
                     + ", msg=" + message + '}';    
        }        
    
        // Prints a single line, prefixed by the indentation string for the given level.
        stream.println(DumpStructureUtils.getEventIndentationString(indentation) + result);
    }
}
