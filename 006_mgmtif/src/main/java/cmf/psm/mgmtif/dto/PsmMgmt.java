/*
 * Describes one PSM as a plain data holder: text fields, version numbers, a type, flags for
 * supported features and scripts, SNMP check variable names, and lists of trap definitions,
 * property types, MIBs and other related objects. Every list starts empty, and each getter returns
 * the stored list itself, so callers can fill it in place. Each list setter swaps in whatever list
 * it is given. Three string setters ignore null, and isRemovable is the only method that derives a
 * value.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.ArrayList;
import java.util.List;

public class PsmMgmt extends ManagementDto {
    // member variables
    public enum Type {
        Unknown,
        BuiltIn,
        Generator,
        Generic,
        Generic3rdParty;
    }

    /**
     * These text fields have no default and stay null until set.
     */
    private String name;
    private String label;
    private String info;
    private String copyright;
    private String termsOfUse;

    /**
     * Starts empty, not null; its setter accepts null.
     */
    private String psmDir = "";

    /**
     * Boxed Integer, so both versions start as null and can be null; unboxing one into an int
     * before it is set throws NullPointerException.
     */
    private Integer psmVersion;
    private Integer appVersion;

    /**
     * vendor and deviceVendor are separate strings with no link between them in this class.
     */
    private String vendor;
    private String deviceVendor;
    /**
     * Defaults to Unknown. Of the five Type values, only Generator makes isRemovable return true;
     * setType also accepts null, which makes it return false.
     */
    private PsmMgmt.Type type = Type.Unknown;
    /**
     * All feature and script flags start false.
     */
    private boolean hasPositionScript = false;
    private boolean hasAggregationScript = false;
    private boolean supportsSnmp = false;
    private boolean disablesWebIf = false;
    private boolean supportsCli = false;
    private boolean supportsActionIpConfig = false;
    private boolean supportsActionTrapDest = false;
    private boolean supportsActionSaveConfig = false;
    private boolean supportsActionSignal = false;
    private boolean supportsHiprovision = false;
    /**
     * These three strings start empty and their setters skip null, so their getters never return
     * null.
     */
    private String deviceConfigUrl = "";
    /**
     * This class only stores and returns the check variable strings; nothing here reads them
     * otherwise.
     */
    private String snmpAccessCheckVariable = "";
    private String snmpWriteAccessCheckVariable = "";

    /**
     * All lists start as empty ArrayLists. Their setters store the given list itself, which is
     * then shared with the caller and may be null.
     */
    private List<HandlesAgentSysOidMgmt> handlesAgentSysOidList = new ArrayList<HandlesAgentSysOidMgmt>();

    private List<TrapDefinitionMgmt> trapDefinitionList = new ArrayList<TrapDefinitionMgmt>();
    private List<PropertyTypeMgmt> propertyTypeList = new ArrayList<PropertyTypeMgmt>();
    private List<UserDefPropertyTypeMgmt> userDefPropertyTypeList = new ArrayList<UserDefPropertyTypeMgmt>();
    private List<MibMgmt> mibList = new ArrayList<MibMgmt>();
    private List<SnmpConfigGuessMgmt> snmpConfigGuessList = new ArrayList<SnmpConfigGuessMgmt>();
    /**
     * Holds PropertyImplementationMgmt entries, each with its own type and step.
     */
    private List<PropertyImplementationMgmt> propertyImplementationList = new ArrayList<PropertyImplementationMgmt>();

    private List<FsmDependencyMgmt> fsmDependencyList = new ArrayList<FsmDependencyMgmt>();
    private List<FsmImportMgmt> fsmImportList = new ArrayList<FsmImportMgmt>();

    private List<BuildDeviceMgmt> buildDeviceList = new ArrayList<BuildDeviceMgmt>();

    // methods

    public boolean isRemovable() {
        // Compares by identity, which is exact for enum constants: Generator gives true, while
        // Unknown, BuiltIn, Generic, Generic3rdParty or null give false.
        return (type == Type.Generator);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    /**
     * May return null when no version was set.
     */
    public Integer getPsmVersion() {
        return psmVersion;
    }

    public void setPsmVersion(Integer psmVersion) {
        this.psmVersion = psmVersion;
    }

    /**
     * Same as getPsmVersion: null until set.
     */
    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Boolean getters here use the get prefix, not is; code that looks them up by name must use
     * these spellings.
     */
    public boolean getHasPositionScript() {
        return hasPositionScript;
    }

    public void setHasPositionScript(boolean hasPositionScript) {
        this.hasPositionScript = hasPositionScript;
    }

    public boolean getSupportsSnmp() {
        return this.supportsSnmp;
    }

    public void setSupportsSnmp(boolean supportsSnmp) {
        this.supportsSnmp = supportsSnmp;
    }

    public boolean getDisablesWebIf() {
        return this.disablesWebIf;
    }

    public void setDisablesWebIf(boolean disablesWebIf) {
        this.disablesWebIf = disablesWebIf;
    }

    public boolean getSupportsCli() {
        return this.supportsCli;
    }

    public void setSupportsCli(boolean supportsCli) {
        this.supportsCli = supportsCli;
    }

    public boolean getSupportsActionIpConfig() {
        return this.supportsActionIpConfig;
    }

    public void setSupportsActionIpConfig(boolean supportsActionIpConfig) {
        this.supportsActionIpConfig = supportsActionIpConfig;
    }

    public boolean getSupportsActionTrapDest() {
        return this.supportsActionTrapDest;
    }

    public void setSupportsActionTrapDest(boolean supportsActionTrapDest) {
        this.supportsActionTrapDest = supportsActionTrapDest;
    }

    public boolean getSupportsActionSaveConfig() {
        return this.supportsActionSaveConfig;
    }

    public void setSupportsActionSaveConfig(boolean supportsActionSaveConfig) {
        this.supportsActionSaveConfig = supportsActionSaveConfig;
    }

    public boolean getSupportsActionSignal() {
        return this.supportsActionSignal;
    }

    public void setSupportsActionSignal(boolean supportsActionSignal) {
        this.supportsActionSignal = supportsActionSignal;
    }

    public boolean getSupportsHiprovision() {
        return supportsHiprovision;
    }

    public void setSupportsHiprovision(boolean supportsHiprovision) {
        this.supportsHiprovision = supportsHiprovision;
    }


    public List<TrapDefinitionMgmt> getTrapDefinitionList() {
        return trapDefinitionList;
    }

    public void setTrapDefinitionList(List<TrapDefinitionMgmt> trapDefinitionList) {
        this.trapDefinitionList = trapDefinitionList;
    }

    public List<PropertyTypeMgmt> getPropertyTypeList() {
        return propertyTypeList;
    }

    public List<UserDefPropertyTypeMgmt> getUserDefPropertyTypeList() {
        return userDefPropertyTypeList;
    }

    /**
     * Stores the given list itself; the user-defined list has its own setter further down.
     */
    public void setPropertyTypeList(List<PropertyTypeMgmt> propertyTypeList) {
        this.propertyTypeList = propertyTypeList;
    }

    public List<MibMgmt> getMibList() {
        return mibList;
    }

    public void setMibList(List<MibMgmt> mibList) {
        this.mibList = mibList;
    }

    public String getDeviceConfigUrl() {
        return deviceConfigUrl;
    }

    public void setDeviceConfigUrl(String deviceConfigUrl) {
        // A null argument leaves the previous value in place instead of clearing it.
        if (deviceConfigUrl != null) {
            this.deviceConfigUrl = deviceConfigUrl;
        }
    }

    public String getSnmpWriteAccessCheckVariable() {
        return snmpWriteAccessCheckVariable;
    }

    public void setSnmpWriteAccessCheckVariable(String snmpWriteAccessCheckVariable) {
        // Same null rule as setDeviceConfigUrl.
        if (snmpWriteAccessCheckVariable != null) {
            this.snmpWriteAccessCheckVariable = snmpWriteAccessCheckVariable;
        }
    }

    public String getSnmpAccessCheckVariable() {
        return snmpAccessCheckVariable;
    }

    public void setSnmpAccessCheckVariable(String snmpAccessCheckVariable) {
        // Same null rule: null is ignored.
        if (snmpAccessCheckVariable != null) {
            this.snmpAccessCheckVariable = snmpAccessCheckVariable;
        }
    }

    public String getPsmDir() {
        return psmDir;
    }

    /**
     * Unlike the three guarded setters, this one stores null as is.
     */
    public void setPsmDir(String psmDir) {
        this.psmDir = psmDir;
    }

    /**
     * Like getHasPositionScript, this flag is read with the get prefix.
     */
    public boolean getHasAggregationScript() {
        return hasAggregationScript;
    }

    public void setHasAggregationScript(boolean hasAggregationScript) {
        this.hasAggregationScript = hasAggregationScript;
    }

    public List<SnmpConfigGuessMgmt> getSnmpConfigGuessList() {
        return snmpConfigGuessList;
    }

    public void setSnmpConfigGuessList(List<SnmpConfigGuessMgmt> snmpConfigGuessList) {
        this.snmpConfigGuessList = snmpConfigGuessList;
    }

    public List<PropertyImplementationMgmt> getPropertyImplementationList() {
        return propertyImplementationList;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setPropertyImplementationList(List<PropertyImplementationMgmt> propertyImplementationMgmtList) {
        this.propertyImplementationList = propertyImplementationMgmtList;
    }

    public List<FsmDependencyMgmt> getFsmDependencyList() {
        return fsmDependencyList;
    }

    public void setFsmDependencyList(List<FsmDependencyMgmt> fsmDependencyList) {
        this.fsmDependencyList = fsmDependencyList;
    }

    public List<FsmImportMgmt> getFsmImportList() {
        return fsmImportList;
    }

    public void setFsmImportList(List<FsmImportMgmt> fsmImportList) {
        this.fsmImportList = fsmImportList;
    }

    public List<BuildDeviceMgmt> getBuildDeviceList() {
        return buildDeviceList;
    }

    public void setBuildDeviceList(List<BuildDeviceMgmt> buildDeviceList) {
        this.buildDeviceList = buildDeviceList;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public Type getType() {
        return type;
    }

    /**
     * Takes any Type value or null; isRemovable reads it on each call.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Replaces only the user-defined type list; propertyTypeList is untouched.
     */
    public void setUserDefPropertyTypeList(List<UserDefPropertyTypeMgmt> userDefPropertyTypeList) {
        this.userDefPropertyTypeList = userDefPropertyTypeList;
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    /**
     * Live list: entries added through it stay in this object.
     */
    public List<HandlesAgentSysOidMgmt> getHandlesAgentSysOidList() {
        return handlesAgentSysOidList;
    }

    public void setHandlesAgentSysOidList(List<HandlesAgentSysOidMgmt> handlesAgentSysOidList) {
        this.handlesAgentSysOidList = handlesAgentSysOidList;
    }
}
