/*
 * Builds one record container for device-wide IGMP snooping at instance 1. A static helper creates
 * the frame layout before the superclass constructor runs. Element 0 is always the admin mode;
 * online, element 1 adds the processed control-frame counter. The on/off radio editor is bound to
 * element 0.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * IGMP snooping configuration: snooping on or off for the device (instance 1 of
 * hm2AgentSwitchSnoopingAdminMode, as the IGMP wizard writes it) and, online, the number of
 * multicast control frames the device has processed.
 */
public class IGMPSnoopingPanel extends RecordContainer {

    public IGMPSnoopingPanel(WebInterfaceMode mode) {
        // The layout has to be passed to the superclass constructor, and no instance exists yet,
        // so a static helper builds it.
        super(createLayout(mode));
        setInstance(new Oid(1));
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentSwitchSnoopingAdminMode"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("hm2AgentSwitchSnoopingMulticastControlFramesProcessed"));
        }
        setAttributeName(elements.toArray(new BaseElement[0]));
        // Index 0 is the admin mode, the first element added. The radio buttons map value 1 to on
        // and value 2 to off.
        setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
    }

    private static FrameLayoutManager createLayout(WebInterfaceMode mode) {
        FrameLayoutManager flm = new FrameLayoutManager(new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), Integer.valueOf(0)));
        // The second frame, numbered 1, sits to the right at grid column 1. It is only added
        // online, the same condition under which the counter element is added.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
                    new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), Integer.valueOf(1)));
        }
        return flm;
    }
}
