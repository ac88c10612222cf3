/*
 * Walks the GUI model from a ConfigObject to the parts a performer needs: the project's GUI
 * container for the object's containerId, then its model status and status configuration, or its
 * model container and from there the property type, root device and SNMP agent. Each getter
 * recomputes the whole chain from the HiVisionModel singleton on every call, with nothing cached.
 * A missing link yields null from the getters, while getChildPropertyValue throws instead, and
 * getAgent also refuses devices that are deleted, unmanaged or unlicensed.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.multiconfig.exceptions.DeviceStateException;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.multiconfig.core.ConfigObject;

/**
 * Helper Class to navigate through the Guimodel
 * With the help of a ConfigObject
 *
 */
public class ConfigObjectHelper
{
    private final ConfigObject configObj;

    /**
     * A null ConfigObject is rejected here, so configObj is non-null in all the methods below.
     */
    public ConfigObjectHelper( ConfigObject configObj)
    {
        if ( configObj != null)
        {
            this.configObj = configObj;
        }
        else
        {
            throw new NullPointerException("ConfigObject is null");
        }
    }

    /**
     *
     * @return ConfigObject from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public ConfigObject getConfigObject()
    {
        return this.configObj;
    }

    /**
     *
     * @return GuiContainer to the @link{ConfigObject}
     */
    public GuiContainerImpl getGuiContainer()
    {
        // Get GUI container
        if ( configObj == null )
        {
            return null;
        }

        // The container is looked up by id in the current project on each call; a null result is
        // passed on by every getter built on this one.
        GuiContainerImpl guiContainer = HiVisionModel.instance().getProject().getGuiContainer( configObj.containerId );

        return guiContainer;
    }

    /**
     *
     * @return ModelStatus from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public ModelStatus getModelStatus()
    {
        GuiContainerImpl guiContainer =this.getGuiContainer();
        return guiContainer != null ? guiContainer.getModelStatus() : null;
    }

    /**
     *
     * @return StatusConfiguration from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public StatusConfiguration getStatusConfig()
    {
        ModelStatus status = this.getModelStatus();
        return status != null ? status.getStatusConfiguration() : null;
    }

    /**
     *
     * @return ModelContainer from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public ModelContainer getModelContainer()
    {
        // Fetch GUI container
        GuiContainerImpl guiContainer = this.getGuiContainer();
        return guiContainer != null ? guiContainer.getModelContainer() : null;
    }

    /**
     *
     * @return PropertyType from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public PropertyType getPropertyType()
    {
        // Fetch GUI container
        ModelContainer modelContainer = this.getModelContainer();
        return modelContainer != null ? modelContainer.getPropertyType() : null;
    }

    /**
     *
     * @return Device from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public Device getDevice()
    {
        // Fetch root container
        ModelContainer modelContainer = this.getModelContainer();
        return modelContainer != null ? modelContainer.getRootDevice() : null;
    }

    /**
     *
     * @return Agent from @link{ConfigObjectHelper( ConfigObject configObj) }
     */
    public Agent getAgent()
    {
        Device device = this.getDevice();

        if ( device == null )
        {
            return null;
        }
        else
        {
            // The checks run in this order, so a device that is both deleted and unmanaged reports
            // DEVICE_DELETED; only a device passing all three reaches the agent-list lookup.
            if ( device.isDeleted())
            {
                throw new DeviceStateException(DeviceStateException.DeviceState.DEVICE_DELETED);
            }
            else if ( !device.isManaged() )
            {
                throw new DeviceStateException(DeviceStateException.DeviceState.DEVICE_NOT_MANAGED );
            }
            else if ( !device.isLicensed())
            {
                throw new DeviceStateException(DeviceStateException.DeviceState.DEVICE_NOT_LICENSED);
            }
            return HiVisionModel.instance().getProject().getAgentList().getAgentForDevice( device );
        }

    }

    /**
     *
     * @return GUI/Model interface
     */
    public HiVisionModel getHiVisionModel()
    {
        return HiVisionModel.instance();
    }

    /**
     * Resolves a property path below the object's model container; it never returns null, throwing
     * a RuntimeException that names the object when there is no container, or names the path when
     * the child or its value is missing.
     */
    public String getChildPropertyValue( String path)
    {
        String val;
        // Fetch GUI container
        ModelContainer modelContainer = this.getModelContainer();
        if ( modelContainer != null )
        {
            ModelContainer child = modelContainer.getContainer( path );
            if ( child != null )
            {
                if ( child.getValue() != null )
                {
                    val = child.getValue();
                }
                else
                {
                    throw new RuntimeException( "No value set for property " + path );
                }
            }
            else
            {
                throw new RuntimeException( "No ModelContainer found for property " + path );
            }
        }
        else
        {
            throw new RuntimeException( "No ModelContainer found for object " + configObj.objectName );
        }

        return val;
    }
}
