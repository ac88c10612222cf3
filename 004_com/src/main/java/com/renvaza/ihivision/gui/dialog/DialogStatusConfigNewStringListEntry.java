/*
 * A panel that asks for one new string-list entry, either as a MAC address or as free text, chosen
 * once by the constructor flag. The constructor builds both input rows through initComponents and
 * then hides the row it will not use. messageOK copies the visible input into value, and
 * messageCancel clears it. getValue hands the result back afterwards, and displayValues can
 * preload the visible field before the user edits it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.ihivision.components.IHVPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DialogStatusConfigNewStringListEntry extends IHVPanel
{
   /**
    * Fixed at construction; decides which row is shown, read by messageOK and filled by
    * displayValues.
    */
   private final boolean forceMacAddress;
   /**
    * Holds the result for getValue; it starts empty and messageCancel resets it to empty.
    */
   String value="";
   private BeanMacAddressTextField beanMacAddressTextField;
   private BeanSeparator beanSeparatorEntry;
   private BeanSeparator beanSeparatorMAC;
   private JLabel labelEntry;
   private JLabel labelMacAddr;
   private JTextField valueTextField;

   public DialogStatusConfigNewStringListEntry(IhvDialogContext ihvDialogContext, boolean forceMacAddress)
   {
      super(ihvDialogContext);
      this.forceMacAddress = forceMacAddress;
      // Must run before the visibility calls below, since the components are null until
      // initComponents creates them.
      this.initComponents();

      // Invisible components take no space in GridBagLayout, so the hidden pair of rows collapses
      // rather than leaving a gap.
      if (forceMacAddress)
      {
         this.setTitle("NEW_MAC_ADDRESS");
         this.beanSeparatorEntry.setVisible(false);
         this.labelEntry.setVisible(false);
         this.valueTextField.setVisible(false);
      }
      else
      {
         this.setTitle("NEW_ENTRY"); // NOI18N
         this.beanSeparatorMAC.setVisible(false);
         this.labelMacAddr.setVisible(false);
         this.beanMacAddressTextField.setVisible(false);
      }
   }

   private void initComponents()
   {

      this.beanSeparatorMAC = new BeanSeparator();
      this.labelMacAddr = new JLabel();
      this.beanMacAddressTextField = new BeanMacAddressTextField();
      this.beanSeparatorEntry = new BeanSeparator();
      this.labelEntry = new JLabel();
      this.valueTextField = new JTextField();

      this.setMinimumSize(new Dimension(200, 100));
      this.setPreferredSize(new Dimension(450, 100));
      this.setLayout(new GridBagLayout());

      this.beanSeparatorMAC.setText("NEW_MAC"); // NOI18N
      // The grid has two columns, labels in column 0 and inputs in column 1, while separators span
      // both; rows 0-1 hold the MAC part and rows 2-3 the free-text part.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(20, 10, 0, 10);
      this.add(this.beanSeparatorMAC, gridBagConstraints);

      this.labelMacAddr.setText("MAC_ADDRESS:"); // NOI18N
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(20, 10, 0, 10);
      this.add(this.labelMacAddr, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(20, 10, 0, 10);
      this.add(this.beanMacAddressTextField, gridBagConstraints);

      this.beanSeparatorEntry.setText("NEW_ENTRY"); // NOI18N
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(20, 10, 0, 10);
      this.add(this.beanSeparatorEntry, gridBagConstraints);

      this.labelEntry.setText("VALUE:"); // NOI18N
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      // The bottom inset of 20 applies only to the last row, giving the panel a lower margin.
      gridBagConstraints.insets = new Insets(20, 10, 20, 10);
      this.add(this.labelEntry, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      // Only the free-text field has weightx 1.0, so it takes the extra width when the panel
      // grows, and ipadx adds 53 pixels to its minimum width.
      gridBagConstraints.ipadx = 53;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(20, 10, 20, 10);
      this.add(this.valueTextField, gridBagConstraints);
   }

   @Override
   public boolean messageOK(boolean bValidity)
   {
      if (this.forceMacAddress)
      {
         this.value = this.beanMacAddressTextField.getAddress();
      }
      else
      {
         this.value = this.valueTextField.getText();
      }
      return true;
   }

   @Override
   public boolean messageCancel()
   {
      // Clearing here means getValue after a cancel returns "" instead of an earlier confirmed
      // entry.
      this.value = "";
      return true;
   }

   /**
    * Writes only into the active field and leaves value alone, so getValue still returns the last
    * confirmed entry until messageOK runs.
    */
   public void displayValues(String value)
   {
      if (this.forceMacAddress)
      {
         this.beanMacAddressTextField.setAddress(value);
      }
      else
      {
         this.valueTextField.setText(value);
      }
   }

   public String getValue()
   {
      return this.value;
   }
}
