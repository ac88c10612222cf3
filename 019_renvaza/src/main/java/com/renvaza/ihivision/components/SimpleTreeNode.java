/*
 * Tree node that wraps a GuiContainerTreeInfo and shows its translated label as its text.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;

import javax.swing.tree.DefaultMutableTreeNode;

public class SimpleTreeNode extends DefaultMutableTreeNode {

    public SimpleTreeNode(GuiContainerTreeInfo treeInfo) {
        super(treeInfo);
    }

    /**
     * @return the display text of the node
     */
    @Override
    public String toString() {
        // The label is translated on every call, and the user object must be a
        // GuiContainerTreeInfo or this cast fails.
        return Translator.instance().getTranslation(((GuiContainerTreeInfo) this.getUserObject()).label);
    }
}
