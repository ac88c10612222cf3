/*
 * Prints a collection of events between two dashed separator lines. Each event writes its own line
 * through its printToStream, using the same verbose flag and indentation.
 */
package hmi.eventhistory.utils;

import hmi.eventhistory.model.Event;
import hmi.eventhistory.model.PrintableToStream;

import java.io.PrintStream;
import java.util.Collection;

/**
 * Dummy dumper of as-is events for debugging purposes
 */
public class PlainEventsDumper implements PrintableToStream {
    /**
     * Stored as passed in, so changes made to the collection later show up in the next dump.
     */
    private final Collection<Event> events;

    public PlainEventsDumper(Collection<Event> events) {
        this.events = events;
    }

    @Override
    public void printToStream(PrintStream stream, boolean verbose, int indentation) {
        stream.println("-----------plain events------------");
        for (Event event : events) {
            event.printToStream(stream, verbose, indentation);
        }
        stream.println("-----------------------------------");
    }

}
