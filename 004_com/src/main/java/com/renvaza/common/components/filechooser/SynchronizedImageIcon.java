/*
 * An Icon that reads an image file on its own low-priority background thread, scales it, and then
 * asks a given component to repaint. The constructor stores the target size and hands itself to a
 * one-thread executor. run does the loading. imageComplete replaces width and height with the real
 * image size and schedules the repaint on the event thread. paintIcon draws nothing until
 * scaledInstance has been set.
 */
package com.renvaza.common.components.filechooser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class SynchronizedImageIcon implements Runnable, Icon {
    private Component redrawComponent;
    private int width;
    private int height;
    private File file;
    private BufferedImage scaledInstance;

    /**
     * Threads get a recognisable name and minimum priority, so image loading yields to the user
     * interface.
     */
    static class LowPrioThreadFactory implements ThreadFactory {
        public Thread newThread(Runnable r) {
            Thread th = new Thread(r, "SynchronizedImageIcon ThreadPool");
            th.setPriority(Thread.MIN_PRIORITY);
            return th;
        }
    }

    /**
     * Each icon has its own pool, so each icon gets its own thread.
     */
    private ExecutorService threadPool =
            Executors.newFixedThreadPool(1, new LowPrioThreadFactory());

    public SynchronizedImageIcon(File file, Component redrawComponent, int w, int h) {
        this.width = w;
        this.height = h;
        this.file = file;
        this.redrawComponent = redrawComponent;
        threadPool.execute(this);
        // Calling shutdown after execute still lets the submitted task run, after which the thread
        // ends. The pool accepts no more tasks.
        threadPool.shutdown();
    }

    /**
     * Before loading finishes this returns the requested height, which can be -1. After loading it
     * returns the real one.
     */
    public int getIconHeight() {
        return height;
    }

    public int getIconWidth() {
        return width;
    }

    public void setColorModel(ColorModel model) {
        // ...irrelevant
    }

    public void setDimensions(int imageWidth, int imageHeight) {
        // ...irrelevant
    }

    public void setHints(int hints) {
        // ...irrelevant
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        // ...irrelevant
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        // ...irrelevant
    }

    public void setProperties(Hashtable properties) {
        // ...irrelevant
    }

    /**
     * Until the background load ends, nothing is drawn. The image is fully in memory, so no
     * observer is passed.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (scaledInstance != null) {
            g.drawImage(scaledInstance, x, y, null);
        }
    }

    public void run() {
        try {
            // ImageIO.read returns null when no reader fits the file. The next line then throws,
            // the catch prints the trace, and the icon stays empty.
            BufferedImage im = ImageIO.read(file);

            // Only images wider than the target are scaled. A narrower image is used at its
            // original size, even if it is taller.
            if (width < im.getWidth()) {
                if (height < 0) {
                    // A negative height keeps the aspect ratio. For example, target width 140 and
                    // a 700x500 image give 140 * 500 / 700 = 100.
                    height = width * im.getHeight() / im.getWidth();
                }

                scaledInstance =
                        new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics scaledGraphics = scaledInstance.getGraphics();
                // Draws the whole source image into the width x height target, which scales it.
                scaledGraphics.drawImage(im, 0, 0, width, height,
                        0, 0, im.getWidth(), im.getHeight(), null);
                scaledGraphics.dispose();
            } else {
                scaledInstance = im;
            }

            im = null;

            imageComplete(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void imageComplete(int status) {
        // Taking the real size lets ImagePreview centre on the actual dimensions.
        width = scaledInstance.getWidth(null);
        height = scaledInstance.getHeight(null);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The repaint runs on the event thread and is skipped if the component is no
                // longer shown.
                if (redrawComponent.isShowing()) {
                    redrawComponent.repaint();
                }
            }
        });
    }
}
