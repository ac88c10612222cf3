package com.renvaza.tools.psm.testers;

import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.pannels.v1.PropertiesPanelV1;
import com.renvaza.tools.psm.model.MIBVariable;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Finds the FSMs that fit the device of the dump: an FSM fits when the dump holds every MIB
 * variable it reads (the dump's OIDs are named by the loaded MIBs first). Fitting FSMs are marked
 * discovered and active, and the PROPERTIES panel lists the FSMs again; the listeners are told on
 * the event thread when the test is done.
 */
public class FSMTester implements Runnable {

    private final List<FSMTesterEventListner> listeners = new CopyOnWriteArrayList<>();

    private final PsmGeneratorGUI parentFrame;

    /**
     * @param parentFrame the generator whose project holds the dump and the FSMs
     */
    public FSMTester(PsmGeneratorGUI parentFrame) {
        this.parentFrame = parentFrame;
    }

    public void addFsmEventListener(FSMTesterEventListner listener) {
        listeners.add(listener);
    }

    @Override
    public void run() {
        Utils.mapOidToMibVariable(ProjectData.dumpRecords, false);
        Set<String> dumpVariables = new HashSet<>();
        for (MIBVariable record : ProjectData.dumpRecords) {
            String name = record.getName();
            if (name != null) {
                dumpVariables.add(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            }
        }
        for (FSMSpec fsm : ProjectData.fsmSpecs) {
            if (!fsm.getMibVariables().isEmpty() && dumpVariables.containsAll(fsm.getMibVariables())) {
                fsm.setDiscovered(true);
                fsm.setActive(true);
            }
        }
        FSMTesterEvent event = new FSMTesterEvent(this);
        SwingUtilities.invokeLater(() -> {
            for (Component comp : parentFrame.getTabbedPane().getComponents()) {
                if (comp instanceof PropertiesPanelV1) {
                    ((PropertiesPanelV1) comp).populateFSMTable();
                }
            }
            listeners.forEach(listener -> listener.eventFSMTesterReceived(event));
        });
    }
}
