package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;

import com.renvaza.ihivision.psm.Agent;

import java.util.concurrent.locks.Lock;

/** Action management interface for actions configured in a profile. */
public class ActionHandler {


    private final HiVisionModel model;

    /** 
     constructor.
     */
    public ActionHandler(HiVisionModel model) {
        this.model = model;
    }

    /** Run an action specified by its device, psm and action parameters. 
     * 
     * @param device device of the action
     * @param psm psm of the action
     * @param actionParams parameters of the action
     * @return return values of the action
     */
    public ActionRetValsBaseMgmt runAction(Device device, Psm psm, ActionParamsBaseMgmt actionParams) {
        // The device supplies both the agent id and the model container id handed to the psm
        // handler.
        return psm.getPsmHandler().performAction(getAgent(device).getAgentId(), 
                device.getDevice().buildModelContainerMgmt().getModelContainer().getModelContainerId(), 
                actionParams);
    }

    private Agent getAgent(Device device) {
        // The project read lock covers only the agent lookup and is released before returning.
        // performAction therefore runs without holding the lock.
        Lock lock = model.getProject().getLock().readLock();
        lock.lock();
        try {
            return device.getProject().getAgentList().getAgentForDevice(device);
        } finally {
            lock.unlock();
        }
    }
}
