/*
 * An indeterminate progress bar that scrolls a striped image sideways. start creates a Swing timer
 * that, every 100 ms, moves offset by 2 pixels and repaints. paint tiles the image across the
 * panel, shifted by offset. The tile comes from a classpath image scaled to the panel height, or
 * from a drawn fallback stripe, and is rebuilt whenever the height changes.
 */
package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Simple EndlessProgressPanel
 */
public class JEndlessProgressPanel extends JPanel implements ActionListener {

    private static int TIMER_TIME = 100;
    private static Color colorOne = new Color(189, 200, 224);
    private static Color colorTwo = new Color(70, 113, 168);
    private Image img;
    private int imgWidth, imgHeight;
    private javax.swing.Timer timer = null;
    private int offset;

    public JEndlessProgressPanel() {
        this.setPreferredSize(new Dimension(200, 15));
    }

    public void start() {
        offset = 0;
        // Each call makes a new timer and restarts the scroll from offset 0; stop drops the timer
        // again.
        timer = new javax.swing.Timer(TIMER_TIME, this);
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            timer.removeActionListener(this);
            timer = null;
        }
    }

    private int drawSlice(Graphics g, Color color, int h, int start, int w) {
        // A parallelogram whose bottom edge runs from start to start + w and whose top edge is
        // shifted right by h, giving a 45-degree stripe; the method returns the bottom-right x.
        int x[] = new int[]{start, start + w, start + h + w, start + h};
        int y[] = new int[]{h, h, 0, 0};

        g.setColor(color);
        g.fillPolygon(x, y, 4);

        return start + w;
    }

    private void createImage() {

        InputStream is = getClass().getClassLoader().getResourceAsStream("com/renvaza/common/components/beans/barber.png");
        
        if (is == null) {
            createEmergencyImage();
            return;
        }
        
        try {
            BufferedImage _img = ImageIO.read(is);
            imgHeight = getHeight();
            // Ties the tile width to the panel: for a 200x15 panel and a 45-pixel-high source
            // image, the width is 200 * 15 / 135 = 22.
            imgWidth = (getWidth() * imgHeight) / (_img.getHeight() * 3);
            img = _img.getScaledInstance(imgWidth, imgHeight, Image.SCALE_SMOOTH);

        } catch (Exception ex) {
            // Any exception while reading or scaling falls back to the drawn tile.
            createEmergencyImage();
        }
    }

    private void createEmergencyImage() {

        int h = getHeight();
        int w;
        imgHeight = h;
        // The fallback tile is twice as wide as it is high, and holds one stripe of bottom width h
        // over the background color.
        w = h * 2;
        imgWidth = w;
        img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();

        // background 
        g.setColor(colorOne);
        g.fillRect(0, 0, w * 2, h);

        drawSlice(g, colorTwo, h, 0, h);

        g.dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        offset += 2;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        if (img == null || getHeight() != imgHeight) {
            createImage();
        }

        int h = imgHeight;
        int w = imgWidth;

        // Wrapping at the tile width keeps the scroll seamless, because a shift of exactly one
        // tile looks identical.
        if (offset >= w) {
            offset = 0;
        }

        int width = getWidth();
        // Starting one tile left of zero fills the gap that the offset opens at the left edge:
        // with w = 22 and offset 4, tiles are drawn at -18, 4, 26 and so on.
        for (int x = -w; x < width; x += w) {
            g.drawImage(img, x + offset, 0, null);
        }
    }
}
