/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.stack.core;

/** The class of a node. */
public enum NodeClass {
    Unspecified, Object, Variable, Method, ObjectType, VariableType, ReferenceType, DataType, View
}
