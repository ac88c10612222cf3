/*
 * Callbacks that the status configuration dialogs use to read and apply entries, look up property
 * types, build OK/Cancel dialogs, show messages and choose which buttons to offer. The methods are
 * keyed either by GUI container index or by property type ID, so an implementation has to support
 * both lookups.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.ihivision.gui.common.StatusColorProvider;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Component;
import java.awt.Window;

public interface DialogStatusConfigBackend {

    /**
     * Both container lookups declare a checked Exception, so every caller has to handle a failure.
     */
    String getValueForGuiContainer(int guiContainer) throws Exception;

    String getRawPropertyTypeNameForGuiContainer(int guiContainer) throws Exception;

    /**
     * Applies entries for a container and a set of property type IDs; the flag says whether a
     * default configuration is created.
     */
    void applyStatusConfiguration(int guiContainer, long[] propertyTypeIds, StatusConfigEntry[] entries, boolean createDefaultConfig);

    StatusConfigEntry[] getStatusConfigForPropertyTypeId(long propertyTypeId);

    StatusConfigEntry[] getDefaultStatusConfigEntries(long propertyTypeId);

    StatusConfigEntry[] getStatusConfigEntries(int guiContainer);

    int getPropertyTypeFromId(long propertyTypeId);

    String getPropertyTypeLabel(int propertyType);

    int getPropertyType(int guiContainer);

    OkCancelDialog createOkCancelDialog(Window window, HPanel panel, IhvDialogContext context, boolean b);

    StatusColorProvider getStatusColorProvider();

    void showMessageDialog(Component parent, Object message, String title, int messageType);

    /**
     * Whether the dialogs offer the current-value button.
     */
    boolean allowCurrentValueButton();

    boolean allowGenerateTestEventsButton();
}
