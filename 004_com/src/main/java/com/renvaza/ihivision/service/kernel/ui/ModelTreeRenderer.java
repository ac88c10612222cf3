/*
 * A JTree cell renderer that builds the label text and icon for model nodes and leaves other
 * values as the default renderer drew them. A `ModelContainer` that holds a device shows its IP
 * address and translated PSM label with the default device icon. Any other `ModelContainer` shows
 * its property label, instance and value text, with the property's icon. Hidden properties are
 * drawn in parentheses in light gray. A `GuiContainerImpl` gets only its translated display label.
 * Because the superclass returns the same `JLabel` for every cell, the foreground colour is reset
 * on each `ModelContainer` so gray does not carry over to the next node.
 */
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
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Class ModelTreeRenderer
 */
public class ModelTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * Taken from the first label rendered and restored before each `ModelContainer` is drawn, so a
     * light-gray hidden node does not leave the reused label gray.
     */
    private Color defaultForegroundColor;
    /**
     * Static, so it is shared by every renderer instance. Each rendered device node overwrites it,
     * so it holds whichever device was drawn last. It stays null until a
     * device node has been rendered.
     */
    static String MODULE_IDENTIFIER = null;

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        JLabel editorComponent = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // get the default foreground color for non-readonly nodes
        if (defaultForegroundColor == null) {
            defaultForegroundColor = editorComponent.getForeground();
        }

        if (value instanceof ModelContainer) {
            // get model container
            ModelContainer mc = (ModelContainer) value;
            // build label
            String s;
            if (mc.getDevice() != null) {
                MODULE_IDENTIFIER = mc.getDevice().getPsm().getModuleIdentifier();
                String deviceDescription = "";
                // Any failure while building the description leaves it empty, so the label becomes
                // the bare IP address. Otherwise it reads as the address, a space and the
                // translated PSM label in parentheses.
                try {
                    deviceDescription = mc.getDevice().getPsm().getLabel();
                    deviceDescription = LabelUtils.getTranslatableLabel(deviceDescription, MODULE_IDENTIFIER);
                    deviceDescription = " (" + Translator.instance().getTranslation(deviceDescription) + ")";
                } catch (Exception e) {
                    // ignore, if we cannot get the description
                }
                s = mc.getDevice().getIpAddr() + deviceDescription;
                HiVisionModel.GuiInfo info = HiVisionModel.instance().getDefaultDeviceIcon(mc);
                // set icon for component
                BufferedImage img = Iconkit.instance().getImageScaled(info.getImageName(), 16, 16);
                editorComponent.setIcon(new ImageIcon(img));
            } else {
                String value2 = Translator.instance().getTranslation(mc.getValue());
                String valueAsText = Translator.instance().getTranslation(mc.getValueLabel());
                String postfix = " = ";
                // The value text is chosen in this order: the translated value label first, then
                // the translated raw value, else no " = " part at all. For example, value "1" with
                // value label "up" gives " = up", and empty strings for both give "".
                if (!valueAsText.isEmpty()) {
                    postfix += valueAsText;
                } else if (!value2.isEmpty()) {
                    postfix += value2;
                } else {
                    postfix = "";
                }
                String instance = mc.getInstance();
                // A non-null instance is prefixed with a space so it separates from the property
                // label; a null instance adds nothing.
                if (instance == null) {
                    instance = "";
                } else {
                    instance = " " + instance;
                }
                String propertyLabel = mc.getPropertyType() != null ? mc.getPropertyType().getLabel() : "";
                Device rootDevice = mc.getRootDevice();
                String moduleIdentifier = rootDevice != null ? rootDevice.getPsm().getModuleIdentifier() : null;
                // Labels starting with `PSM_GEN` are converted with the root device's module
                // identifier and used as they are. All other non-empty labels are wrapped as
                // `${label}` before the whole string is passed through the translator. For
                // example, label "X", instance "2" and postfix " = up" give "${X} 2 = up".
                if (propertyLabel.startsWith("PSM_GEN") && moduleIdentifier != null) {
                    propertyLabel = LabelUtils.getTranslatableLabel(propertyLabel, moduleIdentifier);
                    s = propertyLabel + instance + postfix;
                } else {
                    s = (propertyLabel.isEmpty() ? "" : "${" + propertyLabel + "}") + instance + postfix;
                }

                // set icon for component
                if (mc.getPropertyType() != null) {
                    String iconName = mc.getPropertyType().getImage();
                    BufferedImage img = Iconkit.instance().getImageScaled(iconName, 16, 16);
                    editorComponent.setIcon(new ImageIcon(img));
                }
            }

            // translate string
            String translation = Translator.instance().getTranslation(s);
            // Reset every time, because the reused label may still hold the light gray set for a
            // previously drawn hidden node.
            editorComponent.setForeground(defaultForegroundColor);
            if (mc.getPropertyType() != null &&
                !mc.getPropertyType().getIsVisible()) {
                // Only containers with a property type can be marked hidden; these get parentheses
                // and light gray.
                translation = "(" + translation + ")";
                editorComponent.setForeground(Color.lightGray);
            }

            // set text
            editorComponent.setText(translation);
        } else if (value instanceof GuiContainerImpl) {
            GuiContainerImpl gui = (GuiContainerImpl) value;
            String translation = Translator.instance().getTranslation(gui.getDisplayLabel());
            editorComponent.setText(translation);
        }

        return editorComponent;
    }
}
