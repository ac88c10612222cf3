/*
 * Presents an OPC node hierarchy as a Swing TreeNode tree. Callers find nodes by path or start
 * from the root, read or write a node's value and quality, and register listeners for value
 * changes.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;

import javax.swing.tree.TreeNode;

public interface OpcNodeTree {

    public abstract OpcNode getRoot();

    public abstract TreeNode getNodeByPath(String path);

    public abstract OpcNode getOpcNode(TreeNode node);

    public abstract Object getValue(TreeNode node);

    public abstract OpcQuality getQuality(TreeNode node);

    public abstract TreeNode getRootNode();

    public abstract void setValue(TreeNode node, Object value);

    public abstract void addOpcValueListener(OpcValueListener ovl);

    public abstract void removeOpcValueListener(OpcValueListener ovl);
}
