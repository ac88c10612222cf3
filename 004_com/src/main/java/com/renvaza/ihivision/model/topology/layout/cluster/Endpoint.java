package com.renvaza.ihivision.model.topology.layout.cluster;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * To distinguish between different containers represented by the same
 * device, a tuple of device/container is used to represent a cluster node.
 * For example see {@link Link2}s.
 *
 */
public class Endpoint
{
	public Device device;
	
	public ModelContainer container;
  
    /**
     * All gui containers that represent this endpoint.
     * Add elements to this list using {@link #addGuiContainer}.
     */
    public List<GuiContainerImpl> guiContainers = new ArrayList<GuiContainerImpl>();
    
    
    /** Marks the artificial root node of a cluster. */
    public boolean root;
    
	
	public Endpoint(Device dev, ModelContainer container)
	{
		super();
		this.device = dev;
		this.container = container;
	}
	
    
    public void addGuiContainer(GuiContainerImpl guiContainer)
    {
        // Each container is held once.
        if (! guiContainers.contains(guiContainer))
            guiContainers.add(guiContainer);
    }
    
    
	@Override
	public boolean equals(Object arg0)
	{
		// Equality is by identity of device and container. List lookups such as
		// Cluster.containsNode rely on it.
		Endpoint o = (Endpoint) arg0;
		return o.device == device && o.container == container;
	}

	@Override
	public String toString()
	{
        // Shows the translated container label and the number of attached GUI containers.
        return "" + Translator.instance().getTranslation(container.getDescriptionLabel()) + " (" + guiContainers.size() + " GCs)";
	}
}
