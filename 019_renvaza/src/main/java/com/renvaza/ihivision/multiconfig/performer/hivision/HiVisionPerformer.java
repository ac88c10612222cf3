/*
 * Supplies shared state and plumbing for device configuration performers: a helper around the
 * configured object, the implementation description, and two callback supports that carry status
 * and result data to listeners. readData drives a read by firing a BUSY status at 0 percent,
 * taking one row from the subclass's readDataRow, and firing that row as a read result followed by
 * an OK status at 100 percent. The device accessors delegate to the helper, so setConfigObj has to
 * be called before any of them. release frees both callback supports.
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
import com.renvaza.multiconfig.controller.configperformer.AbstractConfigPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

/**
 * Generic HiVision Performer. Base class for specialized HiVision Performers.
 */
public abstract class HiVisionPerformer extends AbstractConfigPerformer<ImplementDescription> {

    /**
     * Stays null until setConfigObj runs, and every accessor in the utility section dereferences
     * it.
     */
    protected ConfigObjectHelper configObjHelper = null;
    protected ImplementDescription implDescription;

    /**
     * Subclasses fire on these supports directly; listeners register through the add and remove
     * methods below.
     */
    protected CBDataSupport<PerformerStatusCB> performerStatusCBSupport = new CBDataSupport<PerformerStatusCB>();
    protected CBDataSupport<PerformerResultCB> performerResultCBSupport = new CBDataSupport<PerformerResultCB>();

    /**
     * Method to read a configuration value row
     *
     * @return a configuration value row
     */
    protected abstract ConfigValueRow readDataRow();

    public void readData() {

        // start reading
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
                ObjectConfigStatus.Status.STATUS_BUSY, 0));

        // If readDataRow throws, neither the result nor the OK status is fired; a null row is
        // still passed on as the result.
        ConfigValueRow configValueRow = readDataRow();

        // return CB while reading
        performerResultCBSupport.fireCBData(new PerformerResultCB(this, configValueRow,
                ObjectConfigStatus.Action.ACTION_READ));

        // reading done
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ,
                ObjectConfigStatus.Status.STATUS_OK, 100));
    }

    public void setConfigObj(ConfigObject configObj) {
        // Each call builds a new helper that replaces the previous one, so the accessors reflect
        // the object set last.
        configObjHelper = new ConfigObjectHelper(configObj);
    }

    @Override
    public void setImplementDescription(ImplementDescription implDescription) {
        this.implDescription = implDescription;
    }

    public void notifyCachedModelValueTable(ConfigValueTable cachedModelValueTabel) {
        // do nothing
    }

    /**
     * Model and view data pass through unchanged here; a subclass that converts values can
     * override these two methods.
     */
    public ConfigValueTable prepareModelDataToView(ConfigValueTable model) {
        return model;
    }

    public ConfigVarOrigInstTable prepareViewDataToModel(ConfigVarOrigInstTable view) {
        return view;
    }

    public void addPerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener) {
        performerStatusCBSupport.addCBDataListener(listener);
    }

    public void removePerformerStatusCBListener(CBDataListener<PerformerStatusCB> listener) {
        performerStatusCBSupport.removeCBDataListener(listener);
    }

    public void addPerformerResultCBListener(CBDataListener<PerformerResultCB> listener) {
        performerResultCBSupport.addCBDataListener(listener);
    }

    public void removePerformerResultCBListener(CBDataListener<PerformerResultCB> listener) {
        performerResultCBSupport.removeCBDataListener(listener);
    }

    /**
     * Releases both callback supports with the same context, the status support first and then the
     * result support.
     */
    public void release(ReleaseContext releaseContext) {
        performerStatusCBSupport.release(releaseContext);
        performerResultCBSupport.release(releaseContext);
    }

    public void reloadPropertyAfterWrite(ConfigDescription configDescr) {
        // by default: nothing to do
    }

    //
    // ---- Utility Methods
    //

    /**
     * @return GuiContainer of current Device
     */
    protected GuiContainerImpl getGuiContainer() {
        return configObjHelper.getGuiContainer();
    }

    /**
     * @return ModelStatus of current Device
     */
    protected ModelStatus getModelStatus() {
        return configObjHelper.getModelStatus();
    }

    /**
     * @return StatusConfiguration of current Device
     */
    protected StatusConfiguration getStatusConfig() {
        return configObjHelper.getStatusConfig();
    }

    /**
     * @return ModelContainer of current Device
     */
    protected ModelContainer getModelContainer() {
        return configObjHelper.getModelContainer();
    }

    /**
     * @return current Device
     */
    protected Device getDevice() {
        return configObjHelper.getDevice();
    }
}
