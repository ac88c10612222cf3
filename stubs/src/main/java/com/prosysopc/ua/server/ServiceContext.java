/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

/** The context of a service call: this stand-in has no sessions, so it carries nothing. */
public class ServiceContext {
}
