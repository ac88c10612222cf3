/*
 * Serves the status-configuration dialog by passing each query and update on to the shared
 * ProjectCache singleton and the RemoteProject it returns, plus a few GUI helpers for dialogs,
 * messages and colors. The only state is the authorized session taken from the dialog context at
 * construction, which supplies the user name and session id when entries are written for a GUI
 * container. The project is looked up again on every call, so each call works on whatever project
 * the cache holds at that moment.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.StatusColorProvider;
import com.renvaza.ihivision.gui.common.UserPrefsStatusColorProvider;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.awt.Component;
import java.awt.Window;

/**
 * Class that contains methods to access GUI Container information.
 */
public class DialogStatusConfigIhvBackend implements DialogStatusConfigBackend {
	/**
	 * Captured once in the constructor and read only by applyStatusConfiguration for the
	 * per-container write.
	 */
	private final IAuthorizedSession authorizedSession;

	/**
	 * Create a DialogStatusConfigBackend object.
	 * 
	 * @param dialogContext Dialog context to be used
	 */
	public DialogStatusConfigIhvBackend(IhvDialogContext dialogContext) {
		authorizedSession = dialogContext.getAuthorizedSession();
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getValueForGuiContainer(int)
	 */
	public String getValueForGuiContainer(int guiContainerId) throws Exception {
		ProjectCache pc = ProjectCache.instance();
		// Reads the cached attributes of the container and returns their value field, while
		// getRawPropertyTypeNameForGuiContainer reads rawPropertyTypeName from the same lookup.
		GuiContainerAttributes attr = pc.getInfo(guiContainerId);
		return attr.value;
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#applyStatusConfiguration(int,
	 *      long[], com.renvaza.ihivision.model.corba.project.StatusConfigEntry[], boolean)
	 */
	public void applyStatusConfiguration(int guiContainerId,
			long[] propertyTypesIds,
			StatusConfigEntry[] statusConfig,
			boolean overwrite) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		
		// A positive id selects the per-container write, which ignores propertyTypesIds and
		// overwrite. An id of zero or below selects the default write for every given property
		// type, which ignores the container id and sends no user or session. For example, id 7
		// updates container 7 only, while id 0 with ids {3, 5} updates the defaults of types 3 and
		// 5.
		if (guiContainerId > 0)
		{
			//set for gui container
			project.setStatusConfigEntries(guiContainerId, statusConfig, authorizedSession.getAuthorizedUser().getUserName(), authorizedSession.getSessionId());
		}
		else
		{	
			//set for property type
			boolean overwriteProperties = overwrite;
			project.setMultiDefaultStatusConfigEntries( propertyTypesIds, statusConfig, overwriteProperties );
		}		
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getStatusConfigForPropertyTypeId(long)
	 */
	public StatusConfigEntry[] getStatusConfigForPropertyTypeId(long propertyTypeId) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		// Makes the same remote call as getDefaultStatusConfigEntries, so both methods return the
		// same entries for the same id.
		return project.getDefaultStatusConfigEntries( propertyTypeId );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getPropertyTypeFromId(long)
	 */
	public int getPropertyTypeFromId(long propertyTypeId) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		return project.getPropertyTypeFromID( propertyTypeId );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getStatusConfigEntries(int)
	 */
	public StatusConfigEntry[] getStatusConfigEntries(int guiContainerId) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		return project.getStatusConfigEntries( guiContainerId );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getPropertyTypeLabel(int)
	 */
	public String getPropertyTypeLabel(int propertyType) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		return project.getPropertyTypeLabel( propertyType );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getPropertyType(int)
	 */
	public int getPropertyType(int ifTypeOid) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		return project.getPropertyType( ifTypeOid );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#createOkCancelDialog(java.awt.Window, com.renvaza.common.components.HPanel, com.renvaza.ihivision.gui.dialog.IhvDialogContext, boolean)
	 */
	public OkCancelDialog createOkCancelDialog(Window owner, HPanel panel,
			IhvDialogContext dialogContext, boolean modal) {
		
		// Wraps the caller's context in a new IhvDialogContext built with the flag true instead of
		// passing it on directly, so the returned dialog gets its own context object.
		return new IhvOkCancelDialog( owner, panel, 
				new IhvDialogContext( dialogContext, true ),
				modal );
		
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getStatusColorProvider()
	 */
	public StatusColorProvider getStatusColorProvider() {
		// A new provider is built on each call, so callers that need a single instance must keep
		// the one returned.
		return new UserPrefsStatusColorProvider();
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getDefaultStatusConfigEntries(long)
	 */
	public StatusConfigEntry[] getDefaultStatusConfigEntries(long propertyTypeId) {
		RemoteProject project = ProjectCache.instance().getRemoteProject();
		return project.getDefaultStatusConfigEntries( propertyTypeId );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#showMessageDialog(java.awt.Component, java.lang.Object, java.lang.String, int)
	 */
	public void showMessageDialog(Component parentComponent, Object message,
			String title, int messageType) {
		IHVOptionPane.showMessageDialog( parentComponent, message, title, messageType );
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#getRawPropertyTypeNameForGuiContainer(int)
	 */
	public String getRawPropertyTypeNameForGuiContainer(int guiContainerId) throws Exception {
		ProjectCache pc = ProjectCache.instance();
		GuiContainerAttributes attr = pc.getInfo(guiContainerId);
		return attr.rawPropertyTypeName;
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#allowCurrentValueButton()
	 */
	public boolean allowCurrentValueButton() {
		// Both button switches are fixed to true in this backend, so it never disables the
		// current-value or test-events buttons.
		return true;
	}

	/**
	 * @see com.renvaza.ihivision.gui.dialog.DialogStatusConfigBackend#allowGenerateTestEventsButton()
	 */
	public boolean allowGenerateTestEventsButton() {
		return true;
	}
}
