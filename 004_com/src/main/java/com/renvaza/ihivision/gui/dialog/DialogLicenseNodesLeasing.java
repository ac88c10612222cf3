/*
 * Lets an operator lease part of the local license's free nodes to a subdomain. The static
 * openDialog builds the panel and runs init, which reads the license status from the license
 * manager over CORBA. The OK/Cancel dialog opens only if init finds a shareable license with free
 * nodes; otherwise the exception's message is used as a translation key and shown as an error. On
 * OK, messageOK checks the typed count against the free count captured at init and asks the remote
 * domains service to lease that many nodes. The parent window and translator live in static fields
 * that openDialog sets, so messageOK relies on openDialog having run first.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.DomainsCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.SubdomainGuiInfo;
import com.renvaza.ihivision.license.LicenseDataUtils;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DialogLicenseNodesLeasing extends IHVPanel {
    /**
     * Shared by all instances and overwritten by each openDialog call; it is the owner of the
     * dialog and of the lease-failure message.
     */
    private static Window parentWindow;
    /**
     * Set false after a failed OK so that the next messageOK call only resets it; see messageOK.
     */
    private boolean noErrorFound = true;
    /**
     * Set in openDialog, not in the constructor, so it is null until the first openDialog call;
     * messageOK uses it.
     */
    private static Translator tl;

    private SubdomainGuiInfo subdomainInfo;

    /**
     * Free node count read once in init; messageOK checks against this value and does not query
     * the license manager again.
     */
    private int availableNodesOnStart;

    private javax.swing.JLabel   availableNodesLabel;
    private javax.swing.JTextField   availableNodesTextField;
    private javax.swing.JLabel   destinationLabel;
    private javax.swing.JTextField   destinationTextField;
    private javax.swing.JLabel   fillLabel;
    private javax.swing.JLabel   leasedNodesLabel;
    private javax.swing.JTextField   leasedNodesTextFeld;

    public DialogLicenseNodesLeasing(IhvDialogContext context) {
        super(context);
        initComponents();
    }

    /**
     * The static fields are set before init so that the error path below can use parentWindow and
     * tl. An init failure ends here: the panel is discarded and no OK/Cancel dialog is created.
     */
    public static void openDialog(SubdomainGuiInfo subdomainInfo, Window parent, IhvDialogContext context) {
        DialogLicenseNodesLeasing leasingDialogInstance = new DialogLicenseNodesLeasing(context);
        parentWindow = parent;
        tl = Translator.instance();
        try {
            leasingDialogInstance.init(subdomainInfo);
        } catch (Exception ex) {
            Logger.getLogger(DialogLicenseNodesLeasing.class.getName()).log(Level.SEVERE, ex.getMessage());
            // The exception message is a translation key such as NO_MORE_AVAILABLE_NODES, thrown
            // by init.
            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation(ex.getMessage()), tl.getTranslation("ERROR"), JOptionPane.PLAIN_MESSAGE);
            return;
        }
        openDialog(leasingDialogInstance, context);
    }

    private static void openDialog(DialogLicenseNodesLeasing leasingDialog, IhvDialogContext context) {
        OkCancelDialog dlg = new IhvOkCancelDialog(parentWindow, leasingDialog, new IhvDialogContext(context, true), true);
        dlg.setOkButtonText("OK");
        dlg.setTitle("SHARE_LICENSE_NODES");
        // The title and button text are set before localizeComponent runs over the whole dialog,
        // so it sees the final texts.
        tl.localizeComponent(dlg);
        dlg.centerToOwner();
        dlg.pack();
        dlg.setVisible(true);
    }

    /**
     * Fills the read-only fields and computes the free node count. It throws an Exception whose
     * message is a translation key when leasing is not possible, and openDialog shows that key
     * translated. The checks run in this order: license manager reachable, license type shareable,
     * at least one free node.
     */
    private void init(SubdomainGuiInfo subdomainInfo) throws Exception {
        this.subdomainInfo = subdomainInfo;
        // Only the lease count field stays editable.
        availableNodesTextField.setEnabled(false);
        destinationTextField.setEnabled(false);
        destinationTextField.setText(this.subdomainInfo.toString());
        LicenseManager licenseManager;
        LicenseManagerStatusData licenseManagerStatusData;
        try {
            licenseManager = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().resolve(CosNamingHelper.getORB()));
            licenseManager.update();
            licenseManagerStatusData = licenseManager.getStatusData();
        } catch (Exception ex) {
            // Any failure in resolving, updating or reading the manager is logged and replaced by
            // one generic key, so the user never sees the raw CORBA error text.
            Logger.getLogger(DialogLicenseNodesLeasing.class.getName()).log(Level.SEVERE, ex.getMessage());
            throw new Exception("UNABLE_TO_OBTAIN_AVAILABLE_NODES");
        }
        int licensedNodes = LicenseDataUtils.computeLicenseCount(licenseManagerStatusData.demoDaysLeft, licenseManagerStatusData.keyNodes,
                licenseManagerStatusData.demoDaysNodes, licenseManagerStatusData.nodesForFree);
        
        // Unlicensed and demo licenses, and a permanent license where only a promo license is
        // installed, are refused before free nodes are computed.
        if (licenseManagerStatusData.licensingType == LicensingType.LT_Unlicensed
                || licenseManagerStatusData.licensingType == LicensingType.LT_Demo
                || (licenseManagerStatusData.licensingType == LicensingType.LT_Permanent && licenseManagerStatusData.isOnlyPromoLicInstalled)) {
            throw new Exception("FREE_OR_LEASED_NODES_CANNOT_BE_SHARED");
        }
        
        availableNodesOnStart = LicenseDataUtils.remainingNodes(licensedNodes, licenseManagerStatusData.usedNodes);

        // Zero or negative free nodes ends the flow before the dialog opens, so an OK with an
        // empty pool is never reached.
        if (availableNodesOnStart <= 0) {
            throw new Exception("NO_MORE_AVAILABLE_NODES");
        } else {
            availableNodesTextField.setText(Integer.toString(availableNodesOnStart));
        }
    }

    @Override
    public boolean messageOK(boolean force) {
        if (noErrorFound) {
            try {
                // Example with availableNodesOnStart = 5: input 0 or -2 fails the first check, 6
                // fails the second, and 5 passes, so leaseLicenseNodes(subdomain id, 5) is called.
                int nodes = Integer.parseInt(leasedNodesTextFeld.getText());
                if (nodes <= 0) {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("SELECTED_NUMBER_OF_NODES_MUST_NOT_BE_0"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    noErrorFound = false;
                    return false;
                } else if (nodes > availableNodesOnStart) {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("SELECTED_NUMBER_OF_NODES_BIGGER_THEN_AVAILABLE"), tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    noErrorFound = false;
                    return false;
                }
                // Leases to the subdomain whose info was passed to init; an
                // OperationFailedException carries a reason that is shown translated.
                DomainsCache.instance().getRemoteDomains().leaseLicenseNodes(subdomainInfo.getId(), nodes);
            } catch (OperationFailedException ex) {
                Logger.getLogger(DialogLicenseNodesLeasing.class.getName()).log(Level.SEVERE, ex.reason);
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation(ex.reason), tl.getTranslation("ERROR"), JOptionPane.CLOSED_OPTION);
                noErrorFound = false;
                return false;
            }
            return noErrorFound;
        } else {
            noErrorFound = true;
            return false;
        }
    }

    @Override
    public String getHelpTag() {
        return "DialogLicenseNodesLeasing";
    }

    /**
     * Builds three label/field rows in a GridBagLayout, with labels in column 0 aligned to the
     * line end and 10-column fields in column 1. Only the top and bottom rows get 40-pixel outer
     * insets, which gives the block its vertical margins.
     */
    private void initComponents() {

        availableNodesLabel = new javax.swing.JLabel();
        destinationLabel = new javax.swing.JLabel();
        leasedNodesLabel = new javax.swing.JLabel();
        availableNodesTextField = new javax.swing.JTextField();
        destinationTextField = new javax.swing.JTextField();
        leasedNodesTextFeld = new javax.swing.JTextField();
        fillLabel = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        availableNodesLabel.setText("AVAILABLE_NODES:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(40, 20, 10, 10);
        add(availableNodesLabel, gridBagConstraints);

        destinationLabel.setText("SHARE_TO:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipadx = 5;
        gridBagConstraints1.ipady = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new java.awt.Insets(10, 20, 10, 10);
        add(destinationLabel, gridBagConstraints1);

        leasedNodesLabel.setText("LICENSES_TO_BE_LEASED:");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.ipadx = 5;
        gridBagConstraints2.ipady = 5;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints2.insets = new java.awt.Insets(10, 20, 40, 10);
        add(leasedNodesLabel, gridBagConstraints2);

        availableNodesTextField.setColumns(10);
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints3.insets = new java.awt.Insets(40, 10, 10, 20);
        add(availableNodesTextField, gridBagConstraints3);

        destinationTextField.setColumns(10);
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints4.insets = new java.awt.Insets(10, 10, 10, 20);
        add(destinationTextField, gridBagConstraints4);

        leasedNodesTextFeld.setColumns(10);
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints5.insets = new java.awt.Insets(10, 10, 40, 20);
        add(leasedNodesTextFeld, gridBagConstraints5);

        // An empty label at column 2, row 3 takes all spare width and height through weight 1.0
        // and fill BOTH. When the panel is resized, that empty cell grows and the fields stay at
        // their preferred size near the top-left.
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        add(fillLabel, gridBagConstraints6);

    }
}
