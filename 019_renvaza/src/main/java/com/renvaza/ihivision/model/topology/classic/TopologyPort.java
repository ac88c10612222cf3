package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The port of a device on which a wire is connected.
 */
public class TopologyPort {
    /**
     * Set only in the constructor and compared by identity in equals and in TopologyGraph.
     */
    Device device;
    ModelContainer mc;
    
    /** A list of the matching GuiContainers that are associated with this port. */
    List<GuiContainerImpl> guiContainers = new ArrayList<GuiContainerImpl>();
    
    /** Set if this port is located inside a cloud on a map. */ 
    boolean isCloud;

    TopologyPort(Device device, ModelContainer mc) {
        this.device = device;
        this.mc = mc;
    }
    
    /**
     * @param gc The GuiContainer to be associated with this port, added only once.
     */
    public void addGc(GuiContainerImpl gc) {
        if (!guiContainers.contains(gc)) {
            guiContainers.add(gc);
        }
    }
 
    @Override
    public boolean equals(Object o) {
        TopologyPort p = (TopologyPort) o;
        // Identity of device and mc only. The gui containers and the cloud flag play no part.
        return p.device == device && p.mc == mc;
    }

    @Override
    public String toString() {
        return "" + device.getIpAddr() + "/" + mc.getDescriptionLabel() + " (" + guiContainers.size() + " GCs)";
    }
}
