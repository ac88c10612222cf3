package com.renvaza.ihivision.gui.component;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.GuiExecutorPool;
import com.renvaza.ihivision.gui.SubdomainViewTreeModel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Customized tree cell renderer.
 */
public class DomainsViewTreeCellRenderer extends TreeViewTreeCellRenderer {

    /**
     * Creates the renderer.
     *
     * @param size the cell height
     */
    DomainsViewTreeCellRenderer(int size) {
        super(size);
    }

    /**
     * Updates data to be displayed for the JTree and configures the renderer.
     *
     * @param tree JTree for which the renderer paints items
     * @param value the value of the object for which the renderer paints
     * representations
     * @param sel true if the specefied object is to be selected
     * @param expanded true if the specified object is expanded
     * @param leaf true if the specified object is a leaf
     * @param row the row number for which the renderer paints representations
     * @param focus true if dotted border lines are present
     * @return the renderer
     *
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     * java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded,
            boolean leaf, int row,
            boolean focus) {

        // Every value in this tree must be a SubdomainViewTreeNode.
        final SubdomainViewTreeNode tn = (SubdomainViewTreeNode) value;
        setComponentOrientation(tree.getComponentOrientation());
        final SubdomainViewTreeModel treeModel =
                (SubdomainViewTreeModel) tree.getModel();
        // a blinking node uses the current blink state of the model
        boolean blinkOn = true;
        // A node that is not blinking always counts as blink-on, so its status color stays steady.
        if (treeModel.nodeIsBlinking(tn)) {
            blinkOn = treeModel.getBlinkState();
        }

        setComponentOrientation(tree.getComponentOrientation());
        int status = tn.getStatus();
        boolean statusChanged = tn.isStatusChanged();
        // The status is used as an index into PROPERTY_STATUSCOLOR_FG, so it must lie within that
        // array.
        Color fg = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);

        statusInfoForNodeBgImage = -1;
        hasFocus = false;

        // Painting a selected node implies, that the focus has to be tracked.
        selected = sel;
        setOpaque(false); // prevent use of setBackground()
        hasFocus = sel && tree.hasFocus();

        boolean colorForOk = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_COLORFOROK);
        // The status color shows for a changed status, or for any status other than 0 and 2.
        // Status 2 shows it only when color for OK is enabled.
        boolean statusColorVisible = (status != 2 || colorForOk) && status != 0 || statusChanged;

        // The background image is used only in this branch. Otherwise it stays at -1, as reset
        // above.
        if (statusSignaling && blinkOn && statusColorVisible) {
            setForeground(fg);
            setBackground(tree.getBackground());
            statusInfoForNodeBgImage = tn.getStatus();
        } else {
            // Status 0 keeps its status foreground even in the default branch.
            Color fgColor = status == 0 ? fg : defTextNSelCol;
            setForeground(fgColor);
            setBackground(defBgNSelCol);
        }

        // paint the icons
        try {
            // A node with an empty label shows its IP address instead of a translated label.
            setText(tn.getLabel().isEmpty() ? tn.getIpAddress() : Translator.instance().getTranslation(tn.getLabel()));

            boolean isOperational = true; // set true because always true

            // get the right image
            final String newImgName = getImageName(tn.isInitCompleted());

            BufferedImage i =
                    Iconkit.instance().getCachedScaledImage(newImgName, 16, 16);

            if (i == null) // image currently not cached
            {
                // This image will be painted while the original image is not present
                i = defaultImage;

                // schedule the re-paint for later
                GuiExecutorPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // get the scaled images
                        Iconkit.instance().getImageScaled(newImgName, 16, 16);

                        // repaint
                        updateNode(tn, treeModel);
                    }
                });
            }
            // The image is loaded on a pool thread. updateNode then hands the row refresh back to
            // the event dispatch thread.
            ImageIcon ii = getOrCacheIcon(i);
            setIcon(ii);

        } catch (Exception e) {
            // After an error the renderer is still returned, with whatever text and icon were set
            // before the failure.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The model must be changed on the event dispatch thread. nodeChanged repaints only this row,
     * which then picks up the cached image.
     */
    private void updateNode(final SubdomainViewTreeNode node,
            final SubdomainViewTreeModel treeModel) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                treeModel.nodeChanged(node);
            }
        });
    }

    /**
     * Returns the domain image name.
     *
     * @param initCompleted true if subdomain is initialized
     * @return The image name
     */
    private String getImageName(boolean initCompleted) {
        String it = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
        if (initCompleted) {
            // The icon theme is a plain prefix. For example, a theme "x/" gives
            // "x/menu/domain.png".
            return it + "menu/domain.png";
        } else {
            return it + "menu/newdevice.png";
        }
    }
}
