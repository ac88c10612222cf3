/*
 * Builds a device inventory report. buildInventoryDescription fills descrList with a tree of
 * InventoryDescription nodes. An inventory call then walks that tree against a device's (or a
 * chassis's boards') model containers and fills outputList with one list per top-level node,
 * holding either LabelValue rows or nested row lists. outputDocument turns each non-empty list
 * into a TableModelInventory and exports them as one document titled outName, and output prints
 * them to standard error. The description must be built before inventory runs, and inventory must
 * run before outputDocument, which reads outputList directly.
 */
package com.renvaza.ihivision.model.inventory;

import cmf.psm.mgmtif.dto.ActionInventorySfpEntryMgmt;
import cmf.psm.mgmtif.dto.ActionParamsInventoryMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsInventoryMgmt;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.DeviceCredentialsUtils;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.LabelUtils;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.psm.Agent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InventoryHelper {
     
    /**
     * Top-level description nodes in report order; entry i of outputList is produced from entry i
     * here. Each buildInventoryDescription call appends another full set.
     */
    private List<InventoryDescription> descrList = new ArrayList<>();
    
    /**
     * Device description or chassis label of the last inventory call, used as the document title
     * and as the base of getFileName.
     */
    private String outName = "";
    
    /**
     * Null until an inventory call, which replaces it; each element is the output of the descrList
     * entry at the same index, possibly empty.
     */
    private List<List> outputList = null;
        
    protected static final Logger LOGGER = Logger.getLogger(InventoryHelper.class.getName());
    
    /**
     * Passed negated to the SNMP access parameter getters in execFunction, so with the default
     * false those getters receive true.
     */
    private boolean showPassword = false;
    
    public InventoryHelper() {
        super();
    }
        
    /**
     * Device is a non-table container, so its children are flattened into one label/value list.
     * Module, Powersupply, Fan, Aca and Port are tables where each matching container becomes one
     * row list. showAlways true makes a missing value still appear as a blank row when the
     * device's PSM defines that property type.
     */
    public void buildInventoryDescription() {
        
        InventoryDescription part = add(newListDescr("Device", false));
        add(part, newDescr("SystemName", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("SystemLocation", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("SystemContact", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("IpAddress", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("NetMask", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("DefaultGateway", InventoryDescription.Type.VALUE, false));
        // Function nodes have an empty property type and a fixed label; during the recursive walk
        // execFunction resolves them by the name in their param, and only when SNMP is supported.
        add(part, newFunctionDescr("", "Trap-Receiver", "getTrapReceiverList"));
        add(part, newFunctionDescr("", "SNMP V1", "getSnmpV1AccessParams"));
        add(part, newFunctionDescr("", "SNMP V3", "getSnmpV3AccessParams"));

        add(part, newDescr("Vendor", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("Product", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("Chassis", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("ChassisSerialNumber", InventoryDescription.Type.VALUE, true));
        add(part, newDescr("MacAddress", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("FirmwareVersion", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("RingManager", InventoryDescription.Type.VALUE, true));
        
        // Router and SFPs are top-level function nodes that both inventory entry points dispatch
        // by name before the generic recursive walk.
        add(newFunctionDescr("", "Router", "getRouterInfo"));
        
        part = add(newListDescr("Module", true));
        // INSTANCE nodes take the container's instance as their value, so each table row begins
        // with its instance.
        add(part, newDescr("Module", InventoryDescription.Type.INSTANCE, false));
        add(part, newDescr("ModuleType", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("ModuleSerialNumber", InventoryDescription.Type.VALUE, true));
        
        part = add(newListDescr("Powersupply", true));
        add(part, newDescr("Powersupply", InventoryDescription.Type.INSTANCE, false));
        add(part, newDescr("PowersupplyStatus", InventoryDescription.Type.VALUE, false));
        
        part = add(newListDescr("Fan", true));
        add(part, newDescr("Fan", InventoryDescription.Type.INSTANCE, false));
        add(part, newDescr("FanStatus", InventoryDescription.Type.VALUE, false));
        
        part = add(newListDescr("Aca", true));
        // LABEL takes the container's short description label instead of its value label.
        add(part, newDescr("Aca", InventoryDescription.Type.LABEL, false));
        add(part, newDescr("AcaStatus", InventoryDescription.Type.VALUE, false));
        add(part, newDescr("AcaSerialNumber", InventoryDescription.Type.VALUE, true));
       
        add(newFunctionDescr("", "SFPs", "getSfpInfo"));
        
        part = add(newListDescr("Port",true));
        add(part, newDescr("Port", InventoryDescription.Type.INSTANCE, false));
        add(part, newDescr("PortType", InventoryDescription.Type.VALUE, true));
        add(part, newDescr("PortSpeedFloat", InventoryDescription.Type.VALUE, true));
        add(part, newDescr("PortDuplex", InventoryDescription.Type.VALUE, true));
        add(part, newDescr("PortAutoNeg", InventoryDescription.Type.VALUE, true));
        add(part, newDescr("PortName", InventoryDescription.Type.VALUE, true));
        add(part, newFunctionDescr("", "Function", "getPortFunction"));
        add(part, newDescr("HiperRingStatus", InventoryDescription.Type.VALUE, true));
        add(part, newDescr("RingCouplingStatus", InventoryDescription.Type.VALUE, true));
    }

    /**
     * A container node whose children are filled in through add(parent, child); isTable decides
     * whether each match becomes its own row list.
     */
    public InventoryDescription newListDescr(String propertyType, boolean isTable){
        return new InventoryDescription(propertyType, isTable);
    }
    
    /**
     * EMPTY nodes always emit one row with this label and a blank value, whether or not the device
     * has data.
     */
    public InventoryDescription newEmptyDescr(String label){
        return new InventoryDescription("", label, InventoryDescription.Type.EMPTY, null, true);
    }
    
    public InventoryDescription newDescr(String propertyType, InventoryDescription.Type type, boolean showAlways){
        return new InventoryDescription(propertyType, "", type, null, showAlways);
    }
    
    public InventoryDescription newFunctionDescr(String propertyType, String label, String function){
         return new InventoryDescription(propertyType, label, InventoryDescription.Type.FUNCTION, function, true);
    }
    
    /**
     * Returns the node so the caller can attach children to it.
     */
    private InventoryDescription add(InventoryDescription descr){
        descrList.add(descr);
        return descr;
    }
    
    /**
     * Returns the child rather than the parent; callers in buildInventoryDescription ignore the
     * result.
     */
    private InventoryDescription add(InventoryDescription parent, InventoryDescription child){
        parent.add(child);
        return child;
    }
    
    /**
     * A device without a model still returns true, with an empty outputList. Every other case adds
     * one list per description, even an empty one, so indices stay aligned. Router info is
     * gathered regardless of SNMP support, but SFPs only when the PSM supports SNMP. The result is
     * false when any part reports the device unreachable.
     */
    public boolean inventory(Device device) {
        this.outName = device.getDescriptionString(false);
        ModelContainer rootMc = device.getDevice();
        boolean supportsSnmp = false;
        if (device.getPsm() != null) {
            supportsSnmp = device.getPsm().getSupportsSnmp();
        }

        // outputList is replaced before the null check, so an earlier result is discarded even
        // when this device has no model.
        outputList = new ArrayList<>();
        if (rootMc == null) {
            return true;
        }
        boolean reachable = true;
        for (int i = 0; i < descrList.size(); i++) {
            InventoryDescription descr = descrList.get(i);
            List ol = new ArrayList();
            outputList.add(ol);
            if (descr.getType() == InventoryDescription.Type.FUNCTION) {
                if (descr.getParam().equals("getRouterInfo")) {
                    if (!inventoryRouter(rootMc, ol)) {
                        reachable = false;
                    }
                } else if (descr.getParam().equals("getSfpInfo") && supportsSnmp) {
                    try {
                        inventorySfp(rootMc, ol);
                    } catch (RuntimeException ex) {
                        // Only a timeout marks the device unreachable and adds the failure row;
                        // any other RuntimeException is dropped, leaving whatever SFP rows were
                        // already added.
                        if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                            reachable = false;
                            addSerialNumberPropertyFailureValue(ol, rootMc);
                        }
                    }
                }
            } else {
                if (!inventory(rootMc, descr, ol, supportsSnmp)) {
                    reachable = false;
                }
            }
        }
        return reachable;
    }

    /**
     * Adds a single flat LabelValue, not a row list, into a list that otherwise holds rows. If it
     * is the first element, TableModelInventory then treats the whole list as a two-column
     * property/value table.
     */
    private void addSerialNumberPropertyFailureValue(List l, ModelContainer rootMc) {
                // Probably timeout
                l.add(new LabelValue("${KERNEL:PSM_SERIAL_NUMBER}",
                        "DEVICE_NOT_REACHABLE"));
        // The agent is looked up only to log its address.
        Device device = rootMc.getRootContainer().getDevice();
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        LOGGER.log(Level.INFO, "Agent not reachable: {0}", agent.getInetAddress());
    }
    
    /**
     * Inventories a chassis whose children are boards. Children with a device model are collected,
     * then ordered by BoardNumber 1..n, where n is the number of collected boards. Example: boards
     * numbered 1, 3 and 4 give n = 3, so board 4 is never matched and is left out. Two boards with
     * the same number are both kept, and a board without BoardNumber is left out.
     */
    public boolean inventory(GuiContainerImpl machChassis) {
        boolean reachable = true;
        this.outName = machChassis.getLabel();
        outputList = new ArrayList<>();

        List<GuiContainerImpl> children = machChassis.getChildList();
        List<ModelContainer> deviceMcList = new ArrayList<>();
        for (int j = 0; j < children.size(); j++) {
            GuiContainerImpl gc = children.get(j);
            ModelContainer rootMc = gc.getModelContainer();
            if (rootMc != null && rootMc.getDevice() != null) {
                deviceMcList.add(rootMc);
            }
        }
        List<ModelContainer> sortedDeviceMcList = new ArrayList<>();
        for (int i = 0; i < deviceMcList.size(); i++) {
            for (int j = 0; j < deviceMcList.size(); j++) {
                ModelContainer rootMc = deviceMcList.get(j);
                ModelContainer boardNo = rootMc.getContainer("BoardNumber");
                if (boardNo != null && boardNo.getIntValue() == (i + 1)) {
                    sortedDeviceMcList.add(rootMc);
                }
            }
        }
        for (int i = 0; i < descrList.size(); i++) {
            InventoryDescription descr = descrList.get(i);
            boolean isFirst = true;

            List ol = new ArrayList();
            outputList.add(ol);
            for (int j = 0; j < sortedDeviceMcList.size(); j++) {
                ModelContainer rootMc = sortedDeviceMcList.get(j);
                // Fan and Powersupply are taken only from the first board in sorted order; every
                // other description is gathered from each board into the same list.
                if (isFirst || (!descr.getPropertyType().equals("Fan") && !descr.getPropertyType().equals("Powersupply"))) {
                    if (descr.getType() == InventoryDescription.Type.FUNCTION) {
                        if (descr.getParam().equals("getRouterInfo")) {
                            if (!inventoryRouter(rootMc, ol)) {
                                reachable = false;
                            }
                        } else if (descr.getParam().equals("getSfpInfo")) {
                            try {
                                inventorySfp(rootMc, ol);
                            } catch (RuntimeException ex) {
                                if (ExceptionUtilities.isCausedBy(ex, TimeoutException.class)) {
                                    reachable = false;
                                    addSerialNumberPropertyFailureValue(ol, rootMc);
                                }
                            }
                        }
                    } else {
                        // SNMP support is passed as true, so function nodes are evaluated for
                        // every board.
                        if (!inventory(rootMc, descr, ol, true)) {
                            reachable = false;
                        }
                    }
                    // Set after the first board is handled whatever the description, so only the
                    // Fan and Powersupply check depends on it.
                    isFirst = false;

                }
            }
        }
        return reachable;
    }
    
    /**
     * Recursive walk of one description node against one container, appending results to
     * outputList. Leaf cases never set reachable to false, and containers only pass on their
     * children's results, so in this code the result stays true. CONTAINER recurses into its
     * children once per matching container.
     */
    private boolean inventory(ModelContainer modelContainer, InventoryDescription invDescr, List outputList, boolean supportsSnmp){
        List<ModelContainer> properties = getProperties(modelContainer, invDescr.getPropertyType());
        String label = invDescr.getLabel();
        boolean reachable = true;
        switch(invDescr.getType()){
            case VALUE:
            case LABEL:
            case INSTANCE: {
                boolean found = false;
                label = invDescr.getLabel();
                for(int i = 0; i < properties.size(); i++){
                    ModelContainer mc = properties.get(i);
                    // The label is derived from the first matching container only; later matches
                    // reuse it, since it is then non-empty.
                    if(label.length() == 0){
                        label = mc.getPropertyType().getLabel();
                        label = LabelUtils.getTranslatableLabel( label, mc.getPropertyType().getPsm());
                    }
                    String value = "";
                    switch(invDescr.getType()){
                        case VALUE:
                            value = mc.getValueLabel();
                            value = LabelUtils.getTranslatableLabel( value, mc.getPropertyType().getPsm());
                            break;
                        case LABEL:
                            value = mc.getShortDescriptionLabel();
                            break;
                        case INSTANCE:
                            value = mc.getInstance();
                            break;
                        default: {}    
                    }	
                    outputList.add(new LabelValue(label, value));
                    found = true;
                }
                // With no match, showAlways, and a PSM that defines the property type, one blank
                // row keeps the field visible. Example: a device whose PSM defines
                // ChassisSerialNumber but has no such container gets a row labelled with the
                // translated type label and an empty value.
                if(!found && invDescr.isShowAlways() && psmSupportsProperty(modelContainer.getRootDevice().getPsm(), invDescr.getPropertyType())){
                    label = getLabel(invDescr, modelContainer);
                    outputList.add(new LabelValue(label, ""));
                }
            }
            break; 
            case CONTAINER: {
                for(ModelContainer mc : properties) {
                    List ol;
                    // Tables get a fresh row list per matching container. Non-table containers
                    // write their children straight into the caller's list, which flattens them
                    // into its rows.
                    if(invDescr.isTable()){
                        ol = new ArrayList();
                        outputList.add(ol);
                    }
                    else {
                        ol = outputList;
                    }
                    for(InventoryDescription childDescr : invDescr.getChildren()){
                        if (!inventory(mc, childDescr, ol, supportsSnmp)) {
                            reachable = false;
                        }
                    }
                }
            }
            break;
            case EMPTY: {
                label = getLabel(invDescr, modelContainer);
                outputList.add(new LabelValue(label, ""));
            }
            break;
            // Without SNMP support a function node adds nothing, so that field is absent rather
            // than blank.
            case FUNCTION: {
                if (supportsSnmp){
                    String value = execFunction(modelContainer, invDescr.getParam());
                    outputList.add(new LabelValue(label, value));
                }
            }
            break;
        }
        return reachable;
    }
    
    /**
     * Linear search of the PSM's property types by exact name.
     */
    private boolean psmSupportsProperty(Psm psm, String propertyName){
        for(PropertyType propertyType : psm.getPropertyTypeList()){
            if(propertyType.getName().equals(propertyName))
                return true;
        }
        return false;
    }
    /**
     * Adds one row list per router interface address, holding IP, net mask and the label of the
     * interface it belongs to. Non-routers add nothing, and the result is always true.
     */
    private boolean inventoryRouter(ModelContainer modelContainer, List outputList){
        Device device = modelContainer.getRootContainer().getDevice();
        if (device.isRouter()) {
            List ipMacAddrList = device.getRouterIpMacAddrList();
            for (int i = 0; i < ipMacAddrList.size(); i++) {
                IpMacAddr ima = (IpMacAddr) ipMacAddrList.get(i);
                List<LabelValue> ol = new ArrayList<>();
                outputList.add(ol);
                ol.add(new LabelValue("${KERNEL:PSM_IP_ADDRESS}", ima.getIpAddr()));
                ol.add(new LabelValue("${KERNEL:PSM_NET_MASK}", ima.getNetMask()));
                ol.add(new LabelValue("${KERNEL:PSM_PORT}", device.getIfLabel(ima.getIfIndex())));
            }
        }
        return true;
    }
    
    /**
     * Runs the SNMP Inventory action with GetSfpList only when the agent reports the configured
     * SNMP version reachable, and adds one row per SFP: port, vendor, serial number and part id.
     * The false result on an unreachable agent or failed action is ignored by both callers; only a
     * timeout exception changes reachability.
     */
    private boolean inventorySfp(ModelContainer modelContainer, List outputList){
        Device device = modelContainer.getRootContainer().getDevice();

        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        if (agent.getConfiguredSnmpVersionReachability(device.getDevice())) {
            ActionParamsInventoryMgmt params = new ActionParamsInventoryMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsInventoryMgmt.Command.GetSfpList);
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().performAction(device.getPsm(), agent, device, "Inventory", params);
            if (retVals != null && retVals.isSuccess()) {
                ActionRetValsInventoryMgmt rv = (ActionRetValsInventoryMgmt) retVals;
                for (ActionInventorySfpEntryMgmt sfpEntry : rv.getSfpList()) {
                    String portLabel = "";
                    String module = sfpEntry.getModule();
                    // A module prefix is used only when it is non-empty and not "0" or "-1".
                    // Example: module "2" with sfp "5" gives "2.5", and module "0" with sfp "5"
                    // gives "5".
                    if (module.length() > 0 && !module.equals("0") && !module.equals("-1")) {
                        portLabel = portLabel + module + ".";
                    }
                    portLabel = portLabel + sfpEntry.getSfp();
                    List<LabelValue> ol = new ArrayList<>();
                    outputList.add(ol);
                    ol.add(new LabelValue("${KERNEL:PSM_PORT}", portLabel));
                    ol.add(new LabelValue("${KERNEL:PSM_VENDOR}", sfpEntry.getVendor()));
                    ol.add(new LabelValue("${KERNEL:PSM_SERIAL_NUMBER}", sfpEntry.getSerialNumber()));
                    ol.add(new LabelValue("${KERNEL:PSM_TYPE}", sfpEntry.getPartId()));
                }
                return true;
            }
         } 
        return false;
    }

    /**
     * The container itself matches when its own property type has this name; otherwise its child
     * containers of that type are used. The result is sorted with ModelContainer.Comparetor, which
     * fixes the row order.
     */
    private List<ModelContainer> getProperties(ModelContainer modelContainer, String propertyType) {
        List<ModelContainer> ret = new ArrayList<>();
        if(modelContainer.getPropertyTypeName().equals(propertyType))
            ret.add(modelContainer);
        else        
              ret = modelContainer.getContainerList(propertyType);	
        Collections.sort(ret, new ModelContainer.Comparetor());
        return ret;
    }	
    
    /**
     * Falls back to the raw property type name when the device's PSM has no such type.
     */
    private String getLabel(ModelContainer modelContainer, String propertyType) {
        Psm psm = modelContainer.getRootContainer().getDevice().getPsm();
        PropertyType pt = psm.getPropertyType(propertyType);
        if(pt != null)
            return LabelUtils.getTranslatableLabel(pt.getLabel(), psm);
        return propertyType;
    }
    
    /**
     * An explicit description label wins over the PSM-derived one.
     */
    private String getLabel(InventoryDescription invDescr, ModelContainer modelContainer){
        String label = invDescr.getLabel();
        if(label.length() == 0)
            label = getLabel(modelContainer, invDescr.getPropertyType());
        return label;
    }
    
    /**
     * Resolves a function node by name and returns "" for unknown names or missing credentials.
     * The credentials and agent are looked up on every call, even for getPortFunction, which uses
     * neither.
     */
    private String execFunction(ModelContainer modelContainer, String function) {
        String ret = "";
        Device device = modelContainer.getRootContainer().getDevice();
        Agent agent = device.getProject().getAgentList().getAgentForDevice(device);
        DeviceCredentials snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);

        if (function.equals("getSnmpV1AccessParams")) {
            if (snmpConfig != null) {
                // The argument is the negation of showPassword.
                ret = snmpConfig.getSnmpV1AccessParams(!showPassword);
            }
        } else if (function.equals("getSnmpV3AccessParams")) {
            if (snmpConfig != null) {
                ret = snmpConfig.getSnmpV3AccessParams(!showPassword);
            }
        } else if (function.equals("getTrapReceiverList")) {
            if (agent.getConfiguredSnmpVersionReachability(device.getDevice())) {
                ret = agent.getTrapReceiverList(device);
            } else {
                    // Returns a translation key rather than data; TableModelInventory translates
                    // cell values, so the key is shown in the report's language.
                    ret = "DEVICE_NOT_REACHABLE";
                LOGGER.log(Level.INFO, "Agent not reachable: {0}", agent.getInetAddress());
                }
        } else if (function.equals("getPortFunction")) {
            ret = modelContainer.getPortFunctionLabel();
        }
        return ret;
    }
    
    /**
     * Prints every gathered label/value pair to standard error, and does nothing if no inventory
     * call has run.
     */
    public void output(){
        if(outputList == null)
            return;
        for(int i = 0; i < outputList.size(); i++){
            List list = outputList.get(i);
            for(int j = 0; j < list.size(); j++){
                Object item = list.get(j);
                // A single LabelValue is wrapped in a one-element list, so flat entries and row
                // lists print through the same loop.
                for(Object o : (item instanceof List) ? (List) item : Collections.singletonList(item)){
                    LabelValue entry = (LabelValue) o;
                    System.err.println(entry.getLabel() + ": " + entry.getValue());
                }
            }
        }
        
    }
    
    /**
     * Requires an earlier inventory call. Empty lists are skipped, so descriptions without data
     * produce no table, and each remaining list becomes one table in the exported document.
     */
    public byte[] outputDocument(Locale locale, ExportFormat exf) {
        List<TableModelInventory> tableModelList = new ArrayList();
        for (int i = 0; i < outputList.size(); i++) {
            List list = outputList.get(i);
            if (list.size() > 0) {
                tableModelList.add(new TableModelInventory(list, locale));
            }
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ExportHelper.exportMultiTableDocument(locale, os, exf, null, outName, null, tableModelList);
        return os.toByteArray();
    }
    
    public String getFileName(String extension){
        String s = outName.replace('.', '_');
        s = s.replace(':', '_');
        s = s.replace(' ', '_');
        return "inventory_" + s + "." + extension;
    }
    
    public void setShowPassword(boolean showPassword) {
      this.showPassword = showPassword;
    }
    
    /**
     * An inner class, so every instance belongs to a helper. Labels are often translation keys
     * such as ${KERNEL:PSM_PORT}, which the table model translates.
     */
    public class LabelValue {
        private String label;
        private String value;
        
        LabelValue(String label, String value){
            this.label = label;
            this.value = value;
        }
        
        public String getLabel(){
            return label;
        }
        
        public String getValue(){
            return value;
        }
    }
}
