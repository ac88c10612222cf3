/*
 * A small non-modal message window with an icon chosen by type, a text and an OK button that
 * disposes it. It can also be run standalone through main with command-line arguments. The public
 * showMessage reads the icon theme folder from UserPrefs. The private overload appends
 * general/info.png, general/warning.png or general/error.png to that folder, and main passes a
 * fixed theme folder instead. The look and feel is set in a static block, before the first
 * instance is created.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EventMessageBox extends javax.swing.JDialog
{

   /**
    * static block to init look and feel
    */
   static
   {
      // Runs once, when the class is loaded.
      LookAndFeelHelper.setLookAndFeel();
   }

   private JButton closeButton;
   private JLabel  imageLabel;
   private JPanel  jPanel1;
   private JLabel  messageLabel;

   /**
    * Private, so instances are created only through showMessage.
    */
   private EventMessageBox(Frame parent, boolean modal)
   {
      super(parent, modal);
      initComponents();
      // Only the close button is localized, and its text is "OK" from initComponents. The title
      // and message are shown exactly as passed in.
      Translator.instance().localizeComponent(closeButton);
      this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
      // Pressing Enter triggers the close button.
      getRootPane().setDefaultButton(closeButton);
   }

   public static void showMessage(Frame parent, int type, String title, String message, String iconInfo)
   {
      showMessage(parent, type, title, message, iconInfo, UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME));
   }

   private static void showMessage(Frame parent, int type, String title, String message, String iconInfo, String iconTheme)
   {
      // Non-modal, so showMessage returns as soon as the window is visible.
      EventMessageBox messageBox = new EventMessageBox(parent, false);
      messageBox.setTitle(title);
      messageBox.messageLabel.setText(message);

      String imagePath = "";
      // The theme is a folder prefix. With main's theme, type 1 gives
      // "/com/renvaza/ihivision/data/icons/standard/general/warning.png".
      imagePath = iconTheme;

      // 0 = info, 1 = warning, 2 = error
      switch (type)
      {
         case 0:
            imagePath += "general/info.png";
            break;
         case 1:
            imagePath += "general/warning.png";
            break;
         case 2:
            imagePath += "general/error.png";
            break;
         // Any other type leaves imagePath as the bare theme folder. The result of
         // ViewUtils.getImage is used directly below, so an image must be found for whatever path
         // is built here.
         default:
            break;
      }

      // Without a parent frame, as when started from main, the window gets iconInfo as its own
      // window icon. With a parent this step is skipped.
      if (parent == null)
      {
         ImageIcon titleImage = ViewUtils.getImage(iconInfo);
         if (titleImage != null)
         {
            messageBox.setIconImage(titleImage.getImage());
         }
      }

      ImageIcon imageInfo = ViewUtils.getImage(imagePath);
      messageBox.imageLabel.setIcon(new ImageIcon(imageInfo.getImage()));

      messageBox.pack();
      // Centering happens after pack, so the final size of the window is used.
      WindowHelper.center(messageBox);
      messageBox.setVisible(true);
   }

   /**
    * Main entry point for message box
    * 
    * @param args <br>
    *           [0] message type<br>
    *           [1] title<br>
    *           [2] message<br>
    *           [3] title icon
    */
   public static void main(String[] args)
   {
      LookAndFeelHelper.setLookAndFeel();
      // args must hold four entries. args[0] is parsed as an integer, and a non-numeric value
      // throws NumberFormatException. The theme folder is fixed here rather than read from
      // UserPrefs.
      showMessage(null, new Integer(args[0]).intValue(), args[1], args[2], args[3], "/com/renvaza/ihivision/data/icons/standard/");
   }

   /**
    * Grid layout: image at (0,0), message at (1,0), and the button panel in row 1 spanning both
    * columns.
    */
   private void initComponents()
   {
      messageLabel = new JLabel();
      imageLabel = new JLabel();
      jPanel1 = new JPanel();
      closeButton = new JButton();

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      getContentPane().setLayout(new java.awt.GridBagLayout());

      java.awt.GridBagConstraints gridBagConstraints;

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
      gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
      getContentPane().add(messageLabel, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
      getContentPane().add(imageLabel, gridBagConstraints);

      closeButton.setText("OK");
      // Setting the minimum, maximum and preferred sizes all to 70x25 pins the button size.
      closeButton.setMaximumSize(new java.awt.Dimension(70, 25));
      closeButton.setMinimumSize(new java.awt.Dimension(70, 25));
      closeButton.setPreferredSize(new java.awt.Dimension(70, 25));
      closeButton.addActionListener(new java.awt.event.ActionListener(){
         public void actionPerformed(java.awt.event.ActionEvent evt)
         {
            closeButtonActionPerformed(evt);
         }
      });

      jPanel1.add(closeButton);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      getContentPane().add(jPanel1, gridBagConstraints);

      // This pack only sizes the empty layout. showMessage packs again after the text and icon are
      // set.
      pack();
   }

   private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)
   {
      // The window is hidden first, and dispose then releases its native resources.
      setVisible(false);
      dispose();
   }

}
