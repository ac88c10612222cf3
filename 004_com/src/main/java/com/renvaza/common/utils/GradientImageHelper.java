package com.renvaza.common.utils;

import com.renvaza.common.utils.grad.LinearGradientPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/** 
 * Helper class for create gradient images to paint buttons
 */
public class GradientImageHelper {
    /**
     * Default arc width and height of the corners, in pixels.
     */
    public static final int ARC_SIZE = 4;  
    
    public static BufferedImage createGradientImage(Color color, int width, int height) {
        return createGradientImage(color, width, height, ARC_SIZE);
    }
    
    /**
     * Create gradient images for the button background
     *
     * @param color 	- initial Color
     * @param width    	- desired width of button
     * @param height	- desired height of button
     * @param arcSize	- arc width and height of the rounded corners
     * @return  	- BufferedImage
     */
	public static BufferedImage createGradientImage(Color color, int width, int height, int arcSize){

		// ARGB keeps the area outside the rounded corners transparent. Width and height must be
		// positive.
		BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		
		// Blends from color to its darker shade.
		LinearGradientPainter LinearGradientPainter = new LinearGradientPainter(
				color, color.darker());

		Graphics g = bufImage.getGraphics();
		Shape shape = new RoundRectangle2D.Float(0, 0, width, height, arcSize, arcSize);

		LinearGradientPainter.paint(g, shape, 90);
		// Releases the graphics context; the image stays usable.
		g.dispose();

		return bufImage;
	}	     
}
