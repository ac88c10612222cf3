package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.gui.common.StatusColorProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * A combo box renderer which shows the different network status with the
 * appropriate color.
 */
public class StatusComboBoxRenderer extends BasicComboBoxRenderer {

   /**
    * Shared by every instance and built only by the first constructor call, so this listener
    * always uses the first renderer's color provider, whatever combo box it is attached to.
    */
   private static ActionListener colorChangeListener;
   private final StatusColorProvider statusColorProvider;

   public StatusComboBoxRenderer(final StatusColorProvider colorProvider) {
      statusColorProvider = colorProvider;
      if (colorChangeListener == null) {
         colorChangeListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // The listener must be attached only to a JComboBox, since the event source is cast
               // to one.
               JComboBox c = (JComboBox) e.getSource();
               int index = c.getSelectedIndex();
               setStatusColors(c, statusColorProvider, index);
            }
         };
      }
   }

   /*
    * To change color of combo-box items. This method is called
    * automatically from the JComboBox to repaint the list items.
    * The non-selected ones must be set up.
    */
   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
         boolean cellHasFocus) {
      Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // Selected rows keep the look-and-feel selection colors, and index -1 (the closed combo's
      // own display) is left as it is.
      if (!isSelected && (index >= 0)) {
         setStatusColors(this, statusColorProvider, index);
      }
      return c;
   }

   /**
    * The list or selection index is used directly as the status, so item order must match the
    * status numbering.
    */
   public static void setStatusColors(Component c, final StatusColorProvider colorProvider, int status) {
      // No selection gives -1 from getSelectedIndex, which is shown with the colors of status 0.
      if (status < 0) {
         status = 0;
      }
      final Color bgColor = colorProvider.getBackground(status);
      final Color fgColor = colorProvider.getForeground(status);
      c.setBackground(bgColor);
      c.setForeground(fgColor);
   }

   public static ActionListener getColorChangeListener() {
      return colorChangeListener;
   }
}
