package com.renvaza.ihivision.model;

import java.sql.Timestamp;

/**
 * A property of a device whose values are recorded for reports between a start and a stop time.
 */
public class MonitoredProperty extends AbstractPersistable
{
    private long monitoredPropertyId = 0;
    private GuiContainerImpl guiContainer = null;
    private Timestamp startTime = new Timestamp(0);
    private Timestamp stopTime = new Timestamp(0);
    /** recording interval, in seconds */
    private int interval = 0;
    /** 0: value, 1: status */
    private int type = 0;
    private boolean active = false;
    /** the key of the property's container, kept when the gui container is gone */
    private String container = "";
    /** the key of the property */
    private String key = "";
    /** false when the gui container could not be found */
    private boolean valid = true;

    @Override
    public long getDbId()
    {
        return monitoredPropertyId;
    }

    @Override
    public void setDbId(long dbId)
    {
        monitoredPropertyId = dbId;
    }

    /**
     * Load the data of this monitored property; the gui container is set apart.
     */
    public void setAllFromDb(long monitoredPropertyId, Timestamp startTime, Timestamp stopTime, int interval, int type,
            boolean active, String container, String key, boolean valid)
    {
        this.monitoredPropertyId = monitoredPropertyId;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.interval = interval;
        this.type = type;
        this.active = active;
        this.container = container;
        this.key = key;
        this.valid = valid;
    }

    public GuiContainerImpl getGuiContainer()
    {
        return guiContainer;
    }

    public void setGuiContainer(GuiContainerImpl guiContainer)
    {
        this.guiContainer = guiContainer;
    }

    public Timestamp getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Timestamp startTime)
    {
        this.startTime = startTime;
    }

    public Timestamp getStopTime()
    {
        return stopTime;
    }

    public void setStopTime(Timestamp stopTime)
    {
        this.stopTime = stopTime;
    }

    public int getInterval()
    {
        return interval;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public String getContainer()
    {
        return container;
    }

    public void setContainer(String container)
    {
        this.container = container;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }
}
