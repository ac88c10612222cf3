/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

/** The direction of the references a browse follows. */
public enum BrowseDirection {
    Forward, Inverse, Both
}
