/*
 * Moves a device to a different Psm and keeps its model tree, icons and stored record consistent
 * with it. The old Psm is captured first, because its module identifier is needed to rename icons.
 * Each model container is remapped to the property type of the same name in the new Psm. Child
 * containers with no match are deleted. Any image or symbol name containing the old Psm marker is
 * rewritten, and the device is then written to the database.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.List;

public class PsmDeviceMover {

    private final HiVisionModel model;

    public PsmDeviceMover(final HiVisionModel model) {
        this.model = model;
    }

    public void moveDevice(final Device device, final Psm newPsm) {
        Psm oldPsm = device.getPsm();
        // first, exchange Psm
        device.setPsm(newPsm);
        // Flagged so the device is rebuilt under its new Psm.
        device.setNeedsRebuild(true);
        // then, reset the properties
        ModelContainer device1 = device.getDevice();
        // The root container is only remapped; unlike its children it is never deleted, even
        // without a match.
        moveModelContainer(device1, newPsm);
        moveModelContainerChildren(device1, newPsm);
        // update all Psm-specific icons
        List all = new ArrayList();
        for (GuiContainerImpl guiContainer : device1.getGuiContainerList()) {
            all.add(guiContainer);
            all.addAll(guiContainer.getAllChildrenRecursive());
        }
        for (GuiContainerImpl gui : (List<GuiContainerImpl>) all) {
            String newImageName = transformIconNameForNewPsm(gui.getImageName(), oldPsm.getModuleIdentifier(), newPsm.getModuleIdentifier());
            // Null means the name was null, empty or lacked the old marker, so it is left
            // unchanged.
            if (newImageName != null) {
                gui.setImage(newImageName);
            }
            String newSymbolName = transformIconNameForNewPsm(gui.getSymbolName(), oldPsm.getModuleIdentifier(), newPsm.getModuleIdentifier());
            if (newSymbolName != null) {
                gui.setSymbol(newSymbolName);
            }
        }
        // write change to DB
        model.getDbConnection().writeDbDevice(device, null);
    }

    /**
     * Only the first occurrence is replaced: with old X and new Y, the name PSM<X>/a becomes
     * PSM<Y>/a.
     */
    private static String transformIconNameForNewPsm(final String imageName, final String oldPsmType, final String newPsmType) {
        String ret = null;
        if ((imageName != null) && (imageName.length() > 0)) {
            String toReplace = "PSM<" + oldPsmType + ">";
            String replaceWith = "PSM<" + newPsmType + ">";
            if (imageName.contains(toReplace)) {
                ret = imageName.replaceFirst(toReplace, replaceWith);
            }
        }
        return ret;
    }

    /**
     * @return true if the model container did not match the new psm and should be deleted
     **/
    private boolean moveModelContainer(final ModelContainer model, final Psm newPsm) {
        // Containers carrying a user-defined property type are kept untouched and never deleted.
        if (model.getUserDefPropertyType() != null) {
            return false;
        }
        // Matched by name; the container gets the new Psm's own PropertyType object.
        PropertyType correspondingProperty = newPsm.getPropertyType(model.getPropertyType().getName());
        if (correspondingProperty != null) {
            // there is a corresponding node - reset value
            model.setPropertyType(correspondingProperty);
            return false;
        } else {
            // else drop value
            model.setPropertyType(null);
            model.setUserDefPropertyType(null);
            model.setDependsOnModelContainer(null);
            return true;
        }

    }

    private void moveModelContainerChildren(final ModelContainer container, final Psm newPsm) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ModelContainer child = (ModelContainer)container.getChildAt(i);
            if (moveModelContainer(child, newPsm)) {
                child.delete();
                // If delete removes the child from this container, the next sibling moves into
                // index i, so stepping back makes the loop visit it.
                i--;
            } else {
                // Recursion only goes into kept children; a deleted child's subtree is not
                // visited.
                moveModelContainerChildren(child, newPsm);
            }
        }
    }

}
