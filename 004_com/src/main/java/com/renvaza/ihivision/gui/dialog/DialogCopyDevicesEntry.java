package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;

public class DialogCopyDevicesEntry extends  IHVPanel implements DialogTableEntryEditor<CopyDeviceInfo> 
{
   /**
    * The entry being edited; messageOK assigns to its destinationIpAddress field directly rather
    * than building a new entry.
    */
   private CopyDeviceInfo copyDeviceInfo;
   private BeanSeparator beanSeparator1;
   private JLabel fill;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private BeanIpAddressTextField textFieldDestIpAddr;
   private BeanIpAddressTextField textFieldSourceIpAddr;

   //=======================================
   // Constructor
   //=======================================
   public DialogCopyDevicesEntry() 
   {
      super();
      initComponents();
      // The source address is display-only, so the destination field is the only input.
      textFieldSourceIpAddr.setEnabled(false);
   }
   
   //=======================================
   // initComponents
   //=======================================
   private void initComponents() 
   {
      beanSeparator1 = new BeanSeparator();
      jLabel1 = new JLabel();
      textFieldSourceIpAddr = new BeanIpAddressTextField();
      jLabel2 = new JLabel();
      textFieldDestIpAddr = new BeanIpAddressTextField();
      fill = new JLabel();
      GridBagConstraints gridBagConstraints;
      
      // Grid: the separator spans row 0, and rows 1 and 2 hold a label in column 1 and a field in
      // column 2. Column 0 holds nothing, and the 20-pixel left inset indents the labels.
      setLayout(new GridBagLayout());

      beanSeparator1.setText("COPY_DEVICES");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(beanSeparator1, gridBagConstraints);

      jLabel1.setText("SOURCE_IP_ADDRESS:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(3, 20, 3, 5);
      add(jLabel1, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(textFieldSourceIpAddr, gridBagConstraints);

      jLabel2.setText("COPY_IP_ADDRESS:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints.insets = new Insets(3, 20, 3, 5);
      add(jLabel2, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      add(textFieldDestIpAddr, gridBagConstraints);

      // The empty label at column 3, row 3 is the only component with weights (1.0), so it takes
      // all spare width and height and keeps the form at the top-left instead of centred.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      add(fill, gridBagConstraints);
   }//end method
   
   //=======================================
   // setData
   //=======================================
   public void setData(List<CopyDeviceInfo> dataList, CopyDeviceInfo data, Class<CopyDeviceInfo> listEntryType, Object userObject) 
   {
      // Only data is used; the list, entry type and user object are ignored. destinationIpAddress
      // is expected to be non-null, since showValues calls isEmpty on it.
      copyDeviceInfo = data;
      showValues();
   }//end method

   //=======================================
   // showValues
   //=======================================
   private void showValues()
   {
      textFieldSourceIpAddr.setAddress(copyDeviceInfo.sourceIpAddress);
      
      String destIp = copyDeviceInfo.destinationIpAddress;
      if (destIp.isEmpty() || destIp.equals("0.0.0.0"))
      {
         destIp = copyDeviceInfo.sourceIpAddress;
      }//end if
      
      textFieldDestIpAddr.setAddress(destIp);
   }//end method

   //=======================================
   // messageOK
   //=======================================
   public boolean messageOK(boolean showDialog)
   {
      String destIp = textFieldDestIpAddr.getAddress();
      if (destIp.equals("0.0.0.0") || destIp.equals(copyDeviceInfo.sourceIpAddress))
      {
         destIp = "";
      }//end if
      
      copyDeviceInfo.destinationIpAddress = destIp;
      
      return true;
   }//end method

   //=======================================
   // getHelpTag
   //=======================================
   public String getHelpTag() 
   {
      // A fixed help key, the same for every entry.
      return "DialogCopyFromTemplate";
   }//end method
}//end class
