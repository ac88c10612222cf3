/*
 * Renders ProjectTreeNode entries in the wizard's folder trees with a translated label and a
 * 16-pixel icon. A user preference decides whether the node's symbol or its image supplies the
 * icon. Deleted nodes, and nodes on a deleted path, are drawn grey with the error icon combined
 * into the node's icon. Every value passed in must be a ProjectTreeNode.
 */
package com.renvaza.ihivision.gui.wizard;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer
{
    public static final int ICON_SIZE = 16;
    
    private Locale locale;
    
    public ProjectTreeCellRenderer(Locale locale)
    {
        this.locale = locale;
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The default renderer sets up colours, borders and focus first; the text, foreground and
        // icon are then overridden.
        JLabel returnLabel = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        
        ProjectTreeNode ptn = (ProjectTreeNode)value;
        
        returnLabel.setText(Translator.instance().getTranslation(ptn.getLabel(), locale));
        
        String imageName;
        
        if (UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL))
            imageName = GuiContainerImpl.getImageName(ptn.getSymbol());
        else
            imageName = GuiContainerImpl.getImageName(ptn.getImage());
        
        // The normal icon is loaded first and is replaced below only for deleted nodes.
        BufferedImage icon = Iconkit.instance().getImageScaled(imageName, ICON_SIZE, ICON_SIZE);
        
        if (ptn.isOnDeletedPath() || ptn.isDeleted())
        {
            if (selected)
            {
                // Selected rows keep the selection text colour even when deleted, so the grey does
                // not clash with the selection background.
                returnLabel.setForeground(textSelectionColor);
            }
            else
            {
                returnLabel.setForeground(Color.GRAY);
            }
            
            List<String> unshaded = new ArrayList<>();
            List<String> shaded = new ArrayList<>();
            shaded.add(imageName);
            // The theme path from the preferences is the prefix of the error icon, which goes into
            // the unshaded list. The node's own image goes into the shaded list.
            unshaded.add(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME) + "general/error.png");
            
            icon = Iconkit.instance().getCombinedScaledImage(unshaded, shaded, ICON_SIZE, ICON_SIZE, 0.25);
        }
        else
        {
            if (selected)
            {
                returnLabel.setForeground(textSelectionColor);
            }
            else
            {
                returnLabel.setForeground(textNonSelectionColor);
            }
        }
        
        returnLabel.setIcon(new ImageIcon(icon));
        
        return returnLabel;
    }
}
