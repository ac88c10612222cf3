/*
 * Segment painter that draws each segment as an arc through the inherited drawBigLine, passing
 * width, style and height on unchanged, and reports that lines it paints offer a bend handle.
 */
package com.renvaza.ihivision.gui.connection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public class EthernetLineDirectPainter extends EthernetLinePainter{

    public EthernetLineDirectPainter(){}

    public void drawLine(Point origin, Point sortedMiddle, Graphics g,int lineWidth, int linestyle, int height) {
        Graphics2D g2;
        g2 = (Graphics2D)g;        
        drawBigLine(g2,origin,sortedMiddle,lineWidth,linestyle,height);
    } 
        
    public boolean hasBendHandle(){
        return true;
    }
}
