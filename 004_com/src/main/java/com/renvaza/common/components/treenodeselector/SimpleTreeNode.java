/*
 * Tree node that wraps a SimpleTreeNodeInfoProvider and shows the provider's label, passed through
 * the Translator, as its text.
 */
package com.renvaza.common.components.treenodeselector;

import com.renvaza.common.utils.translation.Translator;

import javax.swing.tree.DefaultMutableTreeNode;

public class SimpleTreeNode extends DefaultMutableTreeNode {

    public SimpleTreeNode(SimpleTreeNodeInfoProvider userobject) {
        super(userobject);
    }

    @Override
    public String toString() {
        // JTree and its renderer use this text; a user object that is not a provider throws
        // ClassCastException here.
        return Translator.instance().getTranslation(((SimpleTreeNodeInfoProvider) getUserObject()).getLabel());
    }
}
