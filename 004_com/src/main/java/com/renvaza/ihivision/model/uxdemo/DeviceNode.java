/*
 * An exported device node that carries its IP address and child nodes.
 */
package com.renvaza.ihivision.model.uxdemo;

public class DeviceNode extends ParentNode {
    public final String ipAddress;

    DeviceNode(int index, String name, String icon, String statusLabel, String ipAddress) {
        super(index, name, icon, statusLabel, NodeType.Device);
        this.ipAddress = ipAddress;
    }
}
