/*
 * Base for HiVision config performers, holding the state a performer needs and the two callback
 * channels it reports on. A ConfigObjectHelper built in setConfigObj and the
 * ImplementationDescription from setImplementDescription must both be set before the convenience
 * getters or any subclass lookup of action implementations are used. Otherwise those calls
 * dereference null. readData wraps the subclass's readDataRow in a status sequence and publishes
 * its row on the result channel. The view and model conversions pass their argument through
 * unchanged, and release frees both callback supports.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.data.ConfigRequest;
import com.renvaza.multiconfig.model.data.ValueRow;
import com.renvaza.multiconfig.model.data.ValueTable;
import com.renvaza.multiconfig.model.status.PerformerStatus.ActionType;
import com.renvaza.multiconfig.model.status.PerformerStatus.StatusCode2;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

public abstract class HiVisionPerformer implements ConfigPerformer<ImplementationDescription> {

  /**
   * Null until setConfigObj runs; each protected getter below delegates to it.
   */
  protected ConfigObjectHelper configObjHelper = null;
  /**
   * Set only by setImplementDescription; subclasses look up action implementations in it by key.
   */
  protected ImplementationDescription implDescription;
  /**
   * Status channel carrying PerformerMessage progress and result codes; subclasses fire on it
   * directly.
   */
  protected CBDataSupport<PerformerMessage> performerStatusCBSupport =
      new CBDataSupport<PerformerMessage>();
  /**
   * Result channel carrying the data rows that readData publishes.
   */
  protected CBDataSupport<PerformerData> performerResultCBSupport = new CBDataSupport<PerformerData>();

  /**
   * Returns the config data that was read from the managed element.
   * @return - valueRow
   */
  protected abstract ValueRow readDataRow();

  /**
   * {@inheritDoc}
   */
  @Override
  public void readData() {
    // Listeners see BUSY at 0, then the data row, then OK at 100, in that order on the calling
    // thread; an exception from readDataRow leaves only the BUSY message sent.
    performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ,
        StatusCode2.STATUS_BUSY, 0));

    final ValueRow valueRow = readDataRow();
    performerResultCBSupport.fireCBData(new PerformerData(this, valueRow, ActionType.ACTION_READ));
    performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_READ,
        StatusCode2.STATUS_OK, 100));
  }

  @Override
  public void setConfigObj(ConfigObject configObj) {
    // Each call replaces the helper, so later getter calls use the newest config object.
    configObjHelper = new ConfigObjectHelper(configObj);
  }

  @Override
  public void setImplementDescription(ImplementationDescription d) {
    this.implDescription = d;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void notifyCachedModelValueTable(ValueTable valueTable) {
    // nothing to do here
  }

  /*
   * (non-Javadoc)
   * @see com.renvaza.multiconfig.controller.configperformer.ConfigPerformer#prepareModelDataToView(com.renvaza.multiconfig.model.data.ValueTable)
   */
  @Override
  public ValueTable prepareModelDataToView(final ValueTable valueTable) {
    // Returns the same table instance, so any change a caller makes to the result also changes the
    // input.
    return valueTable;
  }

  /*
   * (non-Javadoc)
   * @see com.renvaza.multiconfig.controller.configperformer.ConfigPerformer#prepareViewDataToModel(com.renvaza.multiconfig.model.data.ConfigRequest)
   */
  @Override
  public ConfigRequest prepareViewDataToModel(final ConfigRequest configRequest) {
    // Returns the same request instance without any conversion.
    return configRequest;
  }

  @Override
  public void addPerformerStatusCBListener(
      CBDataListener<PerformerMessage> performerStatusCBListener) {
    performerStatusCBSupport.addCBDataListener(performerStatusCBListener);
  }

  @Override
  public void removePerformerStatusCBListener(
      CBDataListener<PerformerMessage> performerStatusCBListener) {
    performerStatusCBSupport.removeCBDataListener(performerStatusCBListener);
  }

  @Override
  public void addPerformerResultCBListener(CBDataListener<PerformerData> performerResultCBListener) {
    performerResultCBSupport.addCBDataListener(performerResultCBListener);
  }

  @Override
  public void removePerformerResultCBListener(
      CBDataListener<PerformerData> performerResultCBListener) {
    performerResultCBSupport.removeCBDataListener(performerResultCBListener);
  }

  @Override
  public void release(ReleaseContext releaseCtx) {
    // Both supports are released so that neither channel keeps its listeners.
    performerStatusCBSupport.release(releaseCtx);
    performerResultCBSupport.release(releaseCtx);
  }

  @Override
  public void reloadPropertyAfterWrite(ConfigDescription c) {
  }

  /////////// convenience methods

  protected GuiContainerImpl getGuiContainer() {
    // Throws NullPointerException if setConfigObj has not been called yet; the other getters below
    // share this precondition.
    return configObjHelper.getGuiContainer();
  }

  protected ModelStatus getModelStatus() {
    return configObjHelper.getModelStatus();
  }

  protected StatusConfiguration getStatusConfig() {
    return configObjHelper.getStatusConfig();
  }

  protected ModelContainer getModelContainer() {
    return configObjHelper.getModelContainer();
  }

  protected Device getDevice() {
    return configObjHelper.getDevice();
  }
}
