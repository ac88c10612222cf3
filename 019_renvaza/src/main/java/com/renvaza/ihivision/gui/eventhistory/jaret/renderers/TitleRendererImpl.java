/*
 * Builds the title label for the viewer's upper-left corner from the attributes of the project's
 * root container. It asks ProjectCache for cached attributes first and falls back to a direct
 * lookup. If neither yields attributes, it uses the translated "EVENT_HISTORY" text with no icon.
 * The label is then sized to the title rectangle's height and the hierarchy column's width.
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Renders the title in the upper left corner of the history jaret.
 */
public class TitleRendererImpl extends DefaultTitleRenderer {
    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getTitleRendererComponent(TimeBarViewer timeBarView) {
        GuiContainerAttributes attr = ProjectCache.instance()
                .getCachedInfo(ProjectCache.instance().getRootNode());

        // On a cache miss, getInfo is tried. If it throws, the error is logged as SEVERE under the
        // EventHistoryJaret logger name and attr stays null, so the fallback text is used.
        if (attr == null) {
            try {
                attr = ProjectCache.instance().getInfo(ProjectCache.instance().getRootNode());
            } catch (NoSuchGuiContainerException ex) {
                Logger.getLogger(EventHistoryJaret.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        JLabel jLabel;
        if (attr != null) {
            jLabel = new JLabel(Translator.instance().getTranslation(attr.label));
            // The container's image path is resolved through the current theme and scaled to 32 by
            // 32 pixels.
            jLabel.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(IconResourceHelper.getIconPathWithTheme(attr.image), 32, 32)));

        } else {
            jLabel = new JLabel(Translator.instance().getTranslation("EVENT_HISTORY"));
        }
        // The border has black top, bottom and right edges and no left edge.
        jLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.black));
        int height = timeBarView.getDelegate().getTitleRect().height;
        // The width is the hierarchy column's width, the same width TreeRenderer gives its row
        // labels, so the title lines up with the tree below it.
        int titleWith = timeBarView.getHierarchyWidth();
        jLabel.setSize(new Dimension(titleWith, height));

        return jLabel;
    }
}
