/*
 * Extends SnmpViewer through its factory methods so it uses the local var-bind table model and
 * protocol configuration. It ignores "GUIupdate" property events. It clears the value label
 * whenever the set editor is reset without an attribute.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.components.MibManagerIf;
import com.renvaza.network.snmp.components.VarBindTableModel;

import java.beans.PropertyChangeEvent;
import java.net.SocketException;

public class SnmpViewerHiVision extends SnmpViewer
{
    public SnmpViewerHiVision(Mib mib, MibManagerIf mibManager) throws SocketException
    {
        super(mib, mibManager);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // These events return before the superclass sees them; all other events go to the
        // superclass.
        if (evt.getPropertyName().equals("GUIupdate"))
        {
            // GUI update events are ignored here
            return;
        }
        super.propertyChange(evt);
    }

    protected VarBindTableModel initVarBindTableModel(Mib mib)
    {
        return new VarBindTableModelHiVision(mib);
    }

    protected ProtocolConfiguration initProtocolConfiguration()
    {
        return new ProtocolConfigurationHiVision();
    }

    public void setSetEditor(ObjectType attribute, Editor editor)
    {
        super.setSetEditor(attribute, editor);

        // Runs after the superclass update, so an empty label wins for a null attribute.
        if (attribute == null)
        {
            valueLabel.setText("");
        }
    }
}
