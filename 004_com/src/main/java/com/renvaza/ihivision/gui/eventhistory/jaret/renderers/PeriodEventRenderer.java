/*
 * Draws status period events as rounded gradient bars in the time bar viewer.
 * getPreferredDrawingBounds runs before painting: it widens bars narrower than five pixels and
 * stores a small-area flag on the event. paintComponent later reads that flag to pick a thinner
 * margin and to suppress the title. A single PeriodComponent is reused for every period, and
 * getTimeBarRendererComponent loads the event and selection state into it before it is painted.
 */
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

public class PeriodEventRenderer implements TimeBarRenderer {

    /**
     * Bars narrower than this many pixels are treated as small.
     */
    private final int MINIMUM_WIDTH = 5;
    /**
     * The width given to small bars, 8 pixels, so that they stay visible.
     */
    private final int MINIMUM_PAINTED_WIDTH = MINIMUM_WIDTH + 3;
    private final int MINIMUM_GREY_VISIBLE_HEIGHT = 2;
    /**
     * Titles are drawn only when the component is at least this tall and the bar is not small.
     */
    private final int MINIMUM_TEXT_VISIBLE_HEIGHT = 18;

    /**
     * Shared by all calls, so its state is valid only for the interval most recently passed to
     * getTimeBarRendererComponent.
     */
    private final PeriodComponent periodComponent;

    public PeriodEventRenderer () {
        this.periodComponent = new PeriodComponent();
    }

    @Override
    public JComponent getTimeBarRendererComponent(TimeBarViewer aTimeBarViewer,
            Interval aInterval, boolean aSelected, boolean aIsTransparent) {
        periodComponent.setEventInterval((JaretStatusPeriodEvent) aInterval);
        periodComponent.setSelected(aSelected);
        return periodComponent;
    }

    public final class PeriodComponent extends JComponent {

        private JaretStatusPeriodEvent event;
        private boolean selected;

        public PeriodComponent() {
            this.setLayout(null);
            this.setOpaque(false);
        }

        public void setEventInterval(JaretStatusPeriodEvent someEvent) {
            this.event = someEvent;
        }

        @Override
        public String getToolTipText() {
            // Wraps the tooltip in HTML pre and bold tags, which keeps its line breaks and
            // spacing.
            final StringBuilder sb = new StringBuilder("<html><pre><b>");
            sb.append(event.getTooltip());
            sb.append("</b></pre></html>");
            return sb.toString();
        }

        public void setSelected(boolean isSelected) {
            this.selected = isSelected;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            final int height = this.getHeight();
            final int width = this.getWidth();

            final int offset;
            // Small bars use a margin of a twelfth of the height instead of a sixth, for example 2
            // instead of 4 pixels at height 24.
            if (event.isRenderingAreaSmall()) {
                offset = height / 12;
            } else {
                offset = height / 6;
            }
            final int upperLineHeight = offset;
            // The bar starts at offset and is the height minus twice the offset tall, which leaves
            // equal margins; height 24 with offset 4 gives a bar from 4 to 20.
            final int lowerLineHeight = height - 2 * offset;
            GradientPaint gp;
            final Graphics2D g2d = (Graphics2D) g;
            // A new tree cell renderer is created here only to read the look and feel's selection
            // colours.
            final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

            Color selectionColor = renderer.getBackgroundSelectionColor();
            Color selectionFontColor = renderer.getTextSelectionColor();

            if (selected) {
                gp = new GradientPaint(0, upperLineHeight, selectionColor, 0, lowerLineHeight, selectionColor);
            } else {
                Color color;
                // At two pixels or less, events with a session id are drawn black instead of in
                // their own colour.
                if (height <= 2 && event.getSessionId() != null) {
                    color = Color.black;
                } else {
                    color = event.getColor();
                }
                // Alpha 200 keeps the bar slightly translucent, and the gradient runs from a
                // brighter to a darker shade of the colour.
                color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 200);
                gp = new GradientPaint(0, upperLineHeight, color.brighter(), 0, lowerLineHeight, color.darker());
            }

            g2d.setPaint(gp);
            g.fillRoundRect(0, upperLineHeight, width, lowerLineHeight, 3, 3);

            if (!event.isRenderingAreaSmall() && height >= MINIMUM_TEXT_VISIBLE_HEIGHT) {
                if (selected) {
                    g.setColor(selectionFontColor);
                } else {
                    g.setColor(event.getFontColor());
                }
                // The title starts 5 pixels in and is vertically centred at (height - offset) / 2,
                // for example 10 at height 24.
                GraphicsHelper.drawStringLeftAlignedVCenter(g, event.getTitle(), 5, (height - offset) / 2);
            }
        }
    }

    @Override
    public Rectangle getPreferredDrawingBounds(Rectangle r, TimeBarViewerDelegate aDelegate,
            Interval aInterval, boolean aSelected, boolean aIsFocus) {
        final int width = r.width;
        // Example: a bar 3 pixels wide at x 100 becomes 8 pixels wide starting at 96, centred on
        // its original position.
        if (width < MINIMUM_WIDTH) {
            ((JaretStatusPeriodEvent) aInterval).setRenderingAreaSmall(true);
            return new Rectangle(r.x - MINIMUM_PAINTED_WIDTH / 2, r.y, MINIMUM_PAINTED_WIDTH, r.height);
        }
        ((JaretStatusPeriodEvent) aInterval).setRenderingAreaSmall(false);
        return r;
    }
}
