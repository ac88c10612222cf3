package hmi.eventhistory.model;

import java.io.PrintStream;

/**
 * Marks an object capable of printing itself on a specified stream, at a 
 * given indentation level. 
 * 
 */
public interface PrintableToStream {
    /**
     * String used for the half indentation interval (3 blank characters).
     */
    public static final String HALF_INDENTATION_INTERVAL = "   ";
    /**
     * String used for the main indentation interval (6 blank characters).
     */
    public static final String MAIN_INDENTATION_INTERVAL = "      ";
    
    /**
     * Prints this object on the given stream.
     * 
     * @param stream the stream to print to.
     * @param verbose true for a detailed output.
     * @param indentation the indentation level.
     */
    public void printToStream(PrintStream stream, boolean verbose, int indentation);
}
