package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.export.Exporter;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.corba.model.Model;

import java.awt.Point;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Interface class for editing Gui Containers.
 *
 */
public interface GuiContainerEditor extends Exporter, Releasable
{
    /** Property to set/get the root node of the gui container tree. */
    String PROPERTY_ROOTNODE = "GuiContainerEditor.rootNode";

    /**
     * Return the component containing the editor view.
     */
    JComponent getComponent();


    /**
     * Set the gui container id of the node that is to be used as the root for the tree.
     * @param node
     */
    void setRootNode(int node);


    /**
     * Return the gui container id of the root of the gui container tree, or 0
     * if a full tree is shown.
     */
    int getRootNode();


    /**
     * Return the last mouse position where the context menu was opened.
     */
    Point getLastMenuPosition();


    /**
     * Returns the model on the remote side.
     */
    Model getRemoteModel();


    /**
     * Notification of a Gui Container created by an action of the user.
     * @param object
     */
    void objectCreatedByUser(int object);


    /**
     * Clear the selection.
     */
    void clearSelection();


    /**
     * Select all gui containers
     */
    void selectAll();


    /**
     * Return the selected gui container displayed. If no gui container is selected,
     * returns an empty Vector.
     */
    Vector<Integer> getSelectedGuiContainers();


    /**
     * Set the gui containers currently selected.
     * @param guiContainers
     */
    void setSelectedGuiContainers(List<Integer> guiContainers);


    /**
     * Select the given gui container and display its properties.
     * @param i
     */
    void selectAndDisplayGuiContainer(int i);


    /**
     * Return the currently displayed or selected object, or 0 if none.
     */
    int getSelectedGuiContainer();


    /**
     * Select the given mode, if false, the selection mode is disabled.
     * @param editable
     */
    void setEditMode(boolean editable);


    /**
     * Returns true if edit mode has been enabled, e.g. the ContextMenu can be opened.
     */
    boolean getEditMode();


    /**
     * Capability queries for editor actions. Each answers for this editor as it is at the time of
     * the call.
     */
    boolean canAddChildren();
    boolean canRemoveChildren();
    boolean canCreateNew();
    boolean canCreateProperty();


    /**
     * Disable all pop up menus. Once called, popups cannot be re-aenabled.
     */
    void disablePopupMenu();


    /**
     * @return true if a popup menu is currently open.
     */
    boolean hasOpenPopupMenu();


    /**
     * Release all data.
     * {@inheritDoc}
     */
    @Override
    void release(ReleaseContext context);


    /**
     * @return True if import can be done from this UI (local), even without
     * having the domain connection
     */
    boolean canImportFromSelf();


    /**
     * Save (gather) all PC-side settings needed after
     * the server is restarted.
     * @param settings The settings are gathered here
     */
    void saveVolatileFolderSettings(Map settings);


    /**
     * * Restore all settings after a server restart. If you
     * implement one of these, implement both,likely the GUI will bite you otherwise.
     * @param settings The values previously retrieved and saved before the server crash.
     */
    void restoreVolatileFolderSettings(Map settings);


    /**
     * If the currently selected node is a vlan specific item or derived from one, select it for the given vlan.
     * @param vlanId The vlan id.
     */
    void setSelectedVlan(int vlanId);


    /**
     * Returns a list of unwrapped focus Tags normally used for multiconfig components.
     */
    List<String> getMulticonfigFocusTags();

}
