/*
 * Edits an internet address as a pair: an address-type combo box beside a text field, laid out in
 * one row of two cells. Each key release re-parses the text with the field's InetAddress2Format
 * and selects the address type that formatter reports, so the combo box follows what is typed.
 * Values go in and out through the typed accessors, because the generic Editor getValue and
 * setValue always throw.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.network.mib.MibEnum;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class InetAddrEditor extends JPanel implements Editor, KeyListener
{
    private ComboBoxEditor<Integer>        inetAddrTypeComboBox;
    private TextFieldEditor<OctetString>       inetAddrTextField;

    public InetAddrEditor(MibEnum inetAddrTypes)
    {
        super(new GridLayout(1,2));
        this.inetAddrTypeComboBox = new ComboBoxEditor<>(inetAddrTypes);
        this.inetAddrTextField = new TextFieldEditor<>(new TextFieldFormat.InetAddress2Format());

        inetAddrTextField.addKeyListener(this);

        inetAddrTextField.setColumns(40);
        add(inetAddrTypeComboBox);
        add(inetAddrTextField);

    }

    public OctetString getInetAddr()
    {
       return  inetAddrTextField.getValue();
    }

    public void setInetAddr(OctetString address)
    {
         inetAddrTextField.setValue(address);
    }

    public Integer getInetAddrType()
    {
       return  (Integer) inetAddrTypeComboBox.getValue();
    }

    public void setInetAddrType(Integer addrType)
    {
        inetAddrTypeComboBox.setSelectedItem(addrType);
    }


    public Object getValue()
    {
        throw new RuntimeException("Use getInetAddrType/getInetAddr");
    }

    public void setValue(Object value)
    {
        throw new RuntimeException("Use setInetAddrType/setInetAddr");
    }

    public JComponent getComponent()
    {
        return this;
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // The cast relies on the InetAddress2Format installed in the constructor.
        TextFieldFormat.InetAddress2Format formatter = ((TextFieldFormat.InetAddress2Format) inetAddrTextField.getFormat());
        try
        {
            // The invalid-value exception is ignored so that a partly typed address still updates
            // the type selection from the formatter.
            formatter.getValue(inetAddrTextField);
        }
        catch (Editor.InvalidValueException ivex) {}

        setInetAddrType(formatter.getAddressType());
    }
}
