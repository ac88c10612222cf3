/*
 * Draws small black filled-triangle arrow images, each built fresh on a transparent buffer by
 * createArrowImage from arrays of polygon corners. The left and right getters take a
 * ComponentOrientation and swap direction for right-to-left layouts, while up and down arrows take
 * no orientation. Every call creates a new image and nothing is cached.
 */
package com.renvaza.common.utils;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A set of methods for creating arrow icons.
 */
public class ArrowIcons
{

   /**
    * ARROW_SIZE is the width of a single arrow's canvas and the x of its far corners, and
    * ARROW_EXTENT is its height. HALF_ARROW_SIZE is where the tip sits, as integer half of 11 (5).
    */
   private static final int ARROW_SIZE = 11;
   private static final int ARROW_EXTENT = 11;
   private static final int HALF_ARROW_SIZE = 5;


   public static Image getLeftArrow(ComponentOrientation orientation)
   {
      // Under right-to-left orientation the left arrow points right, so the icon follows reading
      // direction; the other oriented getters mirror this the same way.
      return (orientation.isLeftToRight()? createLeftArrow(): createRightArrow());
   }

   public static Image getRightArrow(ComponentOrientation orientation)
   {
       return (orientation.isLeftToRight()? createRightArrow(): createLeftArrow());
   }

   public static Image getUpArrow()
   {
      // The base runs along the bottom edge (y 11) and the tip is at (5,0).
      int[] x = {0, HALF_ARROW_SIZE, ARROW_SIZE};
      int[] y = {ARROW_EXTENT, 0, ARROW_EXTENT};
      return createArrowImage(ARROW_SIZE, ARROW_EXTENT, x, y);
   }

   public static Image getDownArrow()
   {
      int[] x = {0, HALF_ARROW_SIZE, ARROW_SIZE};
      // Flipped: the base runs along the top and the tip is at (5,11).
      int[] y = {0, ARROW_EXTENT, 0};
      return createArrowImage(ARROW_SIZE, ARROW_EXTENT, x, y);
   }


   public static Image getDoubleLeftArrow(ComponentOrientation orientation)
   {
       return (orientation.isLeftToRight()? createDoubleLeftArrow(): createDoubleRightArrow());
   }

   public static Image getDoubleRightArrow(ComponentOrientation orientation)
   {
       return (orientation.isLeftToRight()? createDoubleRightArrow(): createDoubleLeftArrow());
   }


   private static Image createLeftArrow()
   {
      int[] x = {0, ARROW_SIZE, ARROW_SIZE};
      int[] y = {HALF_ARROW_SIZE, 0, ARROW_EXTENT};
      return createArrowImage(ARROW_SIZE, ARROW_EXTENT, x, y);
   }

   private static Image createRightArrow()
   {
      int[] x = {0, 0, ARROW_SIZE};
      int[] y = {0, ARROW_EXTENT, HALF_ARROW_SIZE};
      return createArrowImage(ARROW_SIZE, ARROW_EXTENT, x, y);
   }

   private static Image createDoubleRightArrow()
   {
      int arrow1size = ARROW_SIZE;
      int arrow1extent = ARROW_EXTENT;
      int arrow2size = arrow1size;
      // Two 11-pixel arrows side by side make a 22 by 11 canvas.
      int canvasWidth = arrow1size + arrow2size;
      int canvasHeight = arrow1extent;
      int arrow1offset = 0;
      int arrow2offset = arrow1offset + arrow1size;
      int arrow1HalfExtent = arrow1extent / 2;
      // A single seven-point outline traces both triangles:
      // (0,0),(11,5),(11,0),(22,5),(11,11),(11,5),(0,11), so the arrows touch at (11,5) and the
      // second tip is at x 22.
      int[] x = {
         arrow1offset, arrow1offset + arrow1size, arrow2offset,
         arrow2offset + arrow2size, arrow2offset,
         arrow2offset, arrow1offset};
      int[] y = {
         0, arrow1HalfExtent, 0,
         arrow1HalfExtent, arrow1extent,
         arrow1HalfExtent, arrow1extent};
      return createArrowImage(canvasWidth, canvasHeight, x, y);
   }

   private static Image createDoubleLeftArrow()
   {
      int arrow1size = ARROW_SIZE;
      int arrow1extent = ARROW_EXTENT;
      int arrow2size = arrow1size;
      int canvasWidth = arrow1size + arrow2size;
      int canvasHeight = arrow1extent;
      int arrow2offset = 0;
      int arrow1offset = arrow2size;
      int arrow1HalfExtent = arrow1extent / 2;
      // Mirror of the double right outline: x runs 22,11,11,0,11,11,22 with the same y values, so
      // the tips point to x 11 and x 0.
      int[] x = {
         arrow1offset + arrow1size, arrow1offset, arrow1offset,
         arrow2offset, arrow1offset,
         arrow1offset, arrow1offset + arrow1size};
      int[] y = {
         0, arrow1HalfExtent, 0,
         arrow1HalfExtent, arrow1extent,
         arrow1HalfExtent, arrow1extent};
      return createArrowImage(canvasWidth, canvasHeight, x, y);
   }

  /**
   * Creates an image out of an array of points and displays
   * the polygon in black.
   * @param width width of the image
   * @param height height of the image
   * @param x x coordinates of the polygon points
   * @param y y coordinates of the polygon points
   * @return the created image
   */
   private static Image createArrowImage(int width, int height, int[] x, int[] y)
   {
      // The ARGB type leaves pixels outside the polygon transparent, so only the triangle shows on
      // any background.
      final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      final Graphics g = result.createGraphics();
      g.setColor(Color.black);
      g.fillPolygon(x, y, x.length);
      // Releases the Graphics object; the image keeps what was drawn.
      g.dispose();
      return result;
   }

}
