/*
 * Builds the title cell of the event history viewer from the project's root node. The root node's
 * attributes come from the project cache, first from its cached copy and then through a direct
 * lookup. When neither yields anything, a translated default label replaces the project name and
 * icon. The label is sized to the viewer's hierarchy width and title height.
 */
package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.eventhistory.IconResourceHelper;
import com.renvaza.ihivision.gui.eventhistory.jaret.EventHistoryJaret;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.DefaultTitleRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TitleRendererImpl extends DefaultTitleRenderer {

    @Override
    public JComponent getTitleRendererComponent(TimeBarViewer aViewer) {

        // try to get the current project info
        // it hasn't to be existent, so no exception should be thrown
        GuiContainerAttributes info =
                ProjectCache.instance().getCachedInfo(ProjectCache.instance().getRootNode());
        // A missing cached entry triggers a lookup; if the lookup fails, the error is logged at
        // severe level and info stays null.
        if (info == null) {
            try {
                info = ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode());
            } catch (NoSuchGuiContainerException ex) {
                // this should not happen
                Logger.getLogger(EventHistoryJaret.class.getName()).log(Level.SEVERE,
                        null, ex);
            }
        }

        // set name and information - if any
        final JLabel label;
        // With project info, the label shows the translated project label and the project image,
        // scaled to 32 by 32 pixels for the current theme.
        if (info != null) {
            label =
                    new JLabel(Translator.instance().getTranslation(info.label));
            final Image image =
                    Iconkit.instance().getImageScaled(IconResourceHelper.getIconPathWithTheme(info.image), 32, 32);
            label.setIcon(new ImageIcon(image));
        } else {
            // The default title is the translation of the key EVENT_HISTORY.
            label = new JLabel(Translator.instance().getTranslation("EVENT_HISTORY"));
        }
        // Draws a black line on the top, bottom and right edges, and none on the left.
        label.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.black));

        // resize title area
        final int height = aViewer.getDelegate().getTitleRect().height;
        // The width matches the hierarchy column, and the height comes from the delegate's title
        // rectangle.
        final int width = aViewer.getHierarchyWidth();
        label.setSize(new Dimension(width, height));
        return label;
    }
}
