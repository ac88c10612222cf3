/*
 * The serializable description of one module package. It holds identity strings, versions, a
 * vendor and device vendor, a type, capability flags, SNMP check variables and eleven lists. The
 * lists include sysOid entries, trap definitions, property types, user-defined property types,
 * MIBs, SNMP guesses, property implementations, dependencies, imports and build devices. Every
 * list starts empty and its getter returns it directly, so callers fill it in place. isRemovable
 * is derived from the type. Three string setters ignore null, so those fields never become null
 * through a setter.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Psm implements Serializable {
    /**
     * Unknown is the default; only Generator affects isRemovable.
     */
    public enum Type {
        Unknown,
        BuiltIn,
        Generator,
        Generic,
        Generic3rdParty;
    }

    private String name;
    private String label;
    private String info;
    private String copyright;
    private String termsOfUse;

    /**
     * Starts empty, but setPsmDir stores null as given, unlike the three null-guarded setters.
     */
    private String psmDir = "";

    /**
     * These are Integer wrappers, so a version can be null when unset. Unboxing it into an int
     * then throws NullPointerException.
     */
    private Integer psmVersion;
    private Integer appVersion;

    /**
     * vendor and deviceVendor are separate strings, both starting null; nothing links them.
     */
    private String vendor;
    private String deviceVendor;
    private Psm.Type type = Type.Unknown;
    /**
     * Every capability flag starts false. The accessors use a get prefix rather than is.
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
     * These three start empty, and their setters skip null, so the getters never return null.
     */
    private String deviceConfigUrl = "";
    private String snmpAccessCheckVariable = "";
    private String snmpWriteAccessCheckVariable = "";

    /**
     * HandlesAgentSysOid equality ignores image and vendor. contains, indexOf or remove on this
     * list therefore match entries by sysOid and the three addDevId fields only.
     */
    private List<HandlesAgentSysOid> handlesAgentSysOidList = new ArrayList<HandlesAgentSysOid>();

    private List<TrapDefinition> trapDefinitionList = new ArrayList<TrapDefinition>();
    private List<PropertyType> propertyTypeList = new ArrayList<PropertyType>();
    private List<UserDefPropertyType> userDefPropertyTypeList = new ArrayList<UserDefPropertyType>();
    private List<Mib> mibList = new ArrayList<Mib>();
    private List<SnmpConfigGuess> snmpConfigGuessList = new ArrayList<SnmpConfigGuess>();
    private List<PropertyImplementation> propertyImplementationList = new ArrayList<PropertyImplementation>();

    private List<FsmDependency> fsmDependencyList = new ArrayList<FsmDependency>();
    private List<FsmImport> fsmImportList = new ArrayList<FsmImport>();

    /**
     * Each BuildDevice carries its own step.
     */
    private List<BuildDevice> buildDeviceList = new ArrayList<BuildDevice>();

    /**
     * Only Generator counts as removable. For example, Generic, Generic3rdParty, BuiltIn or
     * Unknown return false. A null type also returns false, because == does not dereference.
     */
    public boolean isRemovable() {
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
     * May return null, since psmVersion has no initializer.
     */
    public Integer getPsmVersion() {
        return psmVersion;
    }

    public void setPsmVersion(Integer psmVersion) {
        this.psmVersion = psmVersion;
    }

    /**
     * May return null, since appVersion has no initializer.
     */
    public Integer getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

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

    public List<TrapDefinition> getTrapDefinitionList() {
        return trapDefinitionList;
    }

    public void setTrapDefinitionList(List<TrapDefinition> trapDefinitionList) {
        this.trapDefinitionList = trapDefinitionList;
    }

    public List<PropertyType> getPropertyTypeList() {
        return propertyTypeList;
    }

    /**
     * The user-defined list has its setter further below, next to setType.
     */
    public List<UserDefPropertyType> getUserDefPropertyTypeList() {
        return userDefPropertyTypeList;
    }

    public void setPropertyTypeList(List<PropertyType> propertyTypeList) {
        this.propertyTypeList = propertyTypeList;
    }

    public List<Mib> getMibList() {
        return mibList;
    }

    public void setMibList(List<Mib> mibList) {
        this.mibList = mibList;
    }

    public String getDeviceConfigUrl() {
        return deviceConfigUrl;
    }

    public void setDeviceConfigUrl(String deviceConfigUrl) {
        // A null argument is ignored and the previous value is kept, while an empty string is
        // accepted and clears it. The same rule applies to both SNMP check-variable setters below.
        if (deviceConfigUrl != null) {
            this.deviceConfigUrl = deviceConfigUrl;
        }
    }

    public String getSnmpWriteAccessCheckVariable() {
        return snmpWriteAccessCheckVariable;
    }

    public void setSnmpWriteAccessCheckVariable(String snmpWriteAccessCheckVariable) {
        if (snmpWriteAccessCheckVariable != null) {
            this.snmpWriteAccessCheckVariable = snmpWriteAccessCheckVariable;
        }
    }

    public String getSnmpAccessCheckVariable() {
        return snmpAccessCheckVariable;
    }

    public void setSnmpAccessCheckVariable(String snmpAccessCheckVariable) {
        if (snmpAccessCheckVariable != null) {
            this.snmpAccessCheckVariable = snmpAccessCheckVariable;
        }
    }

    public String getPsmDir() {
        return psmDir;
    }

    /**
     * Stores null as given, so getPsmDir can return null after this call.
     */
    public void setPsmDir(String psmDir) {
        this.psmDir = psmDir;
    }

    public boolean getHasAggregationScript() {
        return hasAggregationScript;
    }

    public void setHasAggregationScript(boolean hasAggregationScript) {
        this.hasAggregationScript = hasAggregationScript;
    }

    public List<SnmpConfigGuess> getSnmpConfigGuessList() {
        return snmpConfigGuessList;
    }

    public void setSnmpConfigGuessList(List<SnmpConfigGuess> snmpConfigGuessList) {
        this.snmpConfigGuessList = snmpConfigGuessList;
    }

    public List<PropertyImplementation> getPropertyImplementationList() {
        return propertyImplementationList;
    }

    /**
     * Replaces the whole list; the parameter name differs from the field but refers to the same
     * property implementation list.
     */
    public void setPropertyImplementationList(List<PropertyImplementation> propertyImplementationMgmtList) {
        this.propertyImplementationList = propertyImplementationMgmtList;
    }

    public List<FsmDependency> getFsmDependencyList() {
        return fsmDependencyList;
    }

    public void setFsmDependencyList(List<FsmDependency> fsmDependencyList) {
        this.fsmDependencyList = fsmDependencyList;
    }

    public List<FsmImport> getFsmImportList() {
        return fsmImportList;
    }

    public void setFsmImportList(List<FsmImport> fsmImportList) {
        this.fsmImportList = fsmImportList;
    }

    public List<BuildDevice> getBuildDeviceList() {
        return buildDeviceList;
    }

    public void setBuildDeviceList(List<BuildDevice> buildDeviceList) {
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
     * Accepts null; isRemovable then returns false.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public void setUserDefPropertyTypeList(List<UserDefPropertyType> userDefPropertyTypeList) {
        this.userDefPropertyTypeList = userDefPropertyTypeList;
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public List<HandlesAgentSysOid> getHandlesAgentSysOidList() {
        return handlesAgentSysOidList;
    }

    /**
     * Replaces the list object, so lists fetched earlier through the getter no longer reflect this
     * instance.
     */
    public void setHandlesAgentSysOidList(List<HandlesAgentSysOid> handlesAgentSysOidList) {
        this.handlesAgentSysOidList = handlesAgentSysOidList;
    }
}
