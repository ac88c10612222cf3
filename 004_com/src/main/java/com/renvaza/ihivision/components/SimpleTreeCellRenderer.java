/*
 * Renders tree rows with the default look but replaces the icon with the gui container's image,
 * scaled to 16 by 16 pixels.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SimpleTreeCellRenderer extends DefaultTreeCellRenderer
{
  @Override 
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			  boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
    
    JLabel label = (JLabel)super
        .getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    
    // Each node value must be a SimpleTreeNode whose user object is a GuiContainerTreeInfo, or
    // these casts throw ClassCastException; the icon is loaded and wrapped anew on every render
    // call.
    GuiContainerTreeInfo info
      = (GuiContainerTreeInfo) ( (SimpleTreeNode) value).getUserObject();
    BufferedImage bufim = Iconkit.instance().getImageScaled(
        GuiContainerImpl.getImageName(info.image), 16, 16);
    ImageIcon imageIcon= new ImageIcon(bufim);
    label.setIcon(imageIcon);
    
    return label;
	}
}
