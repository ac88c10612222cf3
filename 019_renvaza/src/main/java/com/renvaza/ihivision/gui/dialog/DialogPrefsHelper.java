package com.renvaza.ihivision.gui.dialog;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Class with methods useful for the Preferences Dialog
 */
public abstract class DialogPrefsHelper
{
   
   /**
    * Maximum width accepted for text fields.
    */
   public static int MAX_TEXTFIELD_WIDTH = 500;

   /**
    * Set a max width to a component.
    * The maxWidth is only set if the preferred size is bigger than the
    * given maxWidth.
    * @param c     The component we want to limit the width
    * @param maxWidth The max width.
    */
   public static void limitWidth(JComponent c, int maxWidth)
   {
      // Only ever narrows: with maxWidth 500, a preferred width of 620 becomes 500, and 300 stays
      // 300.
      Dimension d = c.getPreferredSize();
      // limit the preferred width to maxWidth
      if (d.width > maxWidth)
      {
         d.width = maxWidth;
      }
      // Runs even when unchanged, fixing the preferred size at its current value.
      c.setPreferredSize(d);
   }
   
}
