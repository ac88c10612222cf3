package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatusPeriodEvent;

import de.jaret.util.date.Interval;
import de.jaret.util.swing.GraphicsHelper;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;
import de.jaret.util.ui.timebars.swing.renderer.TimeBarRenderer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * TimeBar Renderer for PeriodEvents. (JaretStatusEvents)
 */
public class PeriodEventRenderer implements TimeBarRenderer {
    /**
     * Component for the event.
     */
    private final PeriodComponent periodComponent;

    /**
     * Minimum width of the rectangle for the event. If the area is wider the renderer only paints the rectangle inside the delivered drawing
     * area. If smaller it paints the rectangle with the alternative width.
     */
    private final int MINIMUM_WIDTH = 5;

    /**
     * Minimum width of the rectangle for the event painted on screen.
     */
    private final int MINIMUM_PAINTED_WIDTH = 8;

    /**
     * Up to this height events belonging to a session are painted black.
     */
    private final int MINIMUM_GREY_VISIBLE_HEIGHT = 2;

    /**
     * Minimum height to paint text onto the event.
     */
    private final int MINIMUM_TEXT_VISIBLE_HEIGHT = 18;

    /**
     * Constructor.
     */
    public PeriodEventRenderer() {
        // One component is shared by all period events and reconfigured on every call. A returned
        // component shows only the last event set on it.
        periodComponent = new PeriodComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getTimeBarRendererComponent(TimeBarViewer tbv, Interval interval, boolean selected, boolean atCursor) {
        // The interval must be a JaretStatusPeriodEvent, or the cast throws.
        periodComponent.setEventInterval((JaretStatusPeriodEvent) interval);
        periodComponent.setSelected(selected);

        return periodComponent;
    }

    /**
     * The actual component for the period event.
     */
    public final class PeriodComponent extends JComponent {
        /**
         * Interval associated with this component.
         */
        private JaretStatusPeriodEvent event;

        /**
         * If the interval is selected or not.
         */
        private boolean selected;

        public PeriodComponent() {
            setLayout(null);
            setOpaque(false);
        }

        /**
         * sets the Event. The rendering depends on the type of status and the time period spent in such a status.
         * @param interval Event associated with this Component
         */
        public void setEventInterval(JaretStatusPeriodEvent interval) {
            event = interval;
        }

        @Override
        public String getToolTipText() {
            // The pre tag keeps the tooltip's line breaks and spacing.
            return "<html><pre><b>" + event.getTooltip() + "</b></pre></html>";
        }

        /**
         * Sets if this PeriodComponent is selected or not. A selected component might be painted in another color.
         * @param selected is the component selected?
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // draw the rounded rect.

            // store values to be sure it is the same stuff per call
            int height = getHeight();
            int width = getWidth();
            // vertical inset of the box
            int reduleY;
            // The vertical inset is a share of the height. Example: a height of 24 gives an inset
            // of 4 and a box of 16, or an inset of 2 and a box of 20 in the narrow form.
            if (event.isRenderingAreaSmall()) {
                reduleY = height / 12;
            } else {
                reduleY = height / 6;
            }

            int boxHeight = height - 2 * reduleY;

            Graphics2D g2d = (Graphics2D) g;

            // A tree cell renderer is created only to read the look-and-feel selection colours.
            DefaultTreeCellRenderer tr = new DefaultTreeCellRenderer();
            Color defBgSelCol = tr.getBackgroundSelectionColor();
            Color defTextSelCol = tr.getTextSelectionColor();

            // Determine paint properties
            GradientPaint paint;
            if (selected) {
                Color solidColor = defBgSelCol;
                // The same colour at both ends gives a solid fill for selected events.
                paint = new GradientPaint(0, reduleY, solidColor, 0, boxHeight, solidColor);
            } else {
                Color color;
                // In rows at most two pixels high, events with a session id are drawn black
                // instead of in their own colour.
                if ((height <= 2) && (event.getSessionId() != null)) {
                    color = Color.black;
                } else {
                    color = event.getColor();
                }

                // An alpha of 200 out of 255 leaves the box slightly transparent. The gradient
                // runs from brighter at the top to darker at the bottom.
                color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 200);
                paint = new GradientPaint(0, reduleY, color.brighter(), 0, boxHeight, color.darker());
            }

            // paint the filled interval
            g2d.setPaint(paint);
            g.fillRoundRect(0, reduleY, width, boxHeight, 3, 3);

            // Text is drawn only in the normal form and at a height of at least 18 pixels.
            if (!event.isRenderingAreaSmall() && (height >= MINIMUM_TEXT_VISIBLE_HEIGHT)) {
                if (selected) {
                    g.setColor(defTextSelCol);
                } else {
                    g.setColor(event.getFontColor());
                }
                GraphicsHelper.drawStringLeftAlignedVCenter(g, event.getTitle(), 5, (height - reduleY) / 2);
            }

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getPreferredDrawingBounds(Rectangle intervalDrawingArea, TimeBarViewerDelegate delegate, Interval interval, boolean selected, boolean atCursor) {
        // A drawing area narrower than 5 pixels is widened to 8 pixels, centred on its x. Example:
        // x 100, width 3 gives x 96, width 8. The flag set on the event is what paintComponent
        // reads to choose the inset and to hide the text.
        if (intervalDrawingArea.width < MINIMUM_WIDTH) {
            ((JaretStatusPeriodEvent) interval).setRenderingAreaSmall(true);
            return new Rectangle(intervalDrawingArea.x - (MINIMUM_PAINTED_WIDTH / 2), intervalDrawingArea.y, MINIMUM_PAINTED_WIDTH, intervalDrawingArea.height);
        } else {
            ((JaretStatusPeriodEvent) interval).setRenderingAreaSmall(false);
        }
        return intervalDrawingArea;
    }

}
