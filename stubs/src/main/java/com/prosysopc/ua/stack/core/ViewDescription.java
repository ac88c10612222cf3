/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

/** The view a browse is limited to; this stand-in has only the whole address space. */
public class ViewDescription {
}
