/*
 * Provides the editing panel for one license entry in a table-based dialog editor. setData
 * receives the whole license list and the entry being edited, and shows the entry's key as grouped
 * hex text. messageOK cleans the typed text and checks it against the list and the entry. A new
 * key is decrypted, and if that succeeds it is stored, loaded into the entry and appended to the
 * list. setData must run before messageOK, because messageOK reads both the list and the entry
 * without null checks.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.license.LicenseDataUtils;
import com.renvaza.ihivision.license.LicenseManagerServant;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.List;

public class DialogPrefsLicenseEntry extends IHVPanel implements DialogTableEntryEditor<LicenseData> {

    /**
     * Lower bound, in pixels, on the preferred width of the key text field.
     */
    private static final int MIN_WIDTH = 500;

    // Table of license data objects
    private List<LicenseData> licenses;
    // current edited license
    private LicenseData license;

    /**
     * Creates new form DialogPrefsLicenseEntry
     */
    public DialogPrefsLicenseEntry() {
        initComponents();

        // license key text field min width
        Dimension size = jTextField1.getPreferredSize();
        // Only widens the field; a preferred width already above 500 is kept as it is.
        if (size.width < MIN_WIDTH) {
            size.width = MIN_WIDTH;
        }
        jTextField1.setPreferredSize(size);
    }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTextField1 = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints;

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 10);
        add(jTextField1, gridBagConstraints);

        jLabel1.setText("LICENSE_KEY:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(jLabel2, gridBagConstraints);

        beanSeparator1.setText("LICENSE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    /* (non-Javadoc)
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#setData(java.util.List, com.renvaza.ihivision.model.corba.licensemanager.LicenseData, java.lang.Class, java.lang.Object)
     */
    @Override
    public void setData(List<LicenseData> data, LicenseData o, Class<LicenseData> c, Object options) {
        try {
            licenses = data;
            license = o;
            // A null key leaves the field untouched, so it keeps whatever text it already had.
            if(license.license != null) {
                // Formats the key with a space separator and a group argument of 4, as given to
                // HexString.
                jTextField1.setText(HexString.toSeparatedHexString(license.license, ' ', 4));
            }
        } catch (MalformedHexstringException mhe) {
            // Shows the raw stored key so the user sees what could not be formatted.
            jTextField1.setText("Not valid: " + license.license);
            mhe.printStackTrace();
        } catch (Exception e) {
            // A null entry fails at the license.license read above and ends here; it is only
            // printed, and the field is left as it was.
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor#messageOK(boolean)
     */
    @Override
    public boolean messageOK(boolean getData) {
        boolean ok = false;
        boolean error = false;
        try {
            // Malformed input throws MalformedHexstringException, which leads to the red-label
            // error path below.
            String s = HexString.getCleanedHexString(jTextField1.getText());
            // if the license key is already in the list of license, do nothing
            for (LicenseData ld : licenses) {
                // A key equal to any key already in the list is accepted with no change. This
                // includes the edited entry's own key when that entry is in the list. The finally
                // block still runs, but with error false.
                if (s.equals(ld.license)) {
                    return true;
                }
            }
            // check license
            if (!s.equals(license.license)) {
                byte[] licenseData = LicenseDataUtils.decryptLicense(s);
                // A null result from decryptLicense means the key was rejected. The dialog then
                // stays open and the label turns red.
                if (licenseData != null) {
                    // replace license key
                    license.license = s;
                    // Marks the entry as changed so the code that consumes the list can tell it
                    // was edited.
                    license.dirty = true;
                    LicenseManagerServant.loadLicenseData(license, licenseData);
                    // Edited existing entries are already in the list, so only a new entry is
                    // appended; this stops duplicate rows.
                    if (!licenses.contains(license)) {
                        licenses.add(license);
                    }
                    ok = true;
                } else {
                    ok = false;
                    error = true;
                }
            } else {
                ok = true;
            }
        } catch (MalformedHexstringException mhe) {
            ok = false;
            error = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Unexpected failures, for example during decryption or loading, still accept the
            // dialog after printing the trace.
            ok = true;
       } finally {
            if (error) {
                // The label colour change is queued on the Swing event thread rather than applied
                // inside this call.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() { jLabel1.setForeground(Color.RED); }
                });
            }
        }
        return ok;
    }

    @Override
    public String getHelpTag() {
	// Help key reported to the dialog framework for this editor.
	return "DialogPrefsLicense";
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration//GEN-END:variables

}
