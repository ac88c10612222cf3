/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.builtintypes;

/** Diagnostics of one operation; this stand-in reports none. */
public class DiagnosticInfo {
}
