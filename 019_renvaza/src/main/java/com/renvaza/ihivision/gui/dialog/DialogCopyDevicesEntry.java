package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;

import java.util.List;

import javax.swing.JLabel;

public class DialogCopyDevicesEntry extends IHVPanel implements DialogTableEntryEditor<CopyDeviceInfo>
{
    /**
     * The entry being edited. It is null until setData runs, and messageOK changes this same
     * object in place.
     */
    private CopyDeviceInfo copyDeviceInfo;

    private BeanSeparator   beanSeparator1;
    private JLabel          fill;
    private JLabel          jLabel1;
    private JLabel          jLabel2;
    private BeanIpAddressTextField textFieldDestIpAddr;
    private BeanIpAddressTextField textFieldSourceIpAddr;

    /** Creates new form DialogCopyDevicesEntry */
    public DialogCopyDevicesEntry()
    {
        initComponents();
        // The source address can be viewed but not edited, so messageOK reads only the destination
        // field.
        textFieldSourceIpAddr.setEnabled(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Grid layout: row 0 holds the separator across four columns. Rows 1 and 2 each put a
        // right-aligned label in column 1 and a field in column 2.
        java.awt.GridBagConstraints gridBagConstraints;

        beanSeparator1 = new BeanSeparator();
        jLabel1 = new JLabel();
        textFieldSourceIpAddr = new BeanIpAddressTextField();
        jLabel2 = new JLabel();
        textFieldDestIpAddr = new BeanIpAddressTextField();
        fill = new JLabel();

        setLayout(new java.awt.GridBagLayout());

        beanSeparator1.setText("COPY_DEVICES");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

        jLabel1.setText("SOURCE_IP_ADDRESS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textFieldSourceIpAddr, gridBagConstraints);

        jLabel2.setText("COPY_IP_ADDRESS:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(jLabel2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textFieldDestIpAddr, gridBagConstraints);

        // An empty label at column 3, row 3 with both weights at 1.0 takes all spare space, which
        // keeps the real controls packed toward the top-left.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fill, gridBagConstraints);

    }

    @Override
    public void setData(List<CopyDeviceInfo> objectList, CopyDeviceInfo objectToEdit, Class<CopyDeviceInfo> objectClass, Object caller)
    {
        // Stores the caller's object itself rather than a copy, so the later write in messageOK is
        // visible to whoever passed it in.
        copyDeviceInfo = objectToEdit;
        showValues();
    }

    private void showValues()
    {
        textFieldSourceIpAddr.setAddress(copyDeviceInfo.sourceIpAddress);
        String destinationIpAddress = copyDeviceInfo.destinationIpAddress;
        if (destinationIpAddress.isEmpty() || destinationIpAddress.equals("0.0.0.0"))
        {
            destinationIpAddress = copyDeviceInfo.sourceIpAddress;
        }
        textFieldDestIpAddr.setAddress(destinationIpAddress);
    }

    @Override
    public boolean messageOK(boolean showError)
    {
        String destinationIpAddress = textFieldDestIpAddr.getAddress();
        if (destinationIpAddress.equals("0.0.0.0") || destinationIpAddress.equals(copyDeviceInfo.sourceIpAddress))
        {
            destinationIpAddress = "";
        }
        copyDeviceInfo.destinationIpAddress = destinationIpAddress;
        return true;
    }

    @Override
    public String getHelpTag()
    {
        return "DialogCopyFromTemplate";
    }

}
