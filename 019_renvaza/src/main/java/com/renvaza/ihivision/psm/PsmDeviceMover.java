/*
 * Reassigns a device to another PSM and brings its model tree and GUI icons in line with it before
 * saving the device. moveDevice first rebinds each model container to the new PSM's property type
 * of the same name, deleting child containers whose type does not exist there. It then rewrites
 * icon and symbol names that embed the old PSM's module identifier.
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

    public PsmDeviceMover(HiVisionModel model) {
        this.model = model;
    }

    public void moveDevice(Device device, Psm newPsm) {
        Psm oldPsm = device.getPsm();
        // Captured before setPsm replaces the PSM, because the icon rewrite below needs the old
        // identifier; with no old PSM, no icon name is changed.
        String oldPsmModuleId = (oldPsm == null) ? null : oldPsm.getModuleIdentifier();
        device.setPsm(newPsm);
        device.setNeedsRebuild(true);

        ModelContainer deviceMc = device.getDevice();
        // The device's own container is rebound but never deleted, since moveModelContainer's
        // result is ignored here; only its children can be removed.
        moveModelContainer(deviceMc, newPsm);
        moveModelContainerChildren(deviceMc, newPsm);

        List<GuiContainerImpl> listGc = new ArrayList<GuiContainerImpl>();
        for (GuiContainerImpl deviceGc : deviceMc.getGuiContainerList()) {
            listGc.add(deviceGc);
            listGc.addAll(deviceGc.getAllChildrenRecursive());
        }
        for (GuiContainerImpl gc : listGc) {
            String iconName = transformIconNameForNewPsm(gc.getImageName(), oldPsmModuleId, newPsm.getModuleIdentifier());
            if (iconName != null) {
                gc.setImage(iconName);
            }
            iconName = transformIconNameForNewPsm(gc.getSymbolName(), oldPsmModuleId, newPsm.getModuleIdentifier());
            if (iconName != null) {
                gc.setSymbol(iconName);
            }
        }
        // Persists the device only after the tree and icons have been updated.
        model.getDbConnection().writeDbDevice(device, null);
    }

    private static String transformIconNameForNewPsm(String iconName, String oldPsmModuleId, String newPsmModuleId) {
        if (iconName == null || iconName.isEmpty() || oldPsmModuleId == null) {
            return null;
        }
        String oldString = "PSM<" + oldPsmModuleId + ">";
        String newString = "PSM<" + newPsmModuleId + ">";
        if (!iconName.contains(oldString)) {
            return null;
        }
        // Example: with old id A and new id B, "PSM<A>/dev.png" becomes "PSM<B>/dev.png". Only the
        // first occurrence is replaced, and a null result means the caller keeps the current name.
        return iconName.replaceFirst(oldString, newString);
    }

    /**
     * If there is a PropertyType with the same name as the given one, set it on
     * the given ModelContainer. Otherwise set it to null. If the given
     * ModelContainer has a UserDefinedPropertyType, do nothing.
     *
     * @return true if it had to be removed
     */
    private boolean moveModelContainer(ModelContainer modelContainer, Psm newPsm) {

        // do not delete user defined property types
        if (modelContainer.getUserDefPropertyType() != null) {
            return false;
        }

        PropertyType newPt = newPsm.getPropertyType(modelContainer.getPropertyType().getName());
        if (newPt == null) {
            modelContainer.setPropertyType(null);
            modelContainer.setUserDefPropertyType(null);
            modelContainer.setDependsOnModelContainer(null);
            // true tells moveModelContainerChildren to delete this container.
            return true;
        } else {
            modelContainer.setPropertyType(newPt);
            return false;
        }

    }

    private void moveModelContainerChildren(ModelContainer modelContainer, Psm newPsm) {
        for (int i = 0; i < modelContainer.getChildCount(); i++) {
            ModelContainer child = (ModelContainer) modelContainer.getChildAt(i);
            boolean delete = moveModelContainer(child, newPsm);
            if (delete) {
                child.delete();
                // Stepping back keeps the loop on the same index, so the child that moves into the
                // deleted one's place is not skipped; a kept child is processed recursively
                // instead.
                --i;
            } else {
                moveModelContainerChildren(child, newPsm);
            }
        }
    }

}
