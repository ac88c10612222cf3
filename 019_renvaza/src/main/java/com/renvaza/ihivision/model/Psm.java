/*
 * Holds one device-support module's description: capability flags, property types, user-defined
 * property types, MIB file entries and SNMP credential guesses. Property types and their enums are
 * added by name, looked up by linear search, and rejected with a log entry when the type is
 * unknown or the name is taken. Resources are read through the handler set by setPsmHandler, so
 * that call must come before loadMultiConfigFiles or getResourceAsStream; loadMibs instead reads
 * from the streamer it is given. Set the module identifier before adding types with relative image
 * names, because the icon prefix is built from it at add time. The remove methods unlink objects,
 * delete them through HiVisionModel's database connection and then rewrite the whole module
 * record.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.PsmHandlerMgmtIf;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.ihivision.psm.MappingHelper;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionDomParser;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionProvider;
import com.renvaza.network.mib.HierarchicalMib;
import com.renvaza.network.mib.MIBLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents a PSM.
 */
public class Psm extends AbstractPersistable implements PsmConstants {

    // Id
    private long psmId = 0;

    // list of all property types 
    private List<PropertyType> propertyTypeList = new Vector<PropertyType>();

    // list of all mibs
    private List<Mib> mibList = new Vector<Mib>();

    // list of all SNMP stuff
    private List<SnmpConfigGuessDb> snmpConfigList = new Vector<SnmpConfigGuessDb>();

    // list of all user defined property types
    private List<UserDefPropertyType> userDefPropertyTypeList = new Vector<UserDefPropertyType>();

    // name 
    private String name;

    private String label;

    private String info;

    private String copyright;

    private String termsOfUse;

    private int psmVersion;

    private int indHiViVersion;

    private boolean supportsSnmp = false;

    private boolean disablesWebIf;

    private boolean supportsCli;

    private boolean supportsActionIpConfig;

    private boolean supportsActionTrapDest;

    private boolean supportsActionSaveConfig;

    private boolean supportsActionSignal;

    private boolean supportsHiprovision;

    private boolean hasPositionScript = false;

    private boolean hasAggregationScript = false;

    /**
     * Empty rather than null by default, so toPrintableString prints an empty value until a
     * directory is set.
     */
    private String psmDir = "";

    // unique Id for module 
    private String moduleIdentifier;

    // SNMP Access check
    private String snmpAccessCheckVariable = "sysObjectID.0";
    /**
     * Default variable used to check write access, kept separately from the read-access check
     * above.
     */
    private String snmpWriteAccessCheckVariable = "sysContact.0";

    private String deviceConfigUrl = "";

    private String vendor = "";

    /**
     * Starts as PSM_TYPE_UNKNOWN; only PSM_TYPE_PSM_GENERATED makes isRemovable return true.
     */
    private int type = PSM_TYPE_UNKNOWN;

    private boolean removed = false;

    /**
     * Derived from moduleIdentifier in setModuleIdentifier and stays other until that is called or
     * when the identifier matches no constant.
     */
    private DefinedTypes defType = DefinedTypes.other;

    private static final Logger LOGGER = Logger.getLogger(Psm.class.getPackage().getName());

    /**
     * Null until loadMibs runs; then a plain empty Mib when SNMP is unsupported, otherwise a
     * HierarchicalMib over the parent MIBs.
     */
    private com.renvaza.network.mib.Mib mib;

    /**
     * getResourceAsStream calls this without a null check, so it must be set before any resource
     * is read.
     */
    private PsmHandlerMgmtIf psmHandler = null;

    private boolean trusted;
    /**
     * JAR file of the PSM; may be null
     */
    protected File jarFile;

    /**
     *  device vendor 
     */
    private String deviceVendor;
    
    /**
     * psm update is needed
     */
    private boolean needsUpdate = false;

    public DefinedTypes getDefType() {
        return defType;
    }

    public File getJarFile() {
        return jarFile;
    }

    /**
     * Only stores the reference; no file is opened or checked here.
     */
    public void setJarFile(final File jarFile) throws IOException {
        this.jarFile = jarFile;
    }

    public boolean isTrusted() {
        return this.trusted;
    }

    public void setTrusted(final boolean trusted) {
        this.trusted = trusted;
    }

    /**
     * Built-in, generic, third-party generic and unknown modules all return false.
     */
    public boolean isRemovable() {
        return this.type == PSM_TYPE_PSM_GENERATED;
    }

    public void setPsmHandler(PsmHandlerMgmtIf psmHandler) {
        this.psmHandler = psmHandler;
    }

    public PsmHandlerMgmtIf getPsmHandler() {
        return this.psmHandler;
    }

    /**
     * Delegates to the handler, so the result and its null behavior come from the handler.
     */
    public InputStream getResourceAsStream(final String pathName) {
        return this.psmHandler.getResourceAsStream(pathName);
    }

    /**
     * Appends directly, without the unknown-type and duplicate-name checks that the string-based
     * overloads apply.
     */
    public void addType(PropertyType type) {
        this.propertyTypeList.add(type);
    }

    /**
     * Adds a given property type to the list of all property types.<br/>
     *
     * @param name property type
     * @param label label
     * @param parentLabel
     * @param type type
     * @param isVariable
     * @param calcStatus
     * @param isVisible
     * @param bubbleHelpPropagationLevel
     */
    public void addType(final String name, final String label, final String parentLabel, final String type, int isVariable, boolean calcStatus, boolean isVisible, int bubbleHelpPropagationLevel) {
        // Passes a default polling interval of 0.
        this.addType(name, label, parentLabel, type, isVariable, calcStatus, isVisible, bubbleHelpPropagationLevel, 0);
    }

    /**
     * Adds a given property type to the list of all property types.<br/>
     *
     * @param name property type
     * @param label label
     * @param parentLabel
     * @param type type
     * @param isVariable
     * @param calcStatus
     * @param isVisible
     * @param bubbleHelpPropagationLevel
     */
    private void addType(final String name, final String label, final String parentLabel, final String type, int isVariable, boolean calcStatus, boolean isVisible, int bubbleHelpPropagationLevel, int defaultPollingInterval) {
        String image;
        // A type code of 7 gets the folder icon and every other code gets the property icon; both
        // paths start with '/' and so get no module prefix later.
        if (PropertyType.getTypeFromString(type) == 7) {
            image = "/com/renvaza/ihivision/data/icons/standard/map/folder.png";
        } else {
            image = "/com/renvaza/ihivision/data/icons/standard/map/property.png";
        }
        // Uses -1 as reloadDelayAfterSet.
        this.addType(name, label, parentLabel, image, type, isVariable, calcStatus, isVisible, bubbleHelpPropagationLevel, defaultPollingInterval, -1);
    }

    /**
     * Adds a given property type to the list of all property types.<br/>
     *
     * @param name
     * @param label
     * @param parentLabel
     * @param image
     * @param type
     * @param isVariable
     * @param calcStatus
     * @param isVisible
     * @param bubbleHelpPropagationLevel
     * @param defaultPollingInterval
     * @param reloadDelayAfterSet
     */
    private void addType(final String name, final String label, final String parentLabel, String image, final String type, int isVariable, boolean calcStatus, boolean isVisible, int bubbleHelpPropagationLevel, int defaultPollingInterval, int reloadDelayAfterSet) {
        int intType = PropertyType.getTypeFromString(type);
        // Any image not starting with '/' is resolved against the module's icon directory,
        // including an empty one; for example identifier "cmf.psm-v1_ping" and image "a.png" give
        // "PSM<cmf.psm-v1_ping>/icon/a.png".
        if (!(image.length() > 0 && image.charAt(0) == '/')) {
            image = getImagePath(this.moduleIdentifier) + image;
        }
        // A code of 0 is logged as an unknown type and nothing is added; failures are only logged,
        // so callers can't tell from a return value.
        if (intType == 0) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Unknown type ({1}) for property type ({2})!", new Object[]{getName(), type, name});
        } else if (getPropertyType(name) != null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Property type ({1}) defined twice!", new Object[]{getName(), name});
        } else {
            // isVariable is split into two flags: 0 gives false/false, 1 gives true/false and 2
            // gives true/true.
            this.propertyTypeList.add(new PropertyType(name, label, parentLabel, image, "", intType,
                    isVariable != 0, isVariable == 2, calcStatus, isVisible, bubbleHelpPropagationLevel, this, defaultPollingInterval, false, false, 0, false, "", reloadDelayAfterSet));
        }
    }

    /**
     * Adds an enumeration type for a given property.
     */
    public boolean addEnum(final String typeName, final String name, final String label) {
        // The property type must already exist and enum names must be unique within it; either
        // failure logs and returns false without changing anything.
        PropertyType pt;
        pt = getPropertyType(typeName);
        if (pt == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), typeName, name});
            return false;
        }
        EnumType enumType = pt.getEnumType(name);
        if (enumType != null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Enum ({1}) for property type ({2}) defined twice!", new Object[]{getName(), name, typeName});
            return false;
        }
        pt.addEnum(new EnumType(name, label));
        return true;
    }

    /**
     * Only replaces the mapping string on an existing user-defined type; unlike addUserDefType it
     * doesn't build the UserDefEnum_ property type from it.
     */
    public boolean addUserEnumMapping(final String typeName, final String mapping) {
        UserDefPropertyType udpt;
        udpt = getUserDefPropertyType(typeName);
        if (udpt == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: UserDefProperty type ({1}) not defined for enum ({2})!", new Object[]{getName(), typeName, name});
            return false;
        }
        udpt.setMapping(mapping);
        return true;
    }

    /**
     * Adds an enumeration type for a given property.
     */
    public boolean addEnum(final String typeName, final String name, final String label, final String defaultStatus) {
        // Same checks as the three-argument addEnum, and also appends a default status entry for
        // the new value with code 1 and the status parsed from defaultStatus.
        PropertyType pt;
        pt = getPropertyType(typeName);
        if (pt == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), typeName, name});
            return false;
        }
        EnumType enumType = pt.getEnumType(name);
        if (enumType != null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Enum ({1}) for property type ({2}) defined twice!", new Object[]{getName(), name, typeName});
            return false;
        }
        pt.addEnum(new EnumType(name, label));
        StatusConfiguration config = pt.getDefaultStatusConfiguration();
        StatusConfigEntry sce = HiVisionModel.instance().newStatusConfigEntry(name, 1, ModelStatusUtils.getStatusLabelInt(defaultStatus));
        config.add(sce);
        return true;
    }

    // add mapping for enum value
    public boolean setStatusConfig(final String typeName, final String val, final String status1, final String status2) {
        // Appends two entries for the same value, code 1 with status1 and code 2 with status2; the
        // value is not checked against the type's enums.
        PropertyType pt;
        pt = getPropertyType(typeName);
        if (pt == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), typeName, typeName});
            return false;
        }
        StatusConfiguration config = pt.getDefaultStatusConfiguration();
        config.add(HiVisionModel.instance().newStatusConfigEntry(val, 1, ModelStatusUtils.getStatusLabelInt(status1)));
        config.add(HiVisionModel.instance().newStatusConfigEntry(val, 2, ModelStatusUtils.getStatusLabelInt(status2)));
        return true;
    }

    // set status for enum-values with and without data
    public boolean setStatusConfig(final String typeName, final String val1, final String val2, final String status1, final String status2, final String status3) {
        // val1 gets one entry with code 5; val2 gets two, code 5 with status2 and code 4 with
        // status3.
        PropertyType pt;
        pt = getPropertyType(typeName);
        if (pt == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), typeName, typeName});
            return false;
        }
        StatusConfiguration config = pt.getDefaultStatusConfiguration();
        config.add(HiVisionModel.instance().newStatusConfigEntry(val1, 5, ModelStatusUtils.getStatusLabelInt(status1)));
        config.add(HiVisionModel.instance().newStatusConfigEntry(val2, 5, ModelStatusUtils.getStatusLabelInt(status2)));
        config.add(HiVisionModel.instance().newStatusConfigEntry(val2, 4, ModelStatusUtils.getStatusLabelInt(status3)));
        return true;
    }

    /**
     * Sets the property types for all nodes in a hierarchie
     *
     * @param container Root node
     */
    public void setPropertyTypes(final ModelContainer container) {
        // Walks descendants depth-first; the root itself is not updated, and a child whose type
        // name has no match keeps its current property type while its subtree is still visited.
        ModelContainer child;

        for (int i = 0; i < container.getChildCount(); i++) {
            child = (ModelContainer) container.getChildAt(i);
            PropertyType pt = getPropertyType(child.getType());
            if (pt != null) {
                child.setPropertyType(pt);
            }
            this.setPropertyTypes(child);
        }
    }

    /**
     * Returns a string representation for this Psm object.
     */
    @Override
    public String toString() {

        // Calls length() on label and info, so both must be non-null; name "ping", label "Ping"
        // and info "" give "ping, Ping".
        String ret;

        ret = this.getName();
        if (this.getLabel().length() > 0) {
            ret += ", " + this.getLabel();
        }
        if (this.getInfo().length() > 0) {
            ret += ", " + this.getInfo();
        }
        return ret;
    }

    /**
     * Returns a printable string representation for this Psm object.
     */
    public String toPrintableString() {

        // Uses a newline as the separator.
        return this.toPrintableString("\n");
    }

    public String toPrintableString(final String separator) {

        List<String> list;

        StringBuilder ret = new StringBuilder();

        // Every header field and every later entry is followed by the separator, including the
        // last one.
        ret.append("PSM: ModuleIdentifier:").append(this.getModuleIdentifier()).append(separator);
        ret.append(" Name: ").append(this.getName()).append(separator);
        ret.append(" Label: ").append(this.getLabel()).append(separator);
        ret.append(" Info: ").append(this.getInfo()).append(separator);
        ret.append(" Copyright: ").append(this.getCopyright()).append(separator);
        ret.append(" Terms of Use: ").append(this.getTermsOfUse()).append(separator);
        ret.append(" PSM-Version: ").append(this.getPsmVersion()).append(separator);
        ret.append(" IndHiVi-Version: ").append(this.getIndHiViVersion()).append(separator);
        ret.append(" Supports Action IpConfig: ").append(this.getSupportsActionIpConfig()).append(separator);
        ret.append(" Supports Action SaveSonfig: ").append(this.getSupportsActionSaveConfig()).append(separator);
        ret.append(" Supports Action Signal: ").append(this.getSupportsActionSignal()).append(separator);
        ret.append(" Supports Action TrapDest: ").append(this.getSupportsActionTrapDest()).append(separator);
        ret.append(" Disables WebIf: ").append(this.getDisablesWebIf()).append(separator);
        ret.append(" Supports Snmp: ").append(this.getSupportsSnmp()).append(separator);
        ret.append(" Supports Telnet: ").append(this.getSupportsCli()).append(separator);
        ret.append(" Has PositionScript: ").append(this.getHasPositionScript()).append(separator);
        ret.append(" Has AggregationScript: ").append(this.getHasAggregationScript()).append(separator);
        ret.append(" PSM Dir: ").append(this.getPsmDir()).append(separator);

        // Entries are printed in name order through a name-to-object map; if two property types
        // shared a name, the list would hold the name twice and the later object would be printed
        // twice.
        list = new ArrayList<String>();
        HashMap<String, PropertyType> propertyTypeMap = new HashMap<String, PropertyType>();
        for (PropertyType pt : propertyTypeList) {
            propertyTypeMap.put(pt.getName(), pt);
            list.add(pt.getName());
        }
        Collections.sort(list);
        for (String key : list) {
            ret.append(propertyTypeMap.get(key).toString()).append(separator);
        }

        list = new ArrayList<String>();
        HashMap<String, UserDefPropertyType> userDefPropertyTypeMap = new HashMap<String, UserDefPropertyType>();
        for (UserDefPropertyType udpt : userDefPropertyTypeList) {
            userDefPropertyTypeMap.put(udpt.getName(), udpt);
            list.add(udpt.getName());
        }
        Collections.sort(list);
        for (String key : list) {
            ret.append(userDefPropertyTypeMap.get(key).toString()).append(separator);
        }

        // MIB entries are sorted by file name the same way.
        list = new ArrayList<String>();
        HashMap<String, Mib> mibMap = new HashMap<String, Mib>();
        for (Mib m : mibList) {
            mibMap.put(m.getName(), m);
            list.add(m.getName());
        }
        Collections.sort(list);
        for (String key : list) {
            ret.append(mibMap.get(key).toString()).append(separator);
        }

        // SNMP entries are keyed and sorted by the user name joined with the string form of
        // getPassword().
        list = new ArrayList<String>();
        HashMap<String, SnmpConfigGuessDb> snmpConfigMap = new HashMap<String, SnmpConfigGuessDb>();
        for (SnmpConfigGuessDb scg : snmpConfigList) {
            snmpConfigMap.put(scg.getUserName() + scg.getPassword(), scg);
            list.add(scg.getUserName() + scg.getPassword());
        }
        Collections.sort(list);
        for (String key : list) {
            ret.append(snmpConfigMap.get(key).toString()).append(separator);
        }

        return ret.toString();
    }

    //////////////////////////////////////////////////////////////////////////
    // Id stuff
    //////////////////////////////////////////////////////////////////////////
    /**
     * Returns the Psm id.
     *
     * @return The Psm id.
     */
    public long getPsmId() {
        return this.psmId;
    }

    /**
     * @see com.renvaza.ihivision.model.AbstractPersistable#getDbId()
     */
    @Override
    public long getDbId() {
        // The database id and psmId are the same field, so setDbId and getPsmId read and write one
        // value.
        return getPsmId();
    }

    /**
     * @see com.renvaza.ihivision.model.AbstractPersistable#setDbId(long)
     */
    @Override
    public void setDbId(final long dbId) {
        this.psmId = dbId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(final String info) {
        this.info = info;
    }

    public String getCopyright() {
        // Returns "" for null; getTermsOfUse does the same, while label and info have no such
        // default.
        return this.copyright == null ? "" : this.copyright;
    }

    public void setCopyright(final String copyright) {
        this.copyright = copyright;
    }

    public String getTermsOfUse() {
        return this.termsOfUse == null ? "" : this.termsOfUse;
    }

    public void setTermsOfUse(final String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSupportsSnmp(final boolean supportsSnmp) {
        this.supportsSnmp = supportsSnmp;
    }

    public boolean getSupportsSnmp() {
        return this.supportsSnmp;
    }

    public void setDisablesWebIf(final boolean disablesWebIf) {
        this.disablesWebIf = disablesWebIf;
    }

    public boolean getDisablesWebIf() {
        return this.disablesWebIf;
    }

    public void setSupportsCli(final boolean supportsCli) {
        this.supportsCli = supportsCli;
    }

    public boolean getSupportsCli() {
        return this.supportsCli;
    }

    public boolean getSupportsActionIpConfig() {
        return this.supportsActionIpConfig;
    }

    public void setSupportsActionIpConfig(final boolean supportsActionIpConfig) {
        this.supportsActionIpConfig = supportsActionIpConfig;
    }

    public boolean getSupportsActionTrapDest() {
        return this.supportsActionTrapDest;
    }

    public void setSupportsActionTrapDest(final boolean supportsActionTrapDest) {
        this.supportsActionTrapDest = supportsActionTrapDest;
    }

    public boolean getSupportsActionSaveConfig() {
        return this.supportsActionSaveConfig;
    }

    public void setSupportsActionSaveConfig(final boolean supportsActionSaveConfig) {
        this.supportsActionSaveConfig = supportsActionSaveConfig;
    }

    public boolean getSupportsActionSignal() {
        return this.supportsActionSignal;
    }

    public void setSupportsActionSignal(final boolean supportsActionSignal) {
        this.supportsActionSignal = supportsActionSignal;
    }

    public boolean getSupportsHiprovision() {
        return this.supportsHiprovision;
    }

    public void setSupportsHiprovision(final boolean supportsHiprovision) {
        this.supportsHiprovision = supportsHiprovision;
    }

    public void setHasPositionScript(final boolean hasPositionScript) {
        this.hasPositionScript = hasPositionScript;
    }

    public boolean getHasPositionScript() {
        return this.hasPositionScript;
    }

    public void setHasAggregationScript(final boolean hasAggregationScript) {
        this.hasAggregationScript = hasAggregationScript;
    }

    public boolean getHasAggregationScript() {
        return this.hasAggregationScript;
    }

    public int getPsmVersion() {
        return this.psmVersion;
    }

    public void setPsmVersion(final int psmVersion) {
        this.psmVersion = psmVersion;
    }

    public int getIndHiViVersion() {
        return this.indHiViVersion;
    }

    public String getSnmpAccessCheckVariable() {
        return this.snmpAccessCheckVariable;
    }

    public void setSnmpAccessCheckVariable(final String snmpAccessCheckVariable) {
        this.snmpAccessCheckVariable = snmpAccessCheckVariable;
    }

    public String getSnmpWriteAccessCheckVariable() {
        return this.snmpWriteAccessCheckVariable;
    }

    public void setSnmpWriteAccessCheckVariable(final String snmpWriteAccessCheckVariable) {
        this.snmpWriteAccessCheckVariable = snmpWriteAccessCheckVariable;
    }

    /**
     * Null before loadMibs has run.
     */
    public com.renvaza.network.mib.Mib getMib() {
        return this.mib;
    }

    /**
     * Returns the list itself, so changes made by callers affect this module directly.
     */
    public List<Mib> getMibList() {
        return this.mibList;
    }

    /**
     * Replaces the list as given; unlike addSnmpConfig, the entries are not linked back to this
     * module.
     */
    public void setSnmpConfigList(final List<SnmpConfigGuessDb> snmpConfigList) {
        this.snmpConfigList = snmpConfigList;
    }

    public List<SnmpConfigGuessDb> getSnmpConfigList() {
        return this.snmpConfigList;
    }

    public void setIndHiViVersion(final int indHiViVersion) {
        this.indHiViVersion = indHiViVersion;
    }

    public String getModuleIdentifier() {
        return this.moduleIdentifier;
    }

    /**
     * The identifier and the defined type are kept in step; for example "cmf.psm-v1_switch" yields
     * snmp and an unlisted identifier yields other.
     */
    public void setModuleIdentifier(final String moduleIdentifier) {
        this.moduleIdentifier = moduleIdentifier;
        this.defType = DefinedTypes.getDefType(moduleIdentifier);
    }

    public String getPsmDir() {
        return this.psmDir;
    }

    public void setPsmDir(final String psmDir) {
        this.psmDir = psmDir;
    }

    public String getDeviceConfigUrl() {
        return this.deviceConfigUrl;
    }

    public void setDeviceConfigUrl(final String deviceConfigUrl) {
        this.deviceConfigUrl = deviceConfigUrl;
    }

    /**
     * Sets the back-reference to this module; names are not checked for duplicates, so call hasMib
     * first if that matters.
     */
    public void addMib(Mib mib) {
        this.mibList.add(mib);
        mib.setPsm(this);
    }

    public void addMib(String fileName) {
        this.addMib(new Mib(fileName));
    }

    /**
     * Linear scan with exact, case-sensitive comparison of names.
     */
    public boolean hasMib(String mibName) {
        for (Mib m : this.mibList) {
            if (m.getName().equals(mibName)) {
                return true;
            }
        }
        return false;
    }

    public int loadMibs(ResourceStreamer streamer, Collection<com.renvaza.network.mib.Mib> parentMibs, List<Mib> fsmMibs) {
        // Without SNMP support no resources are read; mib becomes an empty plain Mib and 0 is
        // returned.
        if (!this.supportsSnmp) {
            this.mib = new com.renvaza.network.mib.Mib();
        } else {
            this.mib = new HierarchicalMib(parentMibs);
            // Works on a copy, so mibList keeps every entry and only entries equal to one in
            // fsmMibs are skipped for this load.
            List<Mib> mibsToLoad = new ArrayList<Mib>(mibList);
            mibsToLoad.removeAll(fsmMibs);
            LOGGER.log(Level.INFO, "PSM {0} MIBs: {1}", new Object[]{getName(), mibsToLoad.size()});
            // Returns the number of MIB readers opened, or -1 when loading threw.
            int mibsLoaded = loadMibs(mib, streamer, parentMibs, mibsToLoad);
            return mibsLoaded;
        }
        return 0;
    }

    /**
     * Opens "mib/<name>" for each entry as ISO-8859-1, skips and warns about missing ones, and
     * loads all opened readers in one call; with three entries and one missing, two are loaded and
     * 2 is returned.
     */
    public static int loadMibs(com.renvaza.network.mib.Mib mib, ResourceStreamer streamer, Collection<com.renvaza.network.mib.Mib> parentMibs, List<Mib> mibsToLoad) {
        List<Reader> mibReaders = new ArrayList<Reader>();
        for (Mib m : mibsToLoad) {
            LOGGER.log(Level.FINE, "loads MIB: {0}", m.getName());
            InputStream is = streamer.getResourceAsStream("mib/" + m.getName());
            if (is != null) {
                try {
                    mibReaders.add(new PsmMibReader(m.getName(), is, "ISO-8859-1"));
                } catch (UnsupportedEncodingException ex) {
                    // ISO-8859-1 is a charset every Java platform must support, so this branch is
                    // not expected to run.
                    Logger.getLogger(Psm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (is == null) {
                LOGGER.log(Level.WARNING, "MIB not found: MIB: {0}", m.getName());
            }
        }

        try {
            Properties mibProperties = new Properties();
            mibProperties.setProperty("ignoreMultipleDefinitions", Boolean.toString(true));
            // With no readers the loader is not called, the MIB stays empty and 0 is returned.
            if (!mibReaders.isEmpty()) {
                MIBLoader.load(mib, mibReaders.toArray(new Reader[mibReaders.size()]), mibProperties);
            }
            // Readers are closed only after loading returns; if loading throws, the catch returns
            // -1 before this loop runs.
            for (Reader reader : mibReaders) {
                reader.close();
            }
        } catch (Exception e) {
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
            return -1;
        }
        return mibReaders.size();
    }

    /**
     * Reads the index multiconfig/FileList.xml first, then parses each listed file and merges it
     * into the caller's manager; a missing index gives 0 and a failure reading the index gives -1
     * before any file is merged.
     */
    public int loadMultiConfigFiles(ConfigDescriptionManager configDescrManager) {
        List<String> list = new ArrayList<String>();

        try {
            InputStream stream;
            stream = this.getResourceAsStream("multiconfig/FileList.xml");
            if (stream != null) {
                Document doc = XmlParser.parse(stream);
                Element docElem = doc.getDocumentElement();
                NodeList dialogs = docElem.getElementsByTagName("file");
                for (int i = 0; i < dialogs.getLength(); i++) {
                    Element dialog = (Element) dialogs.item(i);
                    String fileName = dialog.getAttribute("name");
                    list.add(fileName);
                }
                // The index stream is closed only when parsing succeeds.
                stream.close();
            }
        } catch (Exception ex) {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
            return -1;
        }

        int ret = 0;
        // Missing files, files that throw while parsing and files that yield no provider are
        // skipped; with three listed files, one missing and one failing, the method returns 1.
        for (String string : list) {
            String pathName = "multiconfig/" + string;
            InputStream stream = this.getResourceAsStream(pathName);
            if (stream != null) {
                try {
                    Document doc = XmlParser.parse(stream);
                    ConfigDescriptionProvider provider = ConfigDescriptionDomParser.parseDocument(doc);
                    if (provider != null) {
                        // Merged providers accumulate in the manager passed in, and only merged
                        // files are counted.
                        configDescrManager.merge(provider);
                        ++ret;
                    }
                    stream.close();
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Error parsing {0}", pathName);
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }
        return ret;
    }

    /**
     * Returns the property type which matches the property identifier.
     *
     * @param typeId Property type id.
     * @return The property type which matches the property identifier, null
     * otherwise.
     */
    public PropertyType getPropertyType(final String typeId) {
        // Linear scan returning the first name match; a null id or no match gives null, and null
        // entries in the list are skipped.
        if (typeId != null) {
            for (PropertyType propertyType : this.propertyTypeList) {
                if (propertyType != null && typeId.equals(propertyType.getName())) {
                    return propertyType;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the list as given, without the duplicate-name check that addType applies.
     */
    public void setPropertyTypeList(final List<PropertyType> propertyTypeList) {
        this.propertyTypeList = propertyTypeList;
    }

    public List<PropertyType> getPropertyTypeList() {
        return this.propertyTypeList;
    }

    /**
     * Returns the user defined property type which matches the user defined
     * property identifier.
     *
     * @param typeId User defined property type id.
     * @return The user defined property type which matches the user defined
     * property identifier, null otherwise.
     */
    public UserDefPropertyType getUserDefPropertyType(final String typeId) {
        // Same lookup rules as getPropertyType, applied to the user-defined list.
        if (typeId != null) {
            for (UserDefPropertyType userDefPropertyType : this.userDefPropertyTypeList) {
                if (userDefPropertyType != null && typeId.equals(userDefPropertyType.getName())) {
                    return userDefPropertyType;
                }
            }
        }
        return null;
    }

    /**
     * Stores the community string as the password with an empty user name.
     */
    public void addSnmpConfig(final String community, final int access) {
        this.addSnmpConfig("", community, access);
    }

    /**
     * Links the new entry back to this module before appending it.
     */
    public void addSnmpConfig(final String user, final String password, final int access) {
        SnmpConfigGuessDb scg = new SnmpConfigGuessDb(user, password, access);
        scg.setPsm(this);
        this.snmpConfigList.add(scg);
    }

    /**
     * Unlinks the entry, drops it from the list, then deletes its database row.
     */
    public void removeSnmpConfigGuess(final SnmpConfigGuessDb snmpConfigGuess) {
        snmpConfigGuess.setPsm(null);
        this.snmpConfigList.remove(snmpConfigGuess);
        HiVisionModel.instance().getDbConnection().deleteDbSnmpConfigGuess(snmpConfigGuess);
    }

    /**
     * Compares the plain password text held by each entry; the first entry matching both user and
     * password is returned, or null.
     */
    public SnmpConfigGuess getSnmpConfig(final String user, final String password) {
        for (SnmpConfigGuessDb scg : this.snmpConfigList) {
            if (scg.getUserName().equals(user) && scg.getPassword().getPassword().equals(password)) {
                return scg;
            }
        }
        return null;
    }

    /**
     * Uses no MIB variable, instance, mapping, factor, offset, image or symbol, marks the type as
     * not user-defined and sets addCounter.
     */
    public void addUserType(final String name, final String label, final String propertyType, final String parentPropertyType, boolean userEnteredValue) {
        this.addUserType(name, label, "", "", propertyType, parentPropertyType, false, "", "", "", "", "", true, userEnteredValue);
    }

    public void addUserType(final String name, final String label, final String mibVariable, final String instance, final String propertyType, final String parentPropertyType, boolean userEnteredValue) {
        this.addUserType(name, label, mibVariable, instance, propertyType, parentPropertyType, false, "", "", "", "", "", true, userEnteredValue);
    }

    /**
     * propertyType must be non-null because equals is called on it; an unknown name still adds the
     * user-defined type, with a null property type.
     */
    public void addUserType(final String name, final String label, final String mibVariable, final String instance, final String propertyType,
            final String parentPropertyType, final boolean isUserdefined, final String mapping, final String factor, final String offset,
            final String image, final String symbol, final boolean addCounter, boolean userEnteredValue) {
        PropertyType pt;
        pt = this.getPropertyType(propertyType);
        this.addUserDefType(new UserDefPropertyType(name, label, mibVariable, instance, pt, parentPropertyType,
                this, isUserdefined, mapping, factor, offset, image, symbol, userEnteredValue));
        // A Delta type with addCounter also gets an absolute companion on the "Counter" property
        // type; for example "rxBytes" adds "rxBytesAbsoluteVal".
        if (propertyType.equals("Delta") && addCounter) {
            // create user defined type also for absolut value
            pt = this.getPropertyType("Counter");
            this.addUserDefType(new UserDefPropertyType(name + "AbsoluteVal", label, mibVariable, instance,
                    pt, parentPropertyType,
                    this, isUserdefined, mapping, factor, offset, image, symbol, userEnteredValue));
        }
    }

    /**
     * Appends first, then derives the enum property type from the mapping, if there is one.
     */
    public void addUserDefType(UserDefPropertyType upt) {
        this.userDefPropertyTypeList.add(upt);
        this.addPropertyType2UDPT(upt);
    }

    /**
     * For a non-empty mapping that MappingHelper parses, this builds an ENUM property type named
     * "UserDefEnum_<name>", adds each map key as an enum name with its value as the label, and
     * points the user-defined type at it. If that name already exists, addType logs and skips, the
     * enums go onto the existing type, and the user-defined type is linked to it.
     */
    public void addPropertyType2UDPT(UserDefPropertyType upt) {
        String mapping = upt.getMapping();
        if (mapping != null && mapping.length() > 0) {
            Map<Integer, String> map = MappingHelper.getMappingList(mapping);
            if (map != null) {
                String ptName = "UserDefEnum_" + upt.getName();
                this.addType(ptName, upt.getLabel(), upt.getParentPropertyType(), "ENUM", 1, false, true, 0);
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    this.addEnum(ptName, entry.getKey().toString(), entry.getValue());
                }
                PropertyType pt = this.getPropertyType(ptName);
                upt.setPropertyType(pt);
            }
        }
    }

    public List<UserDefPropertyType> getUserDefPropertyTypeList() {
        return this.userDefPropertyTypeList;
    }

    /**
     * deletes a userDefPropertyType Entry in DB and HiVisionModel attention DO
     * NOT delete property types with name ENUM
     *
     * @param upt
     */
    public void removeUserDefType(UserDefPropertyType upt) {
        // Reads the property type before clearing the link, because it is needed below to decide
        // whether to delete the generated enum type.
        PropertyType pt = upt.getPropertyType();
        String ptName = "UserDefEnum_" + upt.getName();
        upt.setPsm(null);
        upt.setPropertyType(null);
        this.userDefPropertyTypeList.remove(upt);
        HiVisionModel.instance().getDbConnection().deleteDbUserDefPropertyType(upt);
        // Only the per-type "UserDefEnum_" property type is removed; shared property types stay in
        // place.
        if (pt != null && pt.getName().equals(ptName)) {
            this.propertyTypeList.remove(pt);
            pt.setPsm(null);
            HiVisionModel.instance().getDbConnection().deleteDbPropertyType(pt);
        }
        // The whole module record is rewritten after the deletions.
        HiVisionModel.instance().getDbConnection().writeDbPsmAll(this);
    }

    /**
     * Only counts flagged types and optionally prints them; nothing is changed.
     */
    public int checkPropertyTypes(boolean printInfo) {
        int numDeletedPropertyTypes = 0;
        for (PropertyType pt : this.propertyTypeList) {
            if (pt.getIsRemoved()) {
                if (printInfo) {
                    System.err.println("Property: " + pt.getName() + " IS REMOVED!!!");
                }
                numDeletedPropertyTypes++;
            }
        }
        return numDeletedPropertyTypes;
    }

    /**
     * Collects first and removes afterwards, since removing from propertyTypeList while iterating
     * it would fail; flagged types still in use by the model are kept.
     */
    public void removeDeletedPropertyTypes() {
        List<PropertyType> propertyTypeToRemoveList = new ArrayList<PropertyType>();
        for (PropertyType pt : this.propertyTypeList) {
            if (pt.getIsRemoved() && !HiVisionModel.instance().propertyTypeIsUsed(pt)) {
                propertyTypeToRemoveList.add(pt);
            }
        }
        for (PropertyType pt : propertyTypeToRemoveList) {
            this.propertyTypeList.remove(pt);
            HiVisionModel.instance().getDbConnection().deleteDbPropertyType(pt);
        }
        // The module record is rewritten only when at least one type was removed.
        if (!propertyTypeToRemoveList.isEmpty()) {
            HiVisionModel.instance().getDbConnection().writeDbPsmAll(this);
        }
    }

    /**
     * Counts flagged property types that are still referenced by user-defined types and clears
     * their flags, so a later removeDeletedPropertyTypes keeps them. If two user-defined types
     * share one flagged type, only the first is counted, because the flag is already cleared for
     * the second.
     */
    public int checkUserdefinedPropertyTypes(boolean printInfo) {
        int numDeletedPropertyTypes = 0;
        for (UserDefPropertyType udpt : this.userDefPropertyTypeList) {
            PropertyType pt = udpt.getPropertyType();
            if (pt != null && pt.getIsRemoved()) {
                if (printInfo) {
                    LOGGER.info("UserDef Property: " + udpt.getName() + "Property: " + pt.getName() + " IS REMOVED!!!");
                }
                numDeletedPropertyTypes++;
                pt.setIsRemoved(false);
            }
        }
        return numDeletedPropertyTypes;
    }

    /**
     * Counts user-defined types with no property type, for example those added under an unknown
     * property type name; nothing is changed.
     */
    public int checkUserdefinedPropertyTypesMissingPropertyType(boolean printInfo) {
        int numDeletedPropertyTypes = 0;
        for (UserDefPropertyType udpt : this.userDefPropertyTypeList) {
            PropertyType pt = udpt.getPropertyType();
            if (pt == null) {
                if (printInfo) {
                    LOGGER.info("UserDef Property: " + udpt.getName() + ": Property IS NULL!!!");
                }
                numDeletedPropertyTypes++;
            }
        }
        return numDeletedPropertyTypes;
    }

    /**
     * For example "cmf.psm-v1_pc" gives "PSM<cmf.psm-v1_pc>/icon/".
     */
    public static String getImagePath(final String moduleIdentifier) {
        return "PSM<" + moduleIdentifier + ">" + "/icon/";
    }

    public String getVendor() {
        return this.vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    /**
     * Values for the type field; isRemovable compares against PSM_TYPE_PSM_GENERATED.
     */
    public static final int PSM_TYPE_UNKNOWN = 0;
    public static final int PSM_TYPE_BUILT_IN = 1;
    public static final int PSM_TYPE_PSM_GENERATED = 2;
    public static final int PSM_TYPE_GENERIC = 3;
    public static final int PSM_TYPE_GENERIC_3RD_PARTY = 4;

    public int getType() {
        return this.type;
    }

    /**
     * Changing the type also changes what isRemovable returns.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    /**
     * Only sets the flag; no database call happens here.
     */
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Wraps a MIB stream so that anything printing the reader shows the MIB file name.
     */
    static class PsmMibReader extends InputStreamReader {

        final String fileName;

        PsmMibReader(final String fileName, final InputStream is, final String encoding) throws UnsupportedEncodingException {
            super(is, encoding);
            this.fileName = fileName;
        }

        @Override
        public String toString() {
            return "PsmMibReader: " + this.fileName;
        }
    }

    /**
     * Each constant's module identifier is "cmf.psm-v1_" plus a context: its own name by default,
     * or the given text, so ping becomes "cmf.psm-v1_ping" and snmp becomes "cmf.psm-v1_switch".
     */
    public enum DefinedTypes {

        other,
        kernel,
        hidiscovery,
        pc,
        ping,
        snmp("switch"),
        level7_mach("level7-mach"),
        eagle20_renvaza("eagle20-renvaza");
        
        private final String moduleIdentifier;

        private DefinedTypes() {
            // Uses the constant's declared name, so renaming a constant changes the identifier it
            // matches.
            this.moduleIdentifier = buildModuleIdentifier(this.name());
        }

        private DefinedTypes(String moduleContext) {
            this.moduleIdentifier = buildModuleIdentifier(moduleContext);
        }

        public String getModuleIdentifier() {
            return moduleIdentifier;
        }

        /**
         * Linear reverse lookup; a null or unknown identifier gives other, as does other's own
         * identifier "cmf.psm-v1_other".
         */
        private static DefinedTypes getDefType(String moduleIdentifier) {
            for (DefinedTypes defType : values()) {
                if (defType.moduleIdentifier.equals(moduleIdentifier)) {
                    return defType;
                }
            }
            return other;
        }

        private static String buildModuleIdentifier(String moduleContext) {
            return "cmf." + buildModuleOutName(moduleContext);
        }

        private static String buildModuleOutName(String moduleContext) {
            return "psm-v1_" + moduleContext;
        }
    }

    public String getDeviceVendor() {
        return deviceVendor;
    }

    /**
     * Kept separately from vendor; setting one doesn't change the other.
     */
    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    /**
     * Only stores the flag; nothing in this class reads it apart from the getter.
     */
    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }
}
