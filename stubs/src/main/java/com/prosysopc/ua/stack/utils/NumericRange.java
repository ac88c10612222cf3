/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.utils;

/** An index range of an array value; this stand-in reads whole values only. */
public class NumericRange {
}
