/*
 * Prints a TreeEventModel as text. setModel must be called first, then display or printToStream
 * writes a header with the model's start and end times as Dates, the root node's own recursive
 * dump, and a closing separator.
 */
package hmi.eventhistory.utils;

import hmi.eventhistory.model.ModelOutput;
import hmi.eventhistory.model.TreeEventModel;

import java.io.PrintStream;
import java.util.Date;

public class TreeModelConsoleOutput implements ModelOutput {
    public static final String EVENT_HISTORY_MODEL_TOKEN = "MODEL";
    public static final String TIME_INFO_TOKEN = "time info: ";
    public static final String START_TOKEN = "start: ";
    public static final String END_TOKEN = "end: ";

    
    private TreeEventModel model;

    @Override
    public void setModel(Object model) {
        // The cast throws ClassCastException for any other type; null is accepted here but makes
        // printToStream throw IllegalStateException.
        this.model = (TreeEventModel) model;
    }

    @Override
    public void display() {
        // always verbose
        printToStream(System.out, true, 0);
    }

    @Override
    public void printToStream(PrintStream stream, boolean verbose, int indentation) {
        if (model == null) {
            throw new IllegalStateException("null model or not initialized");
        }
        if (stream == null) {
            throw new IllegalArgumentException("null stream provided");
        }
        
        stream.println("-----------   model   ------------");
        // TIME_INFO_TOKEN already ends with a space, so the header reads "MODEL [time info:
        // start: <date>; end: <date>]" with a double space.
        stream.println(EVENT_HISTORY_MODEL_TOKEN +" [" + TIME_INFO_TOKEN + " " + START_TOKEN +
            new Date(model.getStartTimestamp()) + "; " +
            END_TOKEN + new Date(model.getEndTimestamp()) + "]");

        model.getRoot().printToStream(stream, verbose, indentation);
        stream.println("-----------------------------------");
    }
    
}
