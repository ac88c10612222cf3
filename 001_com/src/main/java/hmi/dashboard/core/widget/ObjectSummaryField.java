/*
 * Abstract dashboard tile that shows a title with a trend marker and, below it, a large count
 * whose glyphs are filled in a status color and outlined in the panel foreground. Callers push new
 * data through setCount, which stores count, trend and status, sets the background to the status
 * border color and repaints. For a nonzero trend it also schedules a task on one timer shared by
 * all tiles, which sets trend back to zero five minutes later on the Swing event thread.
 * Subclasses pick the colors by implementing getColorInfo.
 */
package hmi.dashboard.core.widget;

import hmi.dashboard.core.DashboardWidgetComponent;
import hmi.dashboard.model.DashboardStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public abstract class ObjectSummaryField extends RoundedCornerPanel {
    /**
     * 300000 ms, that is five minutes from the latest nonzero trend to its reset.
     */
    private static final long TREND_RESET_DELAY = 1000 * 60 * 5;

    private int count;
    private final String title;
    private int trend;
    private DashboardStatus status = DashboardStatus.Ok;
    /**
     * Static, so the reset tasks of every instance run on this single timer's thread.
     */
    private static final Timer TREND_RESET_TIMER = new Timer();
    private ResetTrendTask resetTrendTask;

    public ObjectSummaryField(String title, String name) {
        this.setName(name);
        this.title = title;
    }

    public int getTrend() {
        return trend;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        RenderingHints rh = new RenderingHints(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        rh.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHints(rh);
        Dimension d = this.getSize();
        Color fg = this.getColorInfo(this.status).foreground;
        g.setColor(this.getForeground());
        g.setFont(new Font("SansSerif", Font.PLAIN, 16));
        String trendString = DashboardWidgetComponent.getTrendString(trend);
        g.drawString(title + " " + trendString, 10, 20);

        // shrink the font until the count fits into the panel width
        int fontSize = Math.min(d.width, d.height) / 2;
        String countString = String.valueOf(count);
        // Example: a 200x100 panel starts at size 50 and steps down by one until the string is
        // narrower than 190 px.
        for (; ;) {
            Font f = new Font("SansSerif", Font.BOLD, fontSize);
            g.setFont(f);
            Rectangle2D r = f.getStringBounds(countString, g2d.getFontRenderContext());
            if (d.width - 10 > r.getBounds().width) {
                int px = d.width / 2 - (int) (r.getWidth() / 2);
                int py = d.height / 2 - (int) (r.getHeight() / 2) + fontSize;
                // Fill first in the status foreground, then outline in the panel foreground so the
                // outline stays on top.
                drawString(countString, g.getFont(), fg, g2d, false);
                drawString(countString, g.getFont(), this.getForeground(), g2d, true);

                return;
            } else if (fontSize <= 0) {
                return;
            } else {
                fontSize -= 1;
            }
        }
    }

    /**
     * Centers the glyph outline horizontally, shifted 5 px left, with its baseline at (height +
     * outline height) / 2; for a 200x100 panel and a 100x40 outline it translates to (45, 70).
     */
    private void drawString(String s, Font f, Color c, Graphics2D g, boolean outline) {
        g.setColor(c);
        g.setFont(f);
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout textLayout = new TextLayout(s, g.getFont(), frc);
        Shape outlineShape = textLayout.getOutline(null);
        AffineTransform transform = g.getTransform();

        int width = this.getWidth();
        int height = this.getHeight();

        final Rectangle outlineBounds = outlineShape.getBounds();
        g.translate((width - outlineBounds.width) / 2 - 5,
                (height + outlineBounds.height) / 2);
        if (outline)
            g.draw(outlineShape);
        else
            g.fill(outlineShape);
        // Restoring the transform keeps the two drawString calls from stacking their translations.
        g.setTransform(transform);
    }

    public void setCount(int count, int trend, DashboardStatus status) {
        this.status = status;
        this.count = count;
        this.trend = trend;
        // Only a nonzero trend restarts the countdown; the earlier task is canceled so the delay
        // counts from the latest change.
        if (trend != 0) {
            if (resetTrendTask != null) {
                resetTrendTask.cancel();
            }
            resetTrendTask = new ResetTrendTask();
            TREND_RESET_TIMER.schedule(resetTrendTask, TREND_RESET_DELAY);
        }
        this.setBackground(getColorInfo(status).border);
        repaint();
    }

    /**
     * Called from paintComponent and setCount and used at once, so it must return a ColorInfo for
     * every status.
     */
    protected abstract ColorInfo getColorInfo(DashboardStatus status);

    protected class ColorInfo {
        final Color foreground;
        final Color background;
        final Color border;

        public ColorInfo(Color foreground, Color background, Color border) {
            this.foreground = foreground;
            this.background = background;
            this.border = border;
        }
    }

    /**
     * Timer task which resets the trend count display.
     */
    protected class ResetTrendTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread hands the update to the Swing event thread, where paintComponent
            // reads trend.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        trend = 0;
                        repaint();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
