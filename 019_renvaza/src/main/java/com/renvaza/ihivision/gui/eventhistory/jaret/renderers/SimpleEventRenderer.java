package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.ihivision.gui.eventhistory.IconResourceHelper;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;

import de.jaret.util.date.Interval;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.TimeBarRenderer;

import hmi.eventhistory.model.Category;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Renderer for the JaretSimpleEvents.
 * @see de.jaret.util.ui.timebars.swing.renderer.TimeBarRenderer
 */
public class SimpleEventRenderer implements TimeBarRenderer {
    /**
     * Size of the small icon.
     */
    private final int ICON_SIZE_SMALL = 14;

    /**
     * Size of the big icon.
     */
    private final int ICON_SIZE_BIG = 32;

    /**
     * Standard Constructor.
     */
    public SimpleEventRenderer() {
    }

    /**
     * Returns a JLabel for every simple event interval, showing a category specific icon scaled to the row height, the event title
     * and its tooltip.
     *
     * {@inheritDoc}
     */
    @Override
    public JComponent getTimeBarRendererComponent(TimeBarViewer tbv, final Interval interval, final boolean selected, boolean overlapping) {
        final JaretSimpleEvent simpleEvent = (JaretSimpleEvent) interval;

        // A new label is created for each call, so each event gets its own component.
        JLabel component = new JLabel("", SwingConstants.LEFT) {
            @Override
            protected void paintComponent(Graphics g) {
                int height = this.getHeight();

                // Get the icon size
                int iconHeight = height < ICON_SIZE_BIG ? height : ICON_SIZE_BIG;
                iconHeight = iconHeight < ICON_SIZE_SMALL ? ICON_SIZE_SMALL : iconHeight;

                // Makes the label square, as wide as it is high.
                this.setSize(height, height);

                // Unknown categories give an empty icon path.
                String iconUrl = IconResourceHelper.getIconPathWithTheme(getEventSpecificIconPath(simpleEvent.getCategory(), selected));
                // Below 14 pixels of height, neither the icon nor the text is painted.
                if (height >= ICON_SIZE_SMALL) {
                    this.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconUrl, iconHeight, iconHeight)));
                    super.paintComponent(g);
                }

            }
        };

        component.setHorizontalTextPosition(SwingConstants.CENTER);

        String description = simpleEvent.getTitle();
        String toolTip = simpleEvent.getToolTip();

        component.setText(description);

        // An empty tooltip falls back to the title. The tooltip must not be null.
        if (toolTip.isEmpty()) {
            component.setToolTipText(description);
        } else {
            component.setToolTipText(toolTip);
        }

        return component;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getPreferredDrawingBounds(Rectangle intervalDrawingArea, TimeBarViewerDelegate delegate, Interval interval, boolean selected, boolean atCursor) {
        return intervalDrawingArea;
    }

    /**
     * Gets the path to the icon for the category of the rendered event.
     * @param eventArt The event category for the icon
     * @param selected is the event selected?
     * @return String containing the path to the icon, empty for unknown categories
     */
    private String getEventSpecificIconPath(Category eventArt, boolean selected) {
        // A null category throws NullPointerException here. USER_ACTIVITY uses the same icons as
        // APPLICATION_INFO.
        switch (eventArt) {
            case APPLICATION_INFO:
                return selected ? IconResourceHelper.APP_INFO_EVENT_SELECTED_ICON_URL : IconResourceHelper.APP_INFO_EVENT_ICON_URL;
            case TRAP:
                return selected ? IconResourceHelper.TRAP_EVENT_SELECTED_ICON_URL : IconResourceHelper.TRAP_EVENT_ICON_URL;
            case USER_ACTIVITY:
                return selected ? IconResourceHelper.APP_INFO_EVENT_SELECTED_ICON_URL : IconResourceHelper.APP_INFO_EVENT_ICON_URL;
            default:
                return "";
        }
    }
}
