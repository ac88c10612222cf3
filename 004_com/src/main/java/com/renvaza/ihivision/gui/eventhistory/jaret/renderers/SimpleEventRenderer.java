/*
 * Renders simple events in the time bar viewer as a label showing the event's title with a
 * category icon. A new label is created on each call. Its paint method picks the icon path from
 * the event's category and selection state, scales the icon to the current height, and paints only
 * when the label is at least 14 pixels tall. The tooltip falls back to the title when the event
 * has none.
 */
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

public class SimpleEventRenderer implements TimeBarRenderer {

    /**
     * The smallest icon size, and also the height below which nothing is painted.
     */
    private final int ICON_SIZE_SMALL = 14;
    /**
     * The largest icon size; taller labels still get a 32-pixel icon.
     */
    private final int ICON_SIZE_BIG = 32;

    @Override
    public JComponent getTimeBarRendererComponent(TimeBarViewer aTimeBarViewer,
            Interval aInterval, boolean aSelected, boolean aIsTransparent) {
        final JaretSimpleEvent event = (JaretSimpleEvent) aInterval;
        final JLabel label = new JLabel("", JLabel.LEFT) {

            @Override
            protected void paintComponent(Graphics g) {
                final int height = getHeight();

                // The icon size follows the label height between 14 and 32: height 20 gives 20,
                // and height 40 gives 32.
                final int usedIconSize = height < ICON_SIZE_BIG ? height : ICON_SIZE_BIG;
                final int adjustedIconSize = usedIconSize < ICON_SIZE_SMALL ? ICON_SIZE_SMALL : usedIconSize;
                // The label is resized to a square of its own height before painting.
                setSize(height, height);
                // The icon is loaded and scaled on every paint, using the path for the current
                // theme.
                final String iconUrl = IconResourceHelper.getIconPathWithTheme(getEventSpecificIconPath(event.getCategory(),
                        aSelected));
                // Labels shorter than 14 pixels paint nothing, not even the title.
                if (height >= ICON_SIZE_SMALL) {
                    setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconUrl, adjustedIconSize, adjustedIconSize)));
                    super.paintComponent(g);
                }
            }
        };
        // The text is centred horizontally over the icon.
        label.setHorizontalTextPosition(SwingConstants.CENTER);

        final String title = event.getTitle();
        final String tooltip = event.getToolTip();

        label.setText(title);
        // The tooltip is tested with isEmpty, so the event must not return null for it.
        if (tooltip.isEmpty()) {
            label.setToolTipText(title);
        } else {
            label.setToolTipText(tooltip);
        }
        return label;
    }

    @Override
    public Rectangle getPreferredDrawingBounds(Rectangle r, TimeBarViewerDelegate aDelegate,
            Interval aInterval, boolean aSelected, boolean aIsFocus) {
        // The given bounds are used unchanged.
        return r;
    }

    /**
     * Maps a category to its icon path. User activity shares the application info icons, and any
     * other category yields an empty path.
     */
    private String getEventSpecificIconPath(Category category, boolean isSelected) {
        String path;
        switch (category) {
            case APPLICATION_INFO:
                if (isSelected) {
                    path = IconResourceHelper.APP_INFO_EVENT_SELECTED_ICON_URL;
                } else {
                    path = IconResourceHelper.APP_INFO_EVENT_ICON_URL;
                }
                break;
            case TRAP:
                if (isSelected) {
                    path = IconResourceHelper.TRAP_EVENT_SELECTED_ICON_URL;
                } else {
                    path = IconResourceHelper.TRAP_EVENT_ICON_URL;
                }
                break;
            case USER_ACTIVITY:
                if (isSelected) {
                    path = IconResourceHelper.APP_INFO_EVENT_SELECTED_ICON_URL;
                } else {
                    path = IconResourceHelper.APP_INFO_EVENT_ICON_URL;
                }
                break;
            default:
                path = "";
                break;
        }
        return path;
    }

}
