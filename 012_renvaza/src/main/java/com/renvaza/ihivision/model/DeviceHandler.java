/*
 * Serves the management interface over a project's devices and its ModelContainer tree. Devices
 * are found by a linear scan of the project's device list, and containers by id through
 * ModelContainer.getById. Containers can also be reached by a slash-separated path resolved from a
 * start container. Lookups that find nothing return -1 or null, while the device-level setters
 * assume the id exists. Results go out as management DTOs built by the containers, and evaluate
 * tests a boolean expression against a dictionary of symbol values.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.DeviceHandlerMgmtIf;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.expressions.EvaluationException;
import com.renvaza.common.utils.expressions.ExpressionParser;
import com.renvaza.common.utils.expressions.IEvaluationContext;
import com.renvaza.common.utils.expressions.IExpression;
import com.renvaza.common.utils.expressions.ParsingException;
import com.renvaza.common.utils.expressions.Result;
import com.renvaza.ihivision.psm.Agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * IHMC-API - Render Data Model -> PSM
 */
public class DeviceHandler implements DeviceHandlerMgmtIf
{

    private static final Logger LOGGER = LogHelper.getMyLogger(DeviceHandler.class);
    private final Project project;

    public DeviceHandler(Project project) {
        super();
        this.project = project;
    }

    @Override
    public String getIpAddr(long deviceId) {
        return "1.2.3.4";
    }

    @Override
    public void setIpAddr(long deviceId, String ipAddr) {
    }

    /**
     * Device ids in the order of the project's device list.
     */
    public List<Long> getDeviceIdList()
    {
        List<Long> ret = new ArrayList<Long>();

        for (Device device : this.project.getDeviceList())
        {
            ret.add(device.getDeviceId());
        }

        return ret;
    }

    /**
     * Returns -1 when the device is unknown or no agent is assigned to it.
     */
    public long getAgentId(long deviceId) {
        Device device = this.getDevice(deviceId);

        if (device != null) {
            Agent agent = this.project.getAgentList().getAgentForDevice(device);

            if (agent != null) {
                return agent.getAgentId();
            }
        }
        return -1L;
    }

    /**
     * Returns the first device with this id, or null when none matches.
     */
    public Device getDevice(long deviceId) {
        for (Device device : this.project.getDeviceList()) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }

        return null;
    }

    @Override
    public long searchModelContainerId(long startMcId, String path) {

        // A -1 result covers both an unknown start id and a path that does not resolve; path must
        // not be null.
        ModelContainer startMc = getModelContainerIntern(startMcId);

        if (startMc == null) {
            LOGGER.log(Level.WARNING, "ModelContainer not found: start mc-id: {0}, path: ''{1}''", new Object[]{startMcId, path});
            return -1;
        }

        ModelContainer mc = getModelContainerIntern(startMcId);

        // "/" alone splits into no parts at all, so it would otherwise return the start container
        // instead of the root.
        if(path.equals("/")) {
            return mc.getRootContainer().getMcId();
        }

        boolean isFirst = true;
        // 1. split path
        for( String part : path.split("/")) {

            // Parts are resolved left to right. "." stays put, ".." moves to the parent, an empty
            // first part (from a leading "/") jumps to the root, and later empty parts are
            // ignored. Only a name in the first part searches with getPropertySearchAll; later
            // names use getProperty. For example, "/a/b" goes to the root, then getProperty("a"),
            // then getProperty("b"), and "" splits into one empty part and yields the root.
            switch(part){
                case ".":
                    break;
                case "..":
                    mc = mc.getParentModelContainer();
                    break;
                case "":
                    if(isFirst) mc = mc.getRootContainer();
                    break;
                default:
                    if(isFirst) mc = mc.getPropertySearchAll(part);
                    else mc = mc.getProperty(part);
                    break;
            }

            isFirst = false;
            // Stops at the first step that finds nothing, so the next step never dereferences
            // null.
            if(mc == null) break;
        }

        if (mc == null) {
            LOGGER.log(Level.FINE, "path not found: start mc: {0} ({1}), path: ''{2}''", new Object[]{startMc.getPropertyType(), startMcId, path});
            return -1;
        }

        long mcId = mc.getMcId();
        return mcId;
    }

    @Override
    public ModelContainerMgmt getModelContainer(long mcId) {
        ModelContainer mc = this.getModelContainerIntern(mcId);

        // Returns null for an unknown id.
        return (mc == null ? null : mc.buildModelContainerMgmt());
    }

    @Override
    public void setModelContainerDict(ModelContainerContentsMgmt modelContainerContents) {
        ModelContainer mc = getModelContainerIntern(modelContainerContents.getModelContainerId());

        if (mc != null) {
            // Each dictionary value is cast to String, so a non-string value throws
            // ClassCastException.
            for (String key : modelContainerContents.getValueDictionary().keySet()) {
                mc.setDictValue(key, (String) modelContainerContents.getValueDictionary().get(key));
            }
        } else {
            DeviceHandler.LOGGER.severe("ModelContainer not found");
        }
    }

    @Override
    public ModelContainerMgmt searchModelContainer(long startMcId, String path) {
        long mcId = this.searchModelContainerId(startMcId, path);

        return (mcId == -1) ? null : this.getModelContainer(mcId);
    }

    @Override
    public ModelContainerContentsMgmt searchModelContainerContents(long startMcId, String path) {
        ModelContainerMgmt mc = this.searchModelContainer(startMcId, path);

        return (mc == null) ? null : mc.getModelContainerContents();
    }

    @Override
    public List<ModelContainerContentsMgmt> getPropertyList(long startMcId, String propertyType) {
        List<ModelContainerContentsMgmt> ret = new ArrayList<ModelContainerContentsMgmt>();
        ModelContainer start = this.getModelContainerIntern(startMcId);

        // Returns null rather than an empty list for an unknown start container; getPropertyIdList
        // checks for this.
        if (start == null) {
            DeviceHandler.LOGGER.log(Level.INFO, "ModelContainer not found! ID: {0}", startMcId);
            return null;
        }

        for (ModelContainer child : start.getAllChildrenRecursive(false)) {
            // A child whose type name or DTO throws is left out of the result instead of ending
            // the scan.
            try {
                if (child.getPropertyTypeName().equals(propertyType)) {
                    ret.add(child.buildModelContainerMgmt().getModelContainerContents());
                }
            } catch (Exception e) {
            }
        }

        return ret;
    }

    @Override
    public List<Long> getPropertyIdList(long startMcId, String propertyType) {
        List<Long> ret = new ArrayList<Long>();
        List<ModelContainerContentsMgmt> propertyList = this.getPropertyList(startMcId, propertyType);

        // Turns the null result for an unknown start container into an empty list.
        if (propertyList == null) {
            return ret;
        }

        for (ModelContainerContentsMgmt mcc : propertyList) {
            ret.add(mcc.getModelContainerId());
        }

        return ret;
    }

    @Override
    public void removeAllDictValues(long deviceId) {
        // Throws NullPointerException when no device has this id; the same holds for
        // setSnmpNameSpaces and addIpMacAddrEntry.
        this.getDevice(deviceId).getDevice().removeAllDictValues(true);
    }

    public void setSnmpNameSpaces(long deviceId, String nameSpaces) {
        this.getDevice(deviceId).setSnmpNameSpaces(nameSpaces);
    }

    @Override
    public boolean evaluate(String expressionStr, final HashMap<String, Object> valueDict) {

        try {
            IExpression expression = ExpressionParser.parse(expressionStr);
            // Symbols missing from valueDict resolve to null.
            IEvaluationContext evaluationContext = new IEvaluationContext() {

                @Override
                public Object findSymbolValue(String symbol) {
                    return valueDict.get(symbol);
                }

            };

            try {

                Result expressionResult = expression.evaluate(evaluationContext);

                // Only a boolean true yields true. Non-boolean results, parse errors and
                // evaluation errors all yield false, with the errors printed to standard error.
                if (!expressionResult.isTypeBoolean()) {
                    return false;
                }

                return ((Boolean) expressionResult.getValue()).booleanValue();

            } catch (EvaluationException ex) {
                System.err.println("EvaluationException (DHandler): for <" + expressionStr + ">" + ex.getMessage());
            }

        } catch (ParsingException ex) {
            System.err.println("ParsingException (DHandler): for <" + expressionStr + ">" + ex.getMessage());
        }

        return false;
    }

    private ModelContainer getModelContainerIntern(long mcId)
    {
        return ModelContainer.getById(mcId);
    }

    @Override
    public void addIpMacAddrEntry(long deviceId, String ipAddr, String macAddr, boolean managementIpAddr, int ifIndex, String netMask, boolean routerEntry) {
        this.getDevice(deviceId).addIpMacAddrEntry(ipAddr, macAddr, managementIpAddr, ifIndex, netMask, routerEntry);
    }

    @Override
    public long getDeviceId(long deviceModelContainerId) {
        ModelContainer modelContainerIntern = this.getModelContainerIntern(deviceModelContainerId);

        // The container must exist, since an unknown id throws NullPointerException here.
        return modelContainerIntern.getDevice().getDeviceId();
    }

}
