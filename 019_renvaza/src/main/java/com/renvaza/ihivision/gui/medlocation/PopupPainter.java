/*
 * Paints a fixed 100 by 50 pixel blue box with a black border on a JXMapViewer, at the point last
 * given to showPopup. It repaints the map passed to the constructor to show the box.
 */
package com.renvaza.ihivision.gui.medlocation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Painter;

import org.jdesktop.swingx.JXMapViewer;

class PopupPainter implements Painter<JXMapViewer>{
    
    private Rectangle rect = new Rectangle();
    private JXMapViewer map;
    
    public PopupPainter(JXMapViewer map){
        this.map=map;
    }
    
    /**
     * Zeigt das Popup an, braucht die übergebnen Koordinaten
     * @param x X-Koordinate
     * @param y Y-Koordinate
     */
    public void showPopup(int x, int y){
        // Only the origin is stored; the box starts at 0,0, and paint ignores the width and height
        // it is given.
        rect.x=x;
        rect.y=y;
        map.repaint();
    }

    @Override
    public void paint(Graphics2D g, JXMapViewer viewer, int width, int height) {
        g.setColor(Color.BLUE);
        g.fillRect(rect.x, rect.y, 100, 50);
        g.setColor(Color.BLACK);
        g.drawRect(rect.x, rect.y, 100, 50);
    }
    
}
