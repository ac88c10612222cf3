package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.multiconfig.exceptions.NotOperationalDeviceException;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.model.ConfigObject;

/**
 * Getters walk objId to GuiContainer, then to ModelStatus or ModelContainer, then to Device. They
 * return null as soon as one link is missing instead of throwing.
 */
public class ConfigObjectHelper {
    private final ConfigObject configObj;

    public ConfigObjectHelper(ConfigObject configObj) {
        // Rejecting null here lets the other methods use configObj directly.
        if (configObj == null) {
			throw new NullPointerException("ConfigObject is null");
        }
        this.configObj = configObj;
    }

    public ConfigObject getConfigObject() {
        return configObj;
    }

    /**
     * Methode um das GUIContainerImpl zu erhalten
     */
    public GuiContainerImpl getGuiContainer() {
        if (configObj == null) {
            return null;
        }
        // Looked up again in the current project on every call. Nothing is cached, so results
        // follow changes to the project.
        return HiVisionModel.instance().getProject().getGuiContainer(configObj.objId);
    }

    /**
     * Erhalten des ModelStatus
     */
    public ModelStatus getModelStatus() {
        GuiContainerImpl gc = getGuiContainer();
        if (gc == null) {
            return null;
        }
        return gc.getModelStatus();
    }

    /**
     * Erhalten der StatusConfiguration
     */
    public StatusConfiguration getStatusConfig() {
        ModelStatus ms = getModelStatus();
        if (ms == null) {
            return null;
        }
        return ms.getStatusConfiguration();
    }

    /**
     * Erhalten des ModelContainers
     */
    public ModelContainer getModelContainer() {
        GuiContainerImpl gc = getGuiContainer();
        if (gc == null) {
            return null;
        }
        return gc.getModelContainer();
    }

    /**
     * Methode um den PropertyType zu erhalten
     */
    public PropertyType getPropertyType() {
        ModelContainer mc = getModelContainer();
        if (mc == null) {
            return null;
        }
        return mc.getPropertyType();
    }

    /**
     * Objekt von der Klasse
     * <ul>
     * <li>com.renvaza.ihivision.model.Device</li>
     * </ul>
     * und kann daher auf bestimmte Methoden
     * <ul>
     * <li>com.renvaza.ihivision.model.ModelContainer.getRootDevice()</li>
     * </ul>
     * zurück greifen
     *
     */
    public Device getDevice() {
        ModelContainer mc = getModelContainer();
        if (mc == null) {
            return null;
        }
        return mc.getRootDevice();
    }

    /**
     * Objekt von der Klasse
     * <ul>
     * <li>com.renvaza.ihivision.psm.Agent</li>
     * </ul>
     * zum Device dieses Objekts.
     *
     * @return Das Objekt Agent. null, wenn das gewünschte Objekt nicht gefunden
     *         wird.
     */
    public Agent getAgent() {
        // Returns null when no device is found. It throws for a device that is deleted, unmanaged
        // or unlicensed, checked in that order, so a deleted device reports DEVICE_DELETED even if
        // it is also unlicensed.
        Device device = getDevice();
        if (device == null) {
            return null;
        }
        if (device.isDeleted()) {
            throw new NotOperationalDeviceException(NotOperationalDeviceException.NoOpCause.DEVICE_DELETED);
        }
        if (!device.isManaged()) {
            throw new NotOperationalDeviceException(NotOperationalDeviceException.NoOpCause.DEVICE_NOT_MANAGED);
        }
        if (!device.isLicensed()) {
            throw new NotOperationalDeviceException(NotOperationalDeviceException.NoOpCause.DEVICE_NOT_LICENSED);
        }
        return HiVisionModel.instance().getProject().getAgentList().getAgentForDevice(device);
    }

    /**
     * Objekt von der Klasse
     * <ul>
     * <li>com.renvaza.ihivision.model.HiVisionModel</li>
     * </ul>
     * und kann daher auf bestimmte Methoden
     * <ul>
     * <li>com.renvaza.ihivision.model.HiVisionModel.instance()</li>
     * </ul>
     * zurück greifen
     *
     */
    public HiVisionModel getHiVisionModel() {
        return HiVisionModel.instance();
    }

    /**
     * Mithilfe dieser Methode kann man sich den Value des MC eines
     * besonderen Children geben lassen
     *
     * @param propertyName
     *            Name des Properties
     * @return Den Value der Property
     */
    public String getChildPropertyValue(String propertyName) {
        // Unlike the getters, a missing container or value throws RuntimeException here instead of
        // returning null.
        ModelContainer mc = getModelContainer();
        if (mc == null) {
            throw new RuntimeException("No ModelContainer found for object " + configObj.objName);
        }
        ModelContainer child_mc = mc.getContainer(propertyName);
        if (child_mc == null) {
            throw new RuntimeException("No ModelContainer found for property " + propertyName);
        }
        String value = child_mc.getValue();
        if (value == null) {
            throw new RuntimeException("No value set for property " + propertyName);
        }
        return child_mc.getValue();
    }
}
