package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.ModelContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Extends the default JTree Renderer in order to get expanding Tree with
 * Devices and Subnodes (ModelContainer)
 *
 */
@SuppressWarnings("serial")
public class ModelTreeRenderer extends DefaultTreeCellRenderer {

	/**
	 * The renderer hands back the same JLabel for every node. The non-selection text colour is kept
	 * so that a node greyed out below does not leave later nodes grey.
	 */
	private Color defaultForegroundColor;
    /**
     * This is static and shared by all renderers. It holds the module identifier of the device
     * node drawn last.
     */
    static String MODULE_IDENTIFIER = null;

	
    /**
     * If defaultForegroundColor value is null then create it
     * @param tree The JTree
     * @param value The value corresponding to a node that shall be recognized
     *              by this method
     * @param sel True if the node was selected otherwise false
     * @param expanded True if the node is expanded otherwise false
     * @param leaf True if the node is a leaf otherwise false
     * @param row The row in which the node is located
     * @param hasFocus True if the node has focus otherwise false
     * @return JLabel showing the translated text and icon of the node
     */
	@Override
      public Component getTreeCellRendererComponent(JTree tree,Object value,
                        boolean sel,boolean expanded,boolean leaf,int row,
                        boolean hasFocus) {
          
        JLabel labelNode = (JLabel) super.getTreeCellRendererComponent
                        (tree, value, sel,expanded, leaf, row,hasFocus);
        
        if (defaultForegroundColor == null) {
    		defaultForegroundColor = getTextNonSelectionColor();
    	}
        if (value instanceof ModelContainer) {
            ModelContainer mc = (ModelContainer) value;
            String label;
            if (mc.getDevice() != null) {
                MODULE_IDENTIFIER = mc.getDevice().getPsm().getModuleIdentifier();

                String psmLabel = "";
                try {
                    psmLabel = mc.getDevice().getPsm().getLabel();
                    psmLabel = LabelUtils.getTranslatableLabel(psmLabel, MODULE_IDENTIFIER);
                    psmLabel = " (" + Translator.instance().getTranslation(psmLabel) + ")";
                }
                catch(Exception e) {
                }
                
                label = mc.getDevice().getIpAddr() + psmLabel;
                HiVisionModel.GuiInfo info = HiVisionModel.instance().getDefaultDeviceIcon(mc);
                Image img = Iconkit.instance().getImageScaled(info.getImageName(), 16, 16);
                labelNode.setIcon(new ImageIcon(img));
            }
            else {                                
                // The value label wins over the raw value. For example, value "1" with value label
                // "up" gives " = up". When both are empty there is no " = " suffix at all.
                String modelValue = Translator.instance().getTranslation(mc.getValue());
                String modelValueLabel = Translator.instance().getTranslation(mc.getValueLabel());
                String displayedValue = " = ";

                // try to display value label if available
                if (!modelValueLabel.isEmpty()) {
                    displayedValue += modelValueLabel;
                } else if (!modelValue.isEmpty()){
                    displayedValue += modelValue;
                } else {
                    displayedValue = "";
                }
                
                // A null instance adds nothing. Otherwise it is appended after one space.
                String instance = mc.getInstance();
                if (instance == null) {
                    instance = "";
                } else {
                    instance = " " + instance;
                }
                
                String propertyLabel = mc.getPropertyType() != null ? mc.getPropertyType().getLabel() : "";
                Device rootDevice = mc.getRootDevice();
                String moduleIdentifier = rootDevice != null ? rootDevice.getPsm().getModuleIdentifier() : null;
               
                // A PSM_GEN label is rewritten by LabelUtils with the module identifier of the
                // node's device. Every other label is wrapped as "${label}". Either way the whole
                // string goes through the translator below.
                if(propertyLabel.startsWith("PSM_GEN") && moduleIdentifier != null) {
                    propertyLabel = LabelUtils.getTranslatableLabel(propertyLabel, moduleIdentifier);
                    label = propertyLabel + instance + displayedValue;
                }
                else {
                    label = (propertyLabel.isEmpty() ? "" : "${" + propertyLabel + "}") + instance + displayedValue;
                }

                if (mc.getPropertyType() != null) {
                    String iconPath = mc.getPropertyType().getImage();
                    Image img = Iconkit.instance().getImageScaled(iconPath, 16, 16);
                    labelNode.setIcon(new ImageIcon(img));
                }
            }
            String translatedLabel = Translator.instance().getTranslation(label);
            // Reset on every call because the label is shared. A property type that is not visible
            // is then shown in parentheses and light grey.
            labelNode.setForeground(sel ? getTextSelectionColor() : defaultForegroundColor);

            // check for visibility 
            if (mc.getPropertyType() != null) {
                if (!mc.getPropertyType().getIsVisible()) {
                    // display as disabled
                    translatedLabel = "(" + translatedLabel + ")";
                    labelNode.setForeground(Color.lightGray);
                }
            }
            labelNode.setText(translatedLabel);
        } else if (value instanceof GuiContainerImpl) {
            // These nodes get only translated text. The icon stays the one the default renderer
            // chose.
            String displayedLabel = ((GuiContainerImpl )value).getDisplayLabel();
            displayedLabel = Translator.instance().getTranslation(displayedLabel);
            labelNode.setText(displayedLabel);
        }

        return labelNode;
      }
    
}
