/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

/** The fields a browse fills in. */
public enum BrowseResultMask {
    ReferenceTypeId, IsForward, NodeClass, BrowseName, DisplayName, TypeDefinition
}
