/*
 * While running, draws a grey veil and a ring of twelve spokes over a layer's component, and turns
 * the ring one step on each timer tick. start and stop set the flag, start or stop the Swing timer
 * and fire a property change; every change, ticks included, reaches applyPropertyChange, which
 * repaints the layer.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.Timer;
import javax.swing.plaf.LayerUI;

/**
 * Paints a turning wait indicator over the component of a {@link JLayer} while something is
 * loaded; start and stop it on the event dispatch thread.
 */
public class WaitLayer extends LayerUI<JComponent> implements ActionListener {

    private static final int STEPS = 12;

    private final Timer timer = new Timer(100, this);
    private int step;
    private boolean running;

    public void start() {
        running = true;
        timer.start();
        firePropertyChange("wait", 0, 1);
    }

    public void stop() {
        running = false;
        timer.stop();
        firePropertyChange("wait", 1, 0);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The step wraps from 11 back to 0, firing "tick" with -1 and 0. The old and new values
        // always differ, so the event is always delivered.
        step = (step + 1) % STEPS;
        firePropertyChange("tick", step - 1, step);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        super.paint(g, c);
        if (!running) {
            return;
        }
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g2.setColor(Color.GRAY);
        g2.fillRect(0, 0, c.getWidth(), c.getHeight());
        g2.setComposite(AlphaComposite.SrcOver);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        final int cx = c.getWidth() / 2;
        final int cy = c.getHeight() / 2;
        for (int i = 0; i < STEPS; i++) {
            // Adding step turns the whole ring by 30 degrees per tick; with step 3, spoke 0 sits
            // at 90 degrees.
            final double angle = 2 * Math.PI * (i + step) / STEPS;
            // The shade runs from 0 (black) for spoke 0 up to 11/12 for the last spoke, which
            // gives the ring its fading tail.
            final float shade = (float) i / STEPS;
            g2.setColor(new Color(shade, shade, shade));
            g2.drawLine(cx + (int) (10 * Math.cos(angle)), cy + (int) (10 * Math.sin(angle)),
                    cx + (int) (20 * Math.cos(angle)), cy + (int) (20 * Math.sin(angle)));
        }
        g2.dispose();
    }

    @Override
    public void applyPropertyChange(final java.beans.PropertyChangeEvent evt, final JLayer<? extends JComponent> layer) {
        layer.repaint();
    }
}
