/*
 * Serves the device management interface over one Project. Devices are found by a linear scan of
 * the project's device list, agents through the project's agent list, and model containers through
 * ModelContainer.getById. Path searches walk the container tree one segment at a time and report a
 * miss as -1, which the search and contents methods turn into null. Dictionary updates and
 * property listings act on containers found by id, and evaluate runs a parsed boolean expression
 * against a value map from the caller.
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

public class DeviceHandler implements DeviceHandlerMgmtIf {

    private static final Logger LOGGER = LogHelper.getMyLogger(DeviceHandler.class);

    /**
     * Supplies the device list and agent list that every device and agent lookup here reads;
     * containers are found by id instead.
     */
    private final Project project;

    public DeviceHandler(Project project) {
        this.project = project;
    }

    /**
     * Note: This method is for internal usage inside the device PSM. It should only be used by the devices own PSM.
     * Use {@link #getAgentId(long)} instead to determine the agent handling the Device !!
     *
     * @param deviceId the device id
     * @return the deviceId s ip address
     */
    @Override
    public String getIpAddr(final long deviceId) {
        return "1.2.3.4";
    }


    @Override
    public void setIpAddr(final long deviceId, final String ipAddr) {

    }


    /**
     * Collects ids in the order of the project's device list; an empty project gives an empty
     * list.
     */
    public List<Long> getDeviceIdList() {
        final List<Long> ret = new ArrayList<>();
        for (Device device : project.getDeviceList()) {
            ret.add(device.getDeviceId());
        }
        return ret;
    }

    /**
     * Finds the {@link Agent} who's in charge of this device and returns the agentId. This is a replacement for
     * {@link #getIpAddr(long)} from the outside view. to find the right agent.
     *
     * @param deviceId the device id
     * @return the agent id
     */
    @Override
    public long getAgentId(final long deviceId) {
        // Returns -1 both when no device has this id and when the agent list has no agent for the
        // device, so callers cannot tell these cases apart.
        final Device device = getDevice(deviceId);
        if (device!=null){
            final Agent agent = project.getAgentList().getAgentForDevice(device);
            if (agent != null) {
                return agent.getAgentId();
            }
        }
        return -1;
    }


    /**
     * Linear scan that returns the first device with a matching id, or null when none matches;
     * callers that chain on the result need the device to exist.
     */
    public Device getDevice(final long deviceId) {
        for (Device device : project.getDeviceList()) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Resolves a slash-separated path from the start container and returns the target's id, or -1
     * if the start or any step is missing. Example: "/a/b" splits into "", "a", "b": the leading
     * empty segment jumps to the root, then a and b are looked up with getProperty. For "a/b", a
     * is resolved with getPropertySearchAll because it is the first segment.
     */
    @Override
    public long searchModelContainerId(long startMcId, String path) {
        ModelContainer mc = getModelContainerIntern(startMcId);
        ModelContainer startMc = mc;
        if (mc == null) {
            LOGGER.log(Level.WARNING, "ModelContainer not found: start mc-id: {0}, path: ''{1}''", new Object[] {startMcId, path});
            return -1;
        }

        // root path
        if (path.equals("/")) {
            // The exact path "/" is handled here because "/".split("/") gives an empty array, and
            // the loop would then return the start container itself.
            return mc.getRootContainer().getMcId();
        }

        boolean isFirst = true;

        // split drops trailing empty strings, so a trailing slash is ignored; empty segments in
        // the middle, as in "a//b", reach the empty case after isFirst is false and are skipped.
        String names[] = path.split("/");

        for (String name : names) {
            switch (name) {
                case "":
                    // root
                    if (isFirst) {
                        mc = mc.getRootContainer();
                    }
                    break;
                case ".":
                    // same level
                    break;
                case "..":
                    // one level up
                    mc = mc.getParentModelContainer();
                    break;

                default:
                    // get property
                    if (isFirst) {
                        mc = mc.getPropertySearchAll(name);
                    } else {
                        mc = mc.getProperty(name);
                    }
                    break;
            }

            isFirst = false;

            // Stops at the first missing step; a later ".." or name would otherwise be looked up
            // on null.
            if (mc == null) {
                break;
            }
        }

        // check whether path does not exist
        if (mc == null) {
            // startMc is non-null here because a missing start container already returned -1
            // above.
            LOGGER.log(Level.FINE, "path not found: start mc: {0} ({1}), path: ''{2}''", new Object[]{startMc.getPropertyType(), startMcId, path});
            return -1;
        }

        long mcId = mc.getMcId();

        return mcId;
    }

    @Override
    public ModelContainerMgmt getModelContainer(long mcId) {
        ModelContainer mc = getModelContainerIntern(mcId);
        return mc == null ? null : mc.buildModelContainerMgmt();
    }

    @Override
    public void setModelContainerDict(ModelContainerContentsMgmt modelContainerContents) {
        // Writes each key of the incoming dictionary into the container one by one; keys the
        // incoming map lacks are left untouched, and an unknown container id only logs.
        ModelContainer mc = this.getModelContainerIntern(modelContainerContents.getModelContainerId());
        if (mc != null) {
            for (String key : modelContainerContents.getValueDictionary().keySet()) {
                mc.setDictValue(key, modelContainerContents.getValueDictionary().get(key));
            }
        } else {
            LOGGER.severe("ModelContainer not found");
        }
    }

    @Override
    public ModelContainerMgmt searchModelContainer(long startMcId, String path) {
        // search

        long mcId = searchModelContainerId(startMcId, path);
        // Maps the -1 from searchModelContainerId to null, so a missing start container and a
        // missing path both give null.
        return mcId == -1 ? null : getModelContainer(mcId);

    }

    @Override
    public ModelContainerContentsMgmt searchModelContainerContents(long startMcId, String path) {
        // search

        ModelContainerMgmt mc = searchModelContainer(startMcId, path);
        return mc == null ? null : mc.getModelContainerContents();
    }

    @Override
    public List<ModelContainerContentsMgmt> getPropertyList(long startMcId, String propertyType) {
        List<ModelContainerContentsMgmt> ret = new ArrayList<>();
        ModelContainer start = getModelContainerIntern(startMcId);
        if (start == null) {
            LOGGER.log(Level.INFO, "ModelContainer not found! ID: {0}", startMcId);
            // Returns null, not an empty list, when the start container is unknown;
            // getPropertyIdList turns that back into an empty list.
            return null;
        }

        // Walks every descendant from getAllChildrenRecursive(false) and keeps those whose
        // property type name equals propertyType exactly.
        for (ModelContainer child : start.getAllChildrenRecursive(false)) {

            try {
                // A child whose type lookup or contents conversion throws is skipped, and the rest
                // of the listing continues.
                if (child.getPropertyTypeName().equals(propertyType)) {
                    // add container content to list
                    ret.add(child.buildModelContainerMgmt().getModelContainerContents());
                }
            } catch (Exception e) {
            	// no property found

            }
        }

        return ret;

    }

    @Override
    public List<Long> getPropertyIdList(long startMcId, String propertyType) {
        List<Long> ret = new ArrayList<>();
        // Ids keep the order of getPropertyList's results.
        List<ModelContainerContentsMgmt> propertyList = getPropertyList(startMcId, propertyType);
        if (propertyList == null) {
            return ret;
        }
        for (ModelContainerContentsMgmt mcc : propertyList) {
            ret.add(mcc.getModelContainerId());
        }

        return ret;
    }

    @Override
    public void removeAllDictValues(final long deviceId) {
    	// remove all old dict values (only values and validities)
    	getDevice(deviceId).getDevice().removeAllDictValues(true);
    }

    public void setSnmpNameSpaces(long deviceId, String nameSpaces) {
        getDevice(deviceId).setSnmpNameSpaces(nameSpaces);
    }

    /**
     * Returns true only when the expression parses, evaluates without error and yields a Boolean
     * true. A parse or evaluation error is printed to standard error and gives false, as does any
     * non-boolean result.
     */
    @Override
    public boolean evaluate(String expressionStr, HashMap<String, Object> valueDict) {
        try {
            final IExpression expression = ExpressionParser.parse(expressionStr);

            IEvaluationContext evaluationContext = new IEvaluationContext() {
                @Override
                public Object findSymbolValue(String symbol) {
                    // Symbols are resolved by plain map lookup, so a name missing from valueDict
                    // reaches the expression engine as null.
                    return valueDict.get(symbol);
                }
            };

            try {
                Result expressionResult = expression.evaluate(evaluationContext);
                if (!expressionResult.isTypeBoolean()) {
                    return false;
                }
                return (Boolean) expressionResult.getValue();
            } catch (EvaluationException ex) {
                System.err.println("EvaluationException (DHandler): for <" + expressionStr + ">" + ex.getMessage());
            }
        } catch (ParsingException ex) {
            System.err.println("ParsingException (DHandler): for <" + expressionStr + ">" + ex.getMessage());
        }
        return false;
    }

    /**
     * Container ids are resolved by a static lookup on ModelContainer rather than through the
     * project.
     */
    private ModelContainer getModelContainerIntern(long mcId) {
        return ModelContainer.getById(mcId);
    }

    public void addIpMacAddrEntry(long deviceId, String ipAddr, String macAddr, boolean managementIpAddr, int ifIndex, String netMask, boolean routerEntry) {
        getDevice(deviceId).addIpMacAddrEntry(ipAddr, macAddr, managementIpAddr, ifIndex, netMask, routerEntry);
    }

    @Override
    public long getDeviceId(long deviceModelContainerId) {
        ModelContainer modelContainerIntern = getModelContainerIntern(deviceModelContainerId);
        return modelContainerIntern.getDevice().getDeviceId();
    }

}
