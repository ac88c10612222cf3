/*
 * Edits the MAC address of a single one-to-one NAT entry for a table-entry editor dialog. setData
 * receives the caller's list and the entry, clones the entry when a class is given, and shows its
 * address. messageOK writes the upper-cased, trimmed address into the entry and refuses an empty
 * one. It then asks the user about a duplicate and finally adds the entry to the list if the list
 * does not already contain it.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.OneToOneNatEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;

public class DialogPrefs11NatMacAddrEntry extends IHVPanel 
                                          implements DialogTableEntryEditor <OneToOneNatEntry> {

    /**
     * The entry being edited. It is a clone when setData received a non-null class, and then it
     * reaches the caller only by being added to the list.
     */
    private OneToOneNatEntry    natEntry;	
    /**
     * The caller's list, modified in place by messageOK.
     */
    private List<OneToOneNatEntry> 	list;

    /**
     * Ctor
     */
    public DialogPrefs11NatMacAddrEntry() {
        // Pads the laid-out preferred size by 20 pixels in each direction.
        initComponents();
        Dimension d = getPreferredSize();
        d.width +=20;
        d.height +=20;
        setPreferredSize(d);
     }


    @Override
    public void setData(List<OneToOneNatEntry> objectList, OneToOneNatEntry objectToEdit, Class<OneToOneNatEntry> objectClass, Object caller) {
        this.natEntry  = objectToEdit;
        this.list = objectList;
        // A non-null objectClass means a copy is edited; in that case messageOK adds the copy
        // unless list.contains reports it present.
        boolean cloneObject = (objectClass != null);
        if (cloneObject) {
            this.natEntry = (OneToOneNatEntry) this.natEntry.clone();
        }
        showValues();
    }

    @Override
    public boolean messageOK(boolean showError) {
        // The normalized address is stored in the entry before any check, so the entry changes
        // even when the method returns false.
        Translator tl = Translator.instance();
        OneToOneNatEntry interestingEntry = null;

        // reset the foreground (OK) color 
        macAddrLabel.setForeground( Color.black );     

        // then check the values 
        String macAddress = macAddrField.getAddress().trim().toUpperCase();
        natEntry.setMacAddress(macAddress);

        // 1) prüfe ob mac-address angegeben ist
        if (macAddrField.getAddress().length() == 0) {
            // With showError false the label stays black, but the result is still false.
            if( showError )
            {
                macAddrLabel.setForeground( Color.red );
            }
            return false;
        }

        // 2) prüfe ob entry schon vorhanden ausser natEntry
        for (OneToOneNatEntry entry : list) {
            // Eintrag schon vorhanden
            if (entry.getMacAddress().toUpperCase().equals(macAddress)) {
                // The comparison upper-cases each stored address. The identity check skips the
                // entry being edited, so saving an unchanged address is not treated as a
                // duplicate.
                if (entry != natEntry) {
                    interestingEntry = entry;
                    break;
                }
            }
        }
        // With errors off, a duplicate is refused silently. Otherwise confirming with Yes removes
        // the older entry before the edited one is added below.
        if (interestingEntry != null) {
            if( showError==false )
                return false;

            int res = IHVOptionPane.showConfirmDialog(this, tl.getTranslation("DUPLICATE_ENTRY"), tl.getTranslation("ATTENTION"), IHVOptionPane.YES_NO_OPTION, IHVOptionPane.WARNING_MESSAGE);
            if (res != IHVOptionPane.YES_OPTION) {
                return false;
            }
            // Alten OneToOneEntry entfernen
            list.remove(interestingEntry);
        }

        // Adds only when the entry is absent, so an entry edited in place without cloning is not
        // added twice.
        if (! list.contains(natEntry)) {
            list.add(natEntry);
        }

        return true;                       // return true, because the whole dialog should be closed
     }

        /**
         * Copies the entry's stored MAC address into the field.
         */
        private void showValues() {
       	macAddrField.setAddress( natEntry.getMacAddress() );
    }

    @Override
    public String getHelpTag() {
        return "DialogPrefs11NatMacAddrs";
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        generalTitle = new BeanSeparator();
        macAddrLabel = new JLabel();
        macAddrField = new BeanMacAddressTextField();
        widthFiller = new JLabel();
        yfiller = new JLabel();

        setLayout(new GridBagLayout());

        generalTitle.setText("ONETOONE_NAT_DEVICE");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(generalTitle, gridBagConstraints1);

        macAddrLabel.setText("MACADDR:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(3, 20, 3, 5);
        add(macAddrLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        add(macAddrField, gridBagConstraints1);

        widthFiller.setText("                                                                                   ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        add(widthFiller, gridBagConstraints1);

        yfiller.setText(" ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0;
        add(yfiller, gridBagConstraints1);

    }

        
    private BeanSeparator generalTitle;
    private BeanMacAddressTextField macAddrField;
    private JLabel macAddrLabel;
    private JLabel widthFiller;
    private JLabel yfiller;

}
