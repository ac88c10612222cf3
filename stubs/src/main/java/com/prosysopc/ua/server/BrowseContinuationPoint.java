/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

/** Where a browse that returned only part of the references goes on; this stand-in returns all. */
public class BrowseContinuationPoint {
}
