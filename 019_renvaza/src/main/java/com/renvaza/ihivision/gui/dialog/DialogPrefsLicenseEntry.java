package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.license.LicenseManagerImpl;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Editor for one LicenseData row of a license table. setData binds the row and its list, and
 * messageOK validates the typed key and writes it back into that row.
 */
@SuppressWarnings("serial")
public class DialogPrefsLicenseEntry extends IHVPanel implements DialogTableEntryEditor<LicenseData>
{
    private static final int MIN_WIDTH = 500;
    private LicenseData license;
    private List<LicenseData> licenses;
    private BeanSeparator beanSeparator1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField jTextField1;

    public DialogPrefsLicenseEntry()
    {
        initComponents();

        // Enforce only a minimum preferred width for the license key field,
        // the width is not limited otherwise.
        Dimension d = jTextField1.getPreferredSize();
        // Only raises the width. A preferred width of 120 becomes 500, while 640 stays 640. The
        // height is kept as computed.
        if (d.width < MIN_WIDTH) d.width = MIN_WIDTH;
        jTextField1.setPreferredSize(d);
    }

    private void initComponents()
    {
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        beanSeparator1 = new BeanSeparator();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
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
    }

    @Override
    public void setData(List<LicenseData> objectList, LicenseData objectToEdit, Class<LicenseData> objectClass, Object caller)
    {
        try
        {
            this.licenses = objectList;
            this.license = objectToEdit;
            if (license.license != null)
            {
                jTextField1.setText(HexString.toSeparatedHexString(license.license, ' ', 4));
            }
        }
        catch (MalformedHexstringException mfexc)
        {
            // A key that cannot be formatted is still shown raw, with a prefix, so it can be seen
            // and corrected.
            jTextField1.setText("Not valid: " + license.license);
            mfexc.printStackTrace();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    @Override
    public boolean messageOK(boolean showError)
    {
        boolean inputErr = false;
        try
        {
            // Cleaned before comparing, so the spacing added by setData never counts as a change.
            String newLic = HexString.getCleanedHexString(jTextField1.getText());

            for (LicenseData ld : licenses)
            {
                // A key equal to any row's key, including the edited row's own, is accepted
                // without writing anything.
                if (newLic.equals(ld.license))
                {
                    // this is the same license as another one in the table
                    // do nothing but return true.
                    return true;
                }
            }

            if (!newLic.equals(license.license))
            {
                // the license key has changed
                byte[] decryptedData = LicenseUtilities.decryptLicense(newLic);
                if (decryptedData != null)
                {
                    // we did get a decrypted value
                    // assign the license to the license that is being edited
                    this.license.license = newLic;
                    this.license.dirty = true;

                    // initialize the static data that could be derived from the license
                    LicenseManagerImpl.initStaticData(license, decryptedData);

                    // Appends a row not yet in the caller's list, so a new entry ends up in the
                    // table. An existing row is updated in place.
                    if (!licenses.contains(license))
                    {
                        // the license object that is being edited does not exist already
                        // in the table of licenses (it is probably a new entry)
                        // add it to the table!
                        licenses.add(license);
                    }
                }
                else
                {
                    // license did not decrypt, input error
                    inputErr = true;
                    return false;
                }
            }
            else
            {
                // license key has not changed
            }
        }
        catch (MalformedHexstringException mfexc)
        {
            inputErr = true;
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both false-returning paths. invokeLater defers the colour change to the
            // event dispatch thread whatever thread called messageOK. Nothing here sets the label
            // back to its normal colour.
            if (inputErr)
            {
                // mark the license key label as erroneous on the event dispatch thread
                EventQueue.invokeLater(new Runnable() {
                    public void run()
                    {
                        jLabel1.setForeground(Color.RED);
                    }
                });
            }
        }
        return true;
    }

	@Override
	public String getHelpTag() {
		return "DialogPrefsLicense";
	}
}
