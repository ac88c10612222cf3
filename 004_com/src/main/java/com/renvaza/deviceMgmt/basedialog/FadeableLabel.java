package com.renvaza.deviceMgmt.basedialog;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label whose text can be faded out by lowering its intensity from 1 (opaque) to 0 (invisible).
 */
public class FadeableLabel extends JLabel {

    private float intensity = 1f;

    public void setIntensity(final float intensity) {
        this.intensity = Math.max(0f, Math.min(1f, intensity));
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, intensity));
        super.paintComponent(g2);
        g2.dispose();
    }
}
