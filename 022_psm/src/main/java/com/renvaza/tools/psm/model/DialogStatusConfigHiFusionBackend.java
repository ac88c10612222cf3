/*
 * Serves a status-configuration dialog without a backing server model. It keeps a label, a
 * data-type code, optional enum values, optional preset entries and a listener, all fixed at
 * construction. Most lookups answer with -1, empty strings or empty arrays, and both the
 * current-value and test-event buttons are turned off. The dialog's entries come from
 * getStatusConfigEntries: preset entries when given, otherwise defaults built from the data-type
 * code. Applying a configuration only hands the edited entries to the listener.
 */
package com.renvaza.tools.psm.model;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.ihivision.gui.common.DefaultStatusColorProvider;
import com.renvaza.ihivision.gui.common.StatusColorProvider;
import com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class DialogStatusConfigHiFusionBackend implements DialogStatusConfigBackend {

    private final String propertyTypeLabel;

    private final int propertyTypeDataType;

    /**
     * Read only by getStatusConfigEntries, and only when no preset entries were given and the
     * data-type code is 4.
     */
    private final String [] enumValues;

    private final StatusConfigListener statusConfigListener;

    /**
     * When non-null, this array replaces the defaults in getStatusConfigEntries, whatever the
     * data-type code.
     */
    private final StatusConfigEntry [] statusConfigEntry;
    
    public DialogStatusConfigHiFusionBackend(String propertyTypeLabel, int propertyTypeDataType, StatusConfigListener statusConfigListener, StatusConfigEntry[] statusConfigEntry) {
        // Passes an empty enum array, so code 4 with no preset entries yields no entries at all.
        this(propertyTypeLabel, propertyTypeDataType, statusConfigListener, new String[0], statusConfigEntry);
    }

    public DialogStatusConfigHiFusionBackend(String propertyTypeLabel, int propertyTypeDataType, StatusConfigListener statusConfigListener, String [] enumValues, StatusConfigEntry[] statusConfigEntry) {
        this.propertyTypeLabel = propertyTypeLabel;
        this.propertyTypeDataType = propertyTypeDataType;
        this.enumValues = enumValues;
        this.statusConfigListener = statusConfigListener;
        this.statusConfigEntry=statusConfigEntry;
    }

    @Override
    public int getPropertyType(int propertyID) {
        return -1;
    }

    @Override
    public String getPropertyTypeLabel(int propertyID) {

        return propertyTypeLabel;
    }

    @Override
    public boolean allowCurrentValueButton() {
        return false;
    }

    @Override
    public boolean allowGenerateTestEventsButton() {
        return false;
    }

    @Override
    public OkCancelDialog createOkCancelDialog(Window w, HPanel inner, IhvDialogContext c, boolean modal) {
        return new OkCancelDialog(w, inner, c, modal);
    }

    @Override
    public StatusColorProvider getStatusColorProvider() {
        // A new provider is built on each call; nothing is cached.
        return new DefaultStatusColorProvider();
    }

    @Override
    public String getRawPropertyTypeNameForGuiContainer(int guiContainer) throws Exception {
        return "";
    }

    @Override
    public StatusConfigEntry[] getDefaultStatusConfigEntries(long propertyTypeId) {
        return new StatusConfigEntry[] {};
    }

    @Override
    public void showMessageDialog(Component c, Object message, String title, int messageType) {
        JOptionPane.showMessageDialog(c, message, title, messageType);
    }

    @Override
    public String getValueForGuiContainer(int guiContainer) throws Exception {
        return "";
    }

    @Override
    public void applyStatusConfiguration(int guiContainer, long[] pti, StatusConfigEntry[] statusConfig, boolean overwrite) {
        statusConfigListener.statusConfigChanged(statusConfig);
    }

    @Override
    public StatusConfigEntry[] getStatusConfigForPropertyTypeId(long ptid) {
        return new StatusConfigEntry[] {};
    }

    @Override
    public StatusConfigEntry[] getStatusConfigEntries(int guiContainer) {
        List<StatusConfigEntry> entries = new ArrayList<>();
        if(statusConfigEntry==null){
        // Codes 1 to 3 give two entries with empty strings; code 4 gives one entry per enum value;
        // codes 5 and 6 give three fixed entries; any other code gives an empty array. For
        // example, code 4 with enum values {"up", "down"} gives two entries, one built as ("up",
        // "up", 1, 0) and one as ("down", "down", 1, 0).
        switch (propertyTypeDataType) {
            case 1:
            case 2:
            case 3: {
                entries.add(new StatusConfigEntry("", "", 1, 0));
                entries.add(new StatusConfigEntry("", "", 2, 0));
                break;
            }
            case 4: {
                for (String e : this.enumValues) {
                    entries.add(new StatusConfigEntry(e, e, 1, 0));
                }
                break;
            }
            case 5:
            case 6: {
                entries.add(new StatusConfigEntry("1", "1", 5, 0));
                entries.add(new StatusConfigEntry("2", "2", 5, 0));
                entries.add(new StatusConfigEntry("2", "2", 4, 0));
                break;
            }
        }
        return entries.toArray(new StatusConfigEntry[entries.size()]);
        }else{
          entries.addAll(Arrays.asList(statusConfigEntry));
          return entries.toArray(new StatusConfigEntry[entries.size()]);
        }
    }

    @Override
    public int getPropertyTypeFromId(long ptid) {
        return -1;
    }

}
