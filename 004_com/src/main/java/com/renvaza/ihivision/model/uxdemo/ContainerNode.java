/*
 * An exported node for a grouping container, which holds child nodes.
 */
package com.renvaza.ihivision.model.uxdemo;

public class ContainerNode extends ParentNode {
    
    public ContainerNode(int index, String name, String icon, String statusLabel) {
        super(index, name, icon, statusLabel, NodeType.Container);
    }
}
