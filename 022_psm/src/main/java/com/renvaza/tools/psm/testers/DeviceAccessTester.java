package com.renvaza.tools.psm.testers;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.psm.snmpguess.SnmpGuesser;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.wizarddialogs.AccessDeviceTesterDialog;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.utils.IConstants;

import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Finds the SNMP credentials of the wizard's device: the guesses are tried one after the other by
 * reading the SNMP access check variable, and the first that gives read access becomes the
 * project's device credentials (none when no guess answers). The dialog is told on the event
 * thread when the test is done; Cancel stops it before the next guess.
 */
public class DeviceAccessTester implements Runnable {

    private final PsmGeneratorGUI parentFrame;
    private final List<SnmpConfigGuess> snmpConfigGuesses;
    private final AccessDeviceTesterDialog dialog;
    private volatile boolean canContinue = true;

    public DeviceAccessTester(PsmGeneratorGUI parentFrame, List<SnmpConfigGuess> snmpConfigGuesses, AccessDeviceTesterDialog dialog) {
        this.parentFrame = parentFrame;
        this.snmpConfigGuesses = snmpConfigGuesses;
        this.dialog = dialog;
    }

    public boolean isCanContinue() {
        return canContinue;
    }

    public void setCanContinue(boolean canContinue) {
        this.canContinue = canContinue;
    }

    @Override
    public void run() {
        DeviceCredentials credentials = null;
        for (SnmpConfigGuess guess : snmpConfigGuesses) {
            if (!canContinue) {
                break;
            }
            credentials = SnmpGuesser.guessSnmpReadAccessSequentially(parentFrame.getAgentIP(), IConstants.SNMP_PORT,
                    Collections.singletonList(guess), IConstants.OID_SNMP_ACCESS_DEFAULT);
            if (credentials != null) {
                break;
            }
        }
        if (canContinue) {
            ProjectData.deviceCredentials = credentials;
        }
        SwingUtilities.invokeLater(dialog::testCompleted);
    }
}
