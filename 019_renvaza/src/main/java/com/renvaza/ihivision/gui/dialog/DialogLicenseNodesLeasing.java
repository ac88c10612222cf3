/*
 * Lets the user lease free license nodes from the local license manager to a subdomain. The public
 * openDialog stores the parent window and translator in static fields. It then calls init, which
 * queries the license manager over CORBA, rejects licensing types that cannot share nodes and
 * shows the free node count. Any failure there is shown as a translated error, and no dialog
 * opens. Otherwise the panel is wrapped in an OK/Cancel dialog, where messageOK checks the entered
 * count against the count read at start and asks the remote domains to lease it. Errors travel as
 * translation keys in exception messages.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.DomainsCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.SubdomainGuiInfo;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog to enter values for license nodes leasing to a domain.
 */
public class DialogLicenseNodesLeasing extends IHVPanel {

    /**
     * Static and set by each public openDialog call; the private openDialog and messageOK read it,
     * so it always holds the latest caller's window.
     */
    private static Window parentWindow;
    /**
     * Alternates after a failure: a failing messageOK sets it false, the next call only resets it
     * to true and returns false, and the call after that validates again.
     */
    private boolean noErrorFound = true;
    private static Translator tl;
    private SubdomainGuiInfo subdomainInfo;
    /**
     * Free nodes read once in init; messageOK checks the entry against this value without querying
     * again.
     */
    private int availableNodesOnStart;
    private JLabel availableNodesLabel;
    private JTextField availableNodesTextField;
    private JLabel destinationLabel;
    private JTextField destinationTextField;
    private JLabel fillLabel;
    private JLabel leasedNodesLabel;
    private JTextField leasedNodesTextFeld;

    public DialogLicenseNodesLeasing(IhvDialogContext context)
    {
        super(context);
        initComponents();
    }

    /**
     * Opens the dialog.
     */
    public static void openDialog(SubdomainGuiInfo info, Window parent, IhvDialogContext context)
    {
        DialogLicenseNodesLeasing innerDialog = new DialogLicenseNodesLeasing(context);
        parentWindow = parent;
        // Assigned before init so that the catch below and later messageOK calls can use the
        // static translator.
        tl = Translator.instance();
        try {
            innerDialog.init(info);
        } catch (Exception ex) {
            Logger.getLogger(DialogLicenseNodesLeasing.class.getName()).log(Level.SEVERE, ex.getMessage());
            // The exception message is a translation key thrown by init, such as
            // NO_MORE_AVAILABLE_NODES.
            IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation(ex.getMessage()), tl.getTranslation("ERROR"), IHVOptionPane.DEFAULT_OPTION);
            return;
        }

        openDialog(innerDialog, context);
    }

    /**
     * Create dialog.
     */
    private static void openDialog(DialogLicenseNodesLeasing innerDialog, IhvDialogContext context)
    {
        OkCancelDialog dialog = new IhvOkCancelDialog(parentWindow, innerDialog, new IhvDialogContext(context, true), true);
        dialog.setOkButtonText("OK");
        // The title is set as a translation key, in the same style as the label texts in
        // initComponents, before the dialog is localized.
        dialog.setTitle("SHARE_LICENSE_NODES");
        tl.localizeComponent(dialog);
        dialog.centerToOwner();
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * Fills the dialog.
     *
     * @throws java.lang.Exception with a translation key as message if no nodes can be shared
     */
    private void init(SubdomainGuiInfo info) throws Exception
    {
        subdomainInfo = info;
        // Both fields only display values, so they are disabled; only the lease count field stays
        // editable.
        availableNodesTextField.setEnabled(false);
        destinationTextField.setEnabled(false);
        destinationTextField.setText(subdomainInfo.toString());
        LicenseManagerStatusData lmStatusdata;
        try {
            // Any failure in the lookup, the update or the status read is logged and rethrown
            // under a single key, so the caller sees UNABLE_TO_OBTAIN_AVAILABLE_NODES rather than
            // the original cause.
            LicenseManager licenseManager = LicenseManagerHelper.narrow(IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(CosNamingHelper.getORB()));
            licenseManager.update();
            lmStatusdata = licenseManager.getStatusData();
        } catch (Exception ex) {
            Logger.getLogger(DialogLicenseNodesLeasing.class.getName()).log(Level.SEVERE, ex.getMessage());
            throw new Exception("UNABLE_TO_OBTAIN_AVAILABLE_NODES");
        }
        int maxNodes = LicenseUtilities.buildMaxNodes(lmStatusdata.demoDaysLeft, lmStatusdata.keyNodes, lmStatusdata.demoDaysNodes, lmStatusdata.nodesForFree);
        // Unlicensed installs, demo installs and permanent installs that have only a promo license
        // cannot share; every other type goes on to the free node count.
        if (lmStatusdata.licensingType == LicensingType.LT_Unlicensed
                || lmStatusdata.licensingType == LicensingType.LT_Demo
                || (lmStatusdata.licensingType == LicensingType.LT_Permanent && lmStatusdata.isOnlyPromoLicInstalled)) {
            throw new Exception("FREE_OR_LEASED_NODES_CANNOT_BE_SHARED");
        } else {
            availableNodesOnStart = LicenseUtilities.buildFreeNodes(maxNodes, lmStatusdata.usedNodes);
            // Checked here so that the dialog never opens with zero or negative nodes to offer.
            if (availableNodesOnStart <= 0) {
                throw new Exception("NO_MORE_AVAILABLE_NODES");
            }
            availableNodesTextField.setText(Integer.toString(availableNodesOnStart));
        }
    }

    /**
     * Checks dialog data.
     */
    @Override
    public boolean messageOK(boolean showError)
    {
        if (noErrorFound) {
            try {
                // Non-numeric or empty input makes parseInt throw NumberFormatException, which
                // this catch does not handle, so it propagates to the caller.
                int selectedNodes = Integer.parseInt(leasedNodesTextFeld.getText());
                // The accepted range is 1 to availableNodesOnStart; for example, with 5 available,
                // 0 and 7 are rejected and 3 is leased.
                if (selectedNodes <= 0) {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("SELECTED_NUMBER_OF_NODES_MUST_NOT_BE_0"),
                            tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
                    noErrorFound = false;
                    return false;
                }
                if (selectedNodes > availableNodesOnStart) {
                    IHVOptionPane.showMessageDialog(this, tl.getTranslation("SELECTED_NUMBER_OF_NODES_BIGGER_THEN_AVAILABLE"),
                            tl.getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
                    noErrorFound = false;
                    return false;
                }
                // Reached only after both checks pass; a lease that the remote side refuses
                // arrives as OperationFailedException, whose reason is used as a translation key.
                DomainsCache.instance().getRemoteDomains().leaseLicenseNodes(subdomainInfo.getId(), selectedNodes);
            } catch (OperationFailedException ex) {
                Logger.getLogger(DialogLicenseNodesLeasing.class.getName()).log(Level.SEVERE, ex.reason);
                IHVOptionPane.showMessageDialog(parentWindow, tl.getTranslation(ex.reason), tl.getTranslation("ERROR"), IHVOptionPane.DEFAULT_OPTION);
                noErrorFound = false;
                return false;
            }
            // True here, since every failing branch has already returned.
            return noErrorFound;
        } else {
            // The call after a failure lands here, returns false once more and re-arms validation.
            noErrorFound = true;
            return false;
        }
    }

    /**
     * Returns the help tag of the dialog.
     */
    @Override
    public String getHelpTag()
    {
        return "DialogLicenseNodesLeasing"; //NOI18N
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        availableNodesLabel = new JLabel();
        destinationLabel = new JLabel();
        leasedNodesLabel = new JLabel();
        availableNodesTextField = new JTextField();
        destinationTextField = new JTextField();
        leasedNodesTextFeld = new JTextField();
        fillLabel = new JLabel();

        // Three label and field rows sit in columns 0 and 1; the weighted fill label at column 2,
        // row 3 takes all spare space and keeps the form in the top-left corner.
        setLayout(new GridBagLayout());

        availableNodesLabel.setText("AVAILABLE_NODES:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // The first row has 40 pixels of space above it and the last row 40 below it, framing the
        // form vertically.
        gridBagConstraints.insets = new Insets(40, 20, 10, 10);
        add(availableNodesLabel, gridBagConstraints);

        destinationLabel.setText("SHARE_TO:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 20, 10, 10);
        add(destinationLabel, gridBagConstraints);

        leasedNodesLabel.setText("LICENSES_TO_BE_LEASED:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 20, 40, 10);
        add(leasedNodesLabel, gridBagConstraints);

        // Ten columns set each field's preferred width, since these constraints do not fill
        // horizontally.
        availableNodesTextField.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(40, 10, 10, 20);
        add(availableNodesTextField, gridBagConstraints);

        destinationTextField.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 20);
        add(destinationTextField, gridBagConstraints);

        leasedNodesTextFeld.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 10, 40, 20);
        add(leasedNodesTextFeld, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(fillLabel, gridBagConstraints);

    }
}
