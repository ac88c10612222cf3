/*
 * Implements the status-config dialog backend by delegating to the remote project held by the
 * ProjectCache singleton, so reads and writes go to whichever project is cached at call time. The
 * session from the dialog context is captured once at construction and supplies the user name and
 * session id for per-container writes. Dialog creation, colours and message boxes use the
 * application's own components.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.StatusColorProvider;
import com.renvaza.ihivision.gui.common.UserPrefsStatusColorProvider;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Component;
import java.awt.Window;

public class DialogStatusConfigIhvBackend implements DialogStatusConfigBackend {

    /**
     * Kept for per-container writes in applyStatusConfiguration.
     */
    private final AuthorizedSession authorizedSession;

    public DialogStatusConfigIhvBackend(IhvDialogContext dialogContext) {
        this.authorizedSession = dialogContext.getAuthorizedSession();
    }

    @Override
    public String getValueForGuiContainer(int guiContainer) throws Exception {
        return ProjectCache.instance().getInfo(guiContainer).value;
    }

    @Override
    public void applyStatusConfiguration(int guiContainer, long[] propertyTypeIds, StatusConfigEntry[] statusConfig,
            boolean overwriteAllProperties) {
        RemoteProject remoteProject = ProjectCache.instance().getRemoteProject();
        // Positive ids write one container's entries under the session's user and id. Zero or
        // negative ids, including the dialog's -1, write the defaults for all given property
        // types, honouring the overwrite flag.
        if (guiContainer > 0) {
            remoteProject.setStatusConfigEntries(guiContainer, statusConfig, authorizedSession.getAuthorizedUser().getUserName(),
                    authorizedSession.getSessionId());
        } else {
            remoteProject.setMultiDefaultStatusConfigEntries(propertyTypeIds, statusConfig, overwriteAllProperties);
        }
    }

    @Override
    public StatusConfigEntry[] getStatusConfigForPropertyTypeId(long propertyTypeId) {
        return ProjectCache.instance().getRemoteProject().getDefaultStatusConfigEntries(propertyTypeId);
    }

    @Override
    public int getPropertyTypeFromId(long propertyTypeId) {
        return ProjectCache.instance().getRemoteProject().getPropertyTypeFromID(propertyTypeId);
    }

    @Override
    public StatusConfigEntry[] getStatusConfigEntries(int guiContainer) {
        return ProjectCache.instance().getRemoteProject().getStatusConfigEntries(guiContainer);
    }

    @Override
    public String getPropertyTypeLabel(int guiContainer) {
        return ProjectCache.instance().getRemoteProject().getPropertyTypeLabel(guiContainer);
    }

    @Override
    public int getPropertyType(int guiContainer) {
        return ProjectCache.instance().getRemoteProject().getPropertyType(guiContainer);
    }

    @Override
    public OkCancelDialog createOkCancelDialog(Window owner, HPanel panel, IhvDialogContext context,
            boolean checkRWAuthorization) {
        // Wraps the caller's context in a new IhvDialogContext built with true, and passes the
        // authorization flag through.
        return new IhvOkCancelDialog(owner, panel, new IhvDialogContext(context, true), checkRWAuthorization);
    }

    @Override
    public StatusColorProvider getStatusColorProvider() {
        // A new provider is created on each call, so each combo box renderer gets its own.
        return new UserPrefsStatusColorProvider();
    }

    @Override
    public StatusConfigEntry[] getDefaultStatusConfigEntries(long propertyTypeId) {
        return ProjectCache.instance().getRemoteProject().getDefaultStatusConfigEntries(propertyTypeId);
    }

    @Override
    public void showMessageDialog(Component parent, Object message, String title, int messageType) {
        IHVOptionPane.showMessageDialog(parent, message, title, messageType);
    }

    @Override
    public String getRawPropertyTypeNameForGuiContainer(int guiContainer) throws Exception {
        // Same cache lookup as getValueForGuiContainer, but returns a different field of the info.
        return ProjectCache.instance().getInfo(guiContainer).rawPropertyTypeName;
    }

    @Override
    public boolean allowCurrentValueButton() {
        // Always true, so the current-value buttons depend only on whether a container is being
        // edited.
        return true;
    }

}
