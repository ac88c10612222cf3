/*
 * Editor panel for a single license entry inside a table editor. setData stores the caller's list
 * and the entry, then shows the entry's key in one text field, with hex keys split into groups.
 * messageOK reads the field and cleans it as a hex key; if that fails, it asks LicenseUtilities to
 * extract a license from the text. A key that already appears in the list, or that equals the
 * entry's current key, is accepted unchanged. A new key is instead validated, written into the
 * entry, marked dirty and the entry appended to the list. setData must run before messageOK, since
 * messageOK reads and mutates both stored fields, and any rejection turns the key label red.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.license.License;
import com.renvaza.ihivision.license.LicenseManagerImpl;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DialogPrefsLicenseEntry extends IHVPanel implements DialogTableEntryEditor<LicenseData> {
    private static final int MIN_WIDTH = 500;

    private BeanSeparator beanSeparator1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField jTextField1;
    /**
     * Entry being edited; messageOK writes its key and dirty flag in place and may replace the
     * reference with the result of initStaticData.
     */
    private LicenseData license;
    /**
     * The caller's list of all entries; read for duplicate keys and appended to when a new entry
     * is accepted.
     */
    private List<LicenseData> licenses;

    public DialogPrefsLicenseEntry() {
        initComponents();
        // Force text field to at least MIN_WIDTH pixel width
        Dimension d = jTextField1.getPreferredSize();

        // Only widens: a field whose computed preferred width already exceeds MIN_WIDTH keeps it.
        if (d.width < MIN_WIDTH) {
            d.width = MIN_WIDTH;
        }

        jTextField1.setPreferredSize(d);
    }

    /**
     * Label sits in column 1 and the field in column 2, which stretches horizontally. The
     * separator spans row 0 across three columns. The textless jLabel2 in row 2 has weighty 1, so
     * it takes up spare height and keeps the entry row at the top.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        beanSeparator1 = new BeanSeparator();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 10);
        add(jTextField1, gridBagConstraints);

        jLabel1.setText("LICENSE_KEY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 20, 3, 5);
        add(jLabel1, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(jLabel2, gridBagConstraints);

        beanSeparator1.setText("LICENSE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);
    } // GEN-END:initComponents

    @Override
    public void setData(List<LicenseData> objectList, LicenseData objectToEdit, Class<LicenseData> objectClass,
            Object caller) {

        try {
            licenses = objectList;
            license = objectToEdit;

            // A null key shows an empty field; a non-empty key whose mechanism ordinal differs
            // from the compared constant is shown as hex groups; any other key is shown exactly as
            // stored.
            if (license.license == null) {
                jTextField1.setText("");
            } else if (license.licenseMechanism != License.LicenseMechanism.Belden.ordinal()
                    && !license.license.isEmpty()) {
                // shown as hex groups of four characters
                jTextField1.setText(HexString.toSeparatedHexString(license.license, ' ', 4));
            } else {
                jTextField1.setText(license.license);
            }

        } catch (MalformedHexstringException mfexc) {
            // A stored key that cannot be formatted as hex is still shown, prefixed, so the user
            // sees what is stored.
            jTextField1.setText("Not valid: " + license.license);
        } catch (Exception exc) {
            // Any other failure, for example a NullPointerException from a null objectToEdit, is
            // only printed and the field keeps its earlier text.
            exc.printStackTrace();
        }
    }

    @Override
    public boolean messageOK(boolean showError) {
        boolean inputErr = false;
        // Both start empty and each later check tests emptiness, so only the path that produced a
        // value is used.
        String classicLic = "";
        String thalesLic = "";

        String licenseStr = jTextField1.getText().trim();

        try {
            // Success takes the hex path; a MalformedHexstringException sends the text to the
            // non-hex path below.
            classicLic = HexString.getCleanedHexString(licenseStr);
        } catch (MalformedHexstringException mfexc) {
            // Blank input is rejected here, outside the try whose finally colours the label, so
            // the label is coloured directly.
            if (licenseStr.trim().isEmpty()) {
                inputErr = true;
                EventQueue.invokeLater(() -> jLabel1.setForeground(Color.RED));
                return false;
            }

            // not a hex string: assume thales license
            thalesLic = LicenseUtilities.getFirstThalesLicense(licenseStr);
        }

        try {

            // If the entered key matches any listed entry, OK succeeds without changing anything.
            // This includes the entry itself when it is already in the list.
            for (LicenseData ld : licenses) {
                if (!classicLic.isEmpty() && classicLic.equals(ld.license)) {
                    return true;
                }
                if (!thalesLic.isEmpty() && thalesLic.equals(ld.license)) {
                    return true;
                }
            }

            if (!classicLic.isEmpty()) {
                // Re-confirming the entry's own key skips decryption and leaves the entry
                // untouched.
                if (classicLic.equals(license.license)) {
                    return true;
                }
                // A null result means the hex key did not decrypt, so it is rejected and the
                // finally block marks the label.
                byte[] decryptedData = LicenseUtilities.decryptLicense(classicLic);

                if (decryptedData == null) {
                    inputErr = true;
                    return false;
                }

                // The cleaned key is stored before initStaticData fills the entry's remaining
                // fields from the decrypted bytes.
                license.license = classicLic;
                license.dirty = true;
                LicenseManagerImpl.initStaticData(license, decryptedData);

            }

            if (!thalesLic.isEmpty()) {
                if (thalesLic.equals(license.license)) {
                    return true;
                }
                License l = LicenseUtilities.parseThalesLicense(thalesLic);

                if (l == null) {
                    inputErr = true;
                    return false;
                }

                // In this path initStaticData returns the entry that is kept, so the key and dirty
                // flag are set on the returned object.
                license = LicenseManagerImpl.initStaticData(license, l);
                license.license = thalesLic;
                license.dirty = true;

                if (license == null) {
                    inputErr = true;
                    return false;
                }
            }

            // Appends only entries not already in the list, so confirming an existing entry does
            // not duplicate it.
            if (!licenses.contains(license)) {
                licenses.add(license);
            }

            return true;

        } catch (MalformedHexstringException mfexc) {
            inputErr = true;
            return false;
        } catch (Exception e) {
            inputErr = true;
            return false;
        } finally {
            // Runs for every return inside the try; each rejection there sets inputErr first, and
            // invokeLater applies the colour on the event thread.
            if (inputErr) {
                EventQueue.invokeLater(() -> jLabel1.setForeground(Color.RED));
            }
        }
    }

    @Override
    public String getHelpTag() {
        return "DialogPrefsLicense";
    }
}
