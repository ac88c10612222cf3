/*
 * Represents one port in the topology, keyed by the identities of its Device and ModelContainer,
 * and collects the GUI containers that show it.
 */
package com.renvaza.ihivision.model.topology.advanced.data;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;

public class TopologyPort {
  public List<GuiContainerImpl> guiContainers = new ArrayList<GuiContainerImpl>();
  public Device device;
  public ModelContainer mc;
  /**
   * Set by TopologyCloud on the placeholder port that stands for a cloud.
   */
  public boolean isCloud;
  
  public TopologyPort(Device device, ModelContainer mc) {
    this.device = device;
    this.mc = mc;    
  }
  
  public void addGc(GuiContainerImpl gc) {
    // Keeps the list free of duplicates under GuiContainerImpl equality.
    if(!guiContainers.contains(gc)) {
      this.guiContainers.add(gc);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Ports match only when they reference the same Device and ModelContainer instances, so two
    // ports with both null are equal.
    TopologyPort p = (TopologyPort) o;
    return (p.device == this.device && 
             p.mc == this.mc);
  }
  
  @Override
  public String toString() {
    // mc must be non-null here, because its description label is translated.
    return "" + Translator.instance().getTranslation(mc.getDescriptionLabel()) + " (" + guiContainers.size() + " GCs)";  
  }
}
