/*
 * Edits one one-to-one NAT entry, identified by its MAC address, through the
 * DialogTableEntryEditor contract. setData keeps the caller's list and the entry, or a clone of it
 * when a class is given, and shows the entry's MAC address. messageOK writes the normalized
 * address back into the entry, rejects an empty one and looks for another entry with the same
 * address. With testOnly true it asks whether to replace that duplicate. The caller's list is
 * changed in place: a confirmed duplicate is removed and the edited entry is appended if it is not
 * already present.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.OneToOneNatEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JOptionPane;

public class DialogPrefs11NatMacAddrEntry extends IHVPanel implements DialogTableEntryEditor<OneToOneNatEntry>
{

    private OneToOneNatEntry natEntry;
    /**
     * The caller's own list, not a copy; messageOK removes from it and adds to it directly.
     */
    private List<OneToOneNatEntry> list;

    public DialogPrefs11NatMacAddrEntry()
    {
        initComponents();
        // Grows the generated preferred size by 20 pixels each way, so 300x100 becomes 320x120.
        Dimension size = getPreferredSize();
        size.width += 20;
        size.height += 20;
        setPreferredSize(size);
    }

     /**
     * Sets the data to show in the dialog.
     * @param entries the list with all entries
     * @param entry the entry to edit
     * @param cls if not null, a copy of the entry is edited
     * @param extra not used
     */
    @Override
    public void setData(List<OneToOneNatEntry> entries, OneToOneNatEntry entry, Class<OneToOneNatEntry> cls, Object extra)
    {
        natEntry = entry;
        list = entries;
        // With a class given, later setMacAddress calls change the clone, not the entry the caller
        // passed in.
        if (cls != null)
        {
            natEntry = (OneToOneNatEntry)natEntry.clone();
        }

        showValues();
    }

    @Override
    public boolean messageOK(final boolean testOnly)
    {
        Translator tl = Translator.instance();

        // The label colour is reset on every call, so a red mark left by an earlier failed check
        // clears.
        macAddrLabel.setForeground(Color.BLACK);
        // The trimmed, uppercased address is stored before any check, so the entry is updated even
        // when validation fails.
        String macAddr = macAddrField.getAddress().trim().toUpperCase();
        natEntry.setMacAddress(macAddr);

        // The empty check uses the raw field text, not the trimmed value. The label turns red only
        // when testOnly is true; the result is false either way.
        if (macAddrField.getAddress().length() == 0)
        {
            if (testOnly)
            {
                macAddrLabel.setForeground(Color.RED);
            }
            return false;
        }

        OneToOneNatEntry alreadyExists = null;
        // Addresses are compared in upper case, and the identity check skips natEntry itself. If
        // setData made a clone and the list holds the original, the original counts as a duplicate
        // while its address matches.
        for (OneToOneNatEntry e : list)
        {
            String mac = e.getMacAddress().toUpperCase();
            if (mac.equals(macAddr) && e != natEntry)
            {
                alreadyExists = e;
                break;
            }
        }

        if (alreadyExists != null)
        {
            // Without testOnly, a duplicate is rejected at once with no prompt. With testOnly, the
            // user is asked, and only a yes removes the existing entry.
            if (!testOnly)
                return false;

            int ans = IHVOptionPane.showConfirmDialog(
                    this,
                    tl.getTranslation("DUPLICATE_ENTRY"),
                    tl.getTranslation("ATTENTION"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if (ans != JOptionPane.YES_OPTION)
                return false;
            list.remove(alreadyExists);
        }
        // contains uses equals, so the entry is appended only when no equal element is already in
        // the list.
        if (!list.contains(natEntry))
        {
            list.add(natEntry);
        }

        return true;
    }

    /**
     * Display the current data in the dialog.
     */
    private void showValues()
    {
        macAddrField.setAddress(natEntry.getMacAddress());
    }

    @Override
    public String getHelpTag()
    {
        return "DialogPrefs11NatMacAddrs";
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    //<editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        generalTitle = new com.renvaza.common.components.beans.BeanSeparator();
        macAddrLabel = new javax.swing.JLabel();
        macAddrField = new com.renvaza.common.components.beans.BeanMacAddressTextField();
        widthFiller = new javax.swing.JLabel();
        yfiller = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        generalTitle.setText("ONETOONE_NAT_DEVICE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(generalTitle, gridBagConstraints);

        macAddrLabel.setText("MACADDR:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 5);
        add(macAddrLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(macAddrField, gridBagConstraints);

        // The string of spaces gives column 1 a minimum width, so the MAC field has room to the
        // right.
        widthFiller.setText("                                                                                   ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(widthFiller, gridBagConstraints);

        yfiller.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Row 6 takes all spare height (weighty 1.0), which keeps the title and MAC row at the
        // top.
        gridBagConstraints.weighty = 1.0;
        add(yfiller, gridBagConstraints);

    }//</editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.renvaza.common.components.beans.BeanSeparator generalTitle;
    private com.renvaza.common.components.beans.BeanMacAddressTextField macAddrField;
    private javax.swing.JLabel macAddrLabel;
    private javax.swing.JLabel widthFiller;
    private javax.swing.JLabel yfiller;
    // End of variables declaration//GEN-END:variables

}
