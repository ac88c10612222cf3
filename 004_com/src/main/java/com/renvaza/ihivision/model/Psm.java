/*
 * Holds the in-memory description of one PSM: its metadata and capability flags, the property
 * types and enum values it defines, user-defined property types, the MIBs it lists, and stored
 * SNMP credential guesses. Definitions are built through the addType, addEnum, setStatusConfig and
 * addUserType families. These look up parents by name in the lists held here, and they log instead
 * of throwing on unknown or duplicate names. MIB files and multi-config descriptions are read
 * through resource streams, and the handler set with setPsmHandler supplies the multi-config ones,
 * so it must be set before loadMultiConfigFiles runs. Removal methods update these lists, then use
 * the shared model's database connection to delete rows and rewrite the whole PSM.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.PsmHandlerMgmtIf;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.ihivision.psm.MappingHelper;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionParser;
import com.renvaza.multiconfig.controller.configdescription.DescriptionData;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Psm extends AbstractPersistable implements PsmConstants {

    /**
     * Database id, read by both getPsmId and getDbId and written by setDbId; stays 0 until setDbId
     * assigns one.
     */
    private long psmId = 0L;
    private String name;
    private String label;
    private String info;
    private String copyright;
    private String termsOfUse;
    private int psmVersion;
    private int indHiViVersion;
    /**
     * Of the capability flags, only supportsSnmp changes behaviour in this class: it decides
     * whether loadMibs reads any MIB at all.
     */
    private boolean supportsSnmp = false;
    private boolean disablesWebIf;
    private boolean supportsCli;
    private boolean supportsActionIpConfig;
    private boolean supportsActionTrapDest;
    private boolean supportsActionSaveConfig;
    private boolean supportsActionSignal;
    private boolean hasPositionScript = false;
    private boolean hasAggregationScript = false;
    /**
     * Directory, config URL and vendor default to an empty string rather than null.
     */
    private String psmDir = "";
    private String moduleIdentifier;
    /**
     * Default SNMP variables for the read and write access checks; the matching setters replace
     * them.
     */
    private String snmpAccessCheckVariable = "sysObjectID.0";
    private String snmpWriteAccessCheckVariable = "sysContact.0";
    private String deviceConfigUrl = "";
    private String vendor = "";
    /**
     * Holds one of the PSM_TYPE_* codes below; only PSM_TYPE_PSM_GENERATED makes isRemovable
     * return true.
     */
    private int type = PSM_TYPE_UNKNOWN;
    private boolean removed = false;
    /**
     * These lists are backed by Vector. Getters return the live lists, so changes made through
     * this object show up in lists callers already hold, until a setter replaces the reference.
     */
    private List<PropertyType> propertyTypeList = new Vector<>();
    private List<Mib> mibList = new Vector<>();
    private List<SnmpConfigGuessDb> snmpConfigList = new Vector<>();
    private List<UserDefPropertyType> userDefPropertyTypeList = new Vector<>();
    private static final Logger LOGGER = Logger.getLogger(Psm.class.getPackage().getName());
    /**
     * MIB manager built by the instance loadMibs: an empty one when SNMP is unsupported, otherwise
     * a HierarchicalMib layered on the basic MIBs. It stays null until loadMibs runs.
     */
    private com.renvaza.network.mib.Mib mib;
    /**
     * Source of the resources read through getResourceAsStream, including the multi-config files,
     * so it has to be set before those reads.
     */
    private PsmHandlerMgmtIf psmHandler = null;
    private boolean trusted;
    /**
     * Recomputed from the identifier on every setModuleIdentifier call; it stays other until then,
     * or when the identifier matches no DefinedTypes entry.
     */
    private DefinedTypes defType = DefinedTypes.other;
    protected File jarFile;
    private String deviceVendor;
    private boolean needsUpdate = false;

    public DefinedTypes getDefType() {
        return this.defType;
    }

    public File getJarFile() {
        return jarFile;
    }

    public void setJarFile(File f) throws IOException {
        this.jarFile = f;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    /**
     * Codes stored in the type field.
     */
    public static final int PSM_TYPE_UNKNOWN = 0;
    public static final int PSM_TYPE_BUILT_IN = 1;
    public static final int PSM_TYPE_PSM_GENERATED = 2;
    public static final int PSM_TYPE_GENERIC = 3;
    public static final int PSM_TYPE_GENERIC_3RD_PARTY = 4;

    public boolean isRemovable() {
        return type == PSM_TYPE_PSM_GENERATED;
    }

    public void setPsmHandler(PsmHandlerMgmtIf psmHandler) {
        this.psmHandler = psmHandler;
    }

    public PsmHandlerMgmtIf getPsmHandler() {
        return psmHandler;
    }

    /**
     * Delegates to the handler; with no handler set, this call throws NullPointerException.
     */
    public InputStream getResourceAsStream(String filename) {
        return psmHandler.getResourceAsStream(filename);
    }

    /**
     * Appends the given type as is, without the unknown-type and duplicate-name checks that the
     * string-based overloads apply.
     */
    public void addType(PropertyType type) {
        propertyTypeList.add(type);
    }

    /**
     * Add property type to all property types of this psm
     */
    public void addType(String name, String label, String parentName, String typeName, int objectClass, boolean isHidden, boolean doCheckEnum, int index) {
        // Passes a bit field mask of 0; the next overload then picks the icon and passes bit id
        // -1.
        addType(name, label, parentName, typeName, objectClass, isHidden, doCheckEnum, index, 0 /* bitFieldMask */);
    }

    private void addType(String name, String label, String parentName, String typeName, int objectClass, boolean isHidden, boolean doCheckEnum, int index,
                         int bitFieldMask) {
        // Chooses an absolute icon path from the numeric type code: code 7 gets the folder icon,
        // and every other code gets the property icon.
        String icon = PropertyType.getTypeFromString(typeName) == 7
                ? "/com/renvaza/ihivision/data/icons/standard/map/folder.png"
                : "/com/renvaza/ihivision/data/icons/standard/map/property.png";
        this.addType(name, label, parentName, icon, typeName, objectClass, isHidden, doCheckEnum, index,
                bitFieldMask, -1);
    }

    /**
     * Add property type to all property types of this psm
     */
    private void addType(String name, String label, String parentName, String icon, String typeName, int objectClass, boolean isHidden, boolean doCheckEnum,
                         int index, int bitFieldMask, int bitId) {
        // This method treats a type code of 0 as an unrecognised type name.
        int theType = PropertyType.getTypeFromString(typeName);
        // An empty or relative icon gets the module's image prefix. For example, led.png with
        // moduleIdentifier cmf.psm-v1_switch becomes PSM<cmf.psm-v1_switch>/icon/led.png. Icons
        // passed from the overload above start with '/' and are kept unchanged.
        if (icon.length() <= 0 || icon.charAt(0) != '/') {
            // not an absolute path: prepend "PSM<moduleIdentifier>/icon/"
            icon = getImagePath(moduleIdentifier) + icon;
        }
        // Errors are logged, not thrown, and the first definition wins: a later type with the same
        // name is dropped, and the existing entry stays in the list.
        if (theType == 0) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Unknown type ({1}) for property type ({2})!", new Object[]{getName(), typeName, name});
        } else if (getPropertyType(name) != null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Property type ({1}) defined twice!", new Object[]{getName(), name});
        } else {
            // objectClass is reduced to two flags, one for non-zero and one for equal to 2. The
            // new type also keeps a reference to this PSM.
            propertyTypeList.add(new PropertyType(name, label, parentName, icon, "", theType, objectClass != 0,
                    objectClass == 2, isHidden, doCheckEnum, index, this, bitFieldMask, false, false, 0, false, "",
                    bitId));
        }
    }

    /**
     * Adds a named value to an existing property type. It returns false, logs, and leaves the type
     * unchanged if the parent is unknown or already has an enum with that name.
     */
    public boolean addEnum(String parentName, String name, String value) {
        PropertyType type = getPropertyType(parentName);
        if (type == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), parentName, name});
            return false;
        }
        if (type.getEnumType(name) != null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Enum ({1}) for property type ({2}) defined twice!", new Object[]{getName(), name, parentName});
            return false;
        }
        type.addEnum(new EnumType(name, value));

        return true;
    }

    /**
     * Stores the mapping text on an existing user-defined type and returns false if no such type
     * exists. Storing it does not create an enum type; addPropertyType2UDPT does that, based on
     * the mapping.
     */
    public boolean addUserEnumMapping(String parentName, String mapping) {
        UserDefPropertyType type = getUserDefPropertyType(parentName);
        if (type == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "UserDefProperty type ({1}) not defined for enum ({2})!", new Object[]{getName(), parentName, name});
            return false;
        }
        type.setMapping(mapping);
        return true;
    }

    /**
     * Works like the three-argument addEnum, then adds an entry to the parent's default status
     * configuration. That entry pairs the enum name and code 1 with the status code
     * ModelStatusUtils derives from label. Both checks run before any change, so a false result
     * leaves everything as it was.
     */
    public boolean addEnum(String parentName, String name, String value, String label) {
        PropertyType type = getPropertyType(parentName);
        if (type == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), parentName, name});
            return false;
        }
        if (type.getEnumType(name) != null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Enum ({1}) for property type ({2}) defined twice!", new Object[]{getName(), name, parentName});
            return false;
        }
        type.addEnum(new EnumType(name, value));
        StatusConfiguration cfg = type.getDefaultStatusConfiguration();
        cfg.add(HiVisionModel.instance().newStatusConfigEntry(name, 1, ModelStatusUtils.getStatusLabelInt(label)));

        return true;

    }

    /**
     * Adds two default status entries for name: code 1 mapped from valueOn and code 2 mapped from
     * valueOff. The only check is that the parent type exists; no check for existing entries is
     * made here.
     */
    public boolean setStatusConfig(String parentName, String name, String valueOn, String valueOff) {
        PropertyType type = getPropertyType(parentName);
        if (type == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), parentName, parentName});
            return false;
        }
        StatusConfiguration cfg = type.getDefaultStatusConfiguration();
        cfg.add(HiVisionModel.instance().newStatusConfigEntry(name, 1, ModelStatusUtils.getStatusLabelInt(valueOn)));
        cfg.add(HiVisionModel.instance().newStatusConfigEntry(name, 2, ModelStatusUtils.getStatusLabelInt(valueOff)));
        return true;
    }

    /**
     * Adds three entries: name with code 5 from label, then nameChanged with code 5 from valueOn
     * and with code 4 from valueOff. It returns false, with no entries added, when the parent type
     * is unknown.
     */
    public boolean setStatusConfig(String parentName, String name, String nameChanged, String label, String valueOn,
            String valueOff) {
        PropertyType type = getPropertyType(parentName);
        if (type == null) {
            LOGGER.log(Level.SEVERE, "PSM: {0}: " + "Property type ({1}) not defined for enum ({2})!", new Object[]{getName(), parentName, parentName});
            return false;
        }
        StatusConfiguration cfg = type.getDefaultStatusConfiguration();
        cfg.add(HiVisionModel.instance().newStatusConfigEntry(name, 5, ModelStatusUtils.getStatusLabelInt(label)));
        cfg.add(HiVisionModel.instance().newStatusConfigEntry(nameChanged, 5, ModelStatusUtils.getStatusLabelInt(valueOn)));
        cfg.add(HiVisionModel.instance().newStatusConfigEntry(nameChanged, 4, ModelStatusUtils.getStatusLabelInt(valueOff)));
        return true;
    }

    /**
     * Walks the container tree depth first and gives each descendant the property type whose name
     * equals the child's type string. A child with no match keeps its current type, but its own
     * children are still visited; the item passed in is not updated itself.
     */
    public void setPropertyTypes(ModelContainer item) {
        for (int i = 0; i < item.getChildCount(); ++i) {
            ModelContainer child = (ModelContainer) item.getChildAt(i);
            PropertyType type = getPropertyType(child.getType());
            if (type != null) {
                child.setPropertyType(type);
            }
            setPropertyTypes(child);
        }
    }

    @Override
    public String toString() {
        // Joins name, label and info with ", ", skipping an empty label or info. For example, name
        // A, empty label and info B give "A, B". Label and info must be non-null, since their
        // length is read.
        String retValue = getName();
        if (getLabel().length() > 0) {
            retValue += ", " + getLabel();
        }
        if (getInfo().length() > 0) {
            retValue += ", " + getInfo();
        }
        return retValue;
    }

    public String toPrintableString() {
        return toPrintableString("\n");
    }

    /**
     * Builds a dump of the header fields, each followed by the delimiter. It then lists property
     * types, user-defined types, MIBs and SNMP guesses, each group sorted through a name-to-object
     * map plus a sorted list of names.
     */
    public String toPrintableString(String delemiter) {
        StringBuilder retValue = new StringBuilder();
        // Header values are appended through their getters. An unset terms of use prints as an
        // empty string, while any other unset string prints as null.
        retValue.append("PSM: ModuleIdentifier:").append(getModuleIdentifier()).append(delemiter);
        retValue.append(" Name: ").append(getName()).append(delemiter);
        retValue.append(" Label: ").append(getLabel()).append(delemiter);
        retValue.append(" Info: ").append(getInfo()).append(delemiter);
        retValue.append(" Copyright: ").append(getCopyright()).append(delemiter);
        retValue.append(" Terms of Use: ").append(getTermsOfUse()).append(delemiter);
        retValue.append(" PSM-Version: ").append(getPsmVersion()).append(delemiter);
        retValue.append(" IndHiVi-Version: ").append(getIndHiViVersion()).append(delemiter);
        retValue.append(" Supports Action IpConfig: ").append(getSupportsActionIpConfig()).append(delemiter);
        retValue.append(" Supports Action SaveSonfig: ").append(getSupportsActionSaveConfig()).append(delemiter);
        retValue.append(" Supports Action Signal: ").append(getSupportsActionSignal()).append(delemiter);
        retValue.append(" Supports Action TrapDest: ").append(getSupportsActionTrapDest()).append(delemiter);
        retValue.append(" Disables WebIf: ").append(getDisablesWebIf()).append(delemiter);
        retValue.append(" Supports Snmp: ").append(getSupportsSnmp()).append(delemiter);
        retValue.append(" Supports Telnet: ").append(getSupportsCli()).append(delemiter);
        retValue.append(" Has PositionScript: ").append(getHasPositionScript()).append(delemiter);
        retValue.append(" Has AggregationScript: ").append(getHasAggregationScript()).append(delemiter);
        retValue.append(" PSM Dir: ").append(getPsmDir()).append(delemiter);

        List<String> sort = new ArrayList<>();

        // properties
        Map<String, PropertyType> propertyTypeMap = new HashMap<>();
        for (Iterator<PropertyType> it = propertyTypeList.iterator(); it.hasNext(); ) {
            PropertyType pt = it.next();
            // If two entries share a name, the map keeps the later one and the sorted list holds
            // the name twice. That later entry is then printed twice and the earlier one not at
            // all; the same holds for the three groups below.
            propertyTypeMap.put(pt.getName(), pt);
            sort.add(pt.getName());
        }
        Collections.sort(sort);
        for (Iterator<String> it = sort.iterator(); it.hasNext(); ) {
            String key = it.next();
            PropertyType pt = propertyTypeMap.get(key);
            retValue.append(pt.toString()).append(delemiter);
        }

        // userdefined properties
        List<String> sortUserDef = new ArrayList<>();
        Map<String, UserDefPropertyType> udMap = new HashMap<>();
        for (Iterator<UserDefPropertyType> it = userDefPropertyTypeList.iterator(); it.hasNext(); ) {
            UserDefPropertyType udpt = it.next();
            udMap.put(udpt.getName(), udpt);
            sortUserDef.add(udpt.getName());
        }
        Collections.sort(sortUserDef);
        for (Iterator<String> it = sortUserDef.iterator(); it.hasNext(); ) {
            String key = it.next();
            UserDefPropertyType udpt = udMap.get(key);
            retValue.append(udpt.toString()).append(delemiter);
        }

        // mibs
        List<String> sortMir = new ArrayList<>();
        Map<String, Mib> mibMap = new HashMap<>();
        for (Iterator<Mib> it = mibList.iterator(); it.hasNext(); ) {
            Mib item = it.next();
            mibMap.put(item.getName(), item);
            sortMir.add(item.getName());
        }
        Collections.sort(sortMir);
        for (Iterator<String> it = sortMir.iterator(); it.hasNext(); ) {
            String key = it.next();
            Mib item = mibMap.get(key);
            retValue.append(item.toString()).append(delemiter);
        }
        // config protokol guess from db

        List<String> sortSnmp = new ArrayList<>();
        Map<String, SnmpConfigGuessDb> snmpHash = new HashMap<>();
        for (Iterator<SnmpConfigGuessDb> it = snmpConfigList.iterator(); it.hasNext(); ) {
            SnmpConfigGuessDb item = it.next();
            // Each guess is keyed and sorted by its user name followed by the text form of its
            // password object.
            String key = item.getUserName() + item.getPassword();
            snmpHash.put(key, item);
            sortSnmp.add(key);
        }
        Collections.sort(sortSnmp);
        for (Iterator<String> it = sortSnmp.iterator(); it.hasNext(); ) {
            String key = it.next();
            SnmpConfigGuessDb item = snmpHash.get(key);
            retValue.append(item.toString()).append(delemiter);
        }

        return retValue.toString();
    }

    public long getPsmId() {
        return psmId;
    }

    /**
     * The persistence id is psmId itself, so getDbId and getPsmId always agree.
     */
    @Override
    public long getDbId() {
        return getPsmId();
    }

    @Override
    public void setDbId(long id) {
        psmId = id;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * @param info the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return the copyright
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * @param copyright the copyright to set
     */
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Returns an empty string when no terms were set.
     */
    public String getTermsOfUse() {
        return termsOfUse == null ? "" : termsOfUse;
    }

    public void setTermsOfUse(String termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param supp the supportsSnmp to set
     */
    public void setSupportsSnmp(boolean supp) {
        this.supportsSnmp = supp;
    }

    public boolean getSupportsSnmp() {
        return this.supportsSnmp;
    }

    /**
     * @param disabled the disablesWebIf to set
     */
    public void setDisablesWebIf(boolean disabled) {
        this.disablesWebIf = disabled;
    }

    /**
     * @return the disablesWebIf
     */
    public boolean getDisablesWebIf() {
        return this.disablesWebIf;
    }

    /**
     * @param supp the supportsCli to set
     */
    public void setSupportsCli(boolean supp) {
        this.supportsCli = supp;
    }

    /**
     * @return the supportsCli
     */
    public boolean getSupportsCli() {
        return this.supportsCli;
    }

    /**
     * @return the supportsActionIpConfig
     */
    public boolean getSupportsActionIpConfig() {
        return supportsActionIpConfig;
    }

    /**
     * @param supportsActionIpConfig the supportsActionIpConfig to set
     */
    public void setSupportsActionIpConfig(boolean supportsActionIpConfig) {
        this.supportsActionIpConfig = supportsActionIpConfig;
    }

    /**
     * @return the supportsActionTrapDest
     */
    public boolean getSupportsActionTrapDest() {
        return supportsActionTrapDest;
    }

    /**
     * @param supportsActionTrapDest the supportsActionTrapDest to set
     */
    public void setSupportsActionTrapDest(boolean supportsActionTrapDest) {
        this.supportsActionTrapDest = supportsActionTrapDest;
    }

    /**
     * @return the supportsActionSaveConfig
     */
    public boolean getSupportsActionSaveConfig() {
        return supportsActionSaveConfig;
    }

    /**
     * @param supportsActionSaveConfig the supportsActionSaveConfig to set
     */
    public void setSupportsActionSaveConfig(boolean supportsActionSaveConfig) {
        this.supportsActionSaveConfig = supportsActionSaveConfig;
    }

    /**
     * @return the supportsActionSignal
     */
    public boolean getSupportsActionSignal() {
        return supportsActionSignal;
    }

    /**
     * @param supportsActionSignal the supportsActionSignal to set
     */
    public void setSupportsActionSignal(boolean supportsActionSignal) {
        this.supportsActionSignal = supportsActionSignal;
    }

    /**
     * @param has the hasPositionScript to set
     */
    public void setHasPositionScript(boolean has) {
        hasPositionScript = has;
    }

    /**
     * @return the hasPositionScript
     */
    public boolean getHasPositionScript() {
        return this.hasPositionScript;
    }

    /**
     * @param has the hasAggregationScript to set
     */
    public void setHasAggregationScript(boolean has) {
        this.hasAggregationScript = has;
    }

    /**
     * @return the hasAggregationScript
     */
    public boolean getHasAggregationScript() {
        return this.hasAggregationScript;
    }

    /**
     * @return the psmVersion
     */
    public int getPsmVersion() {
        return this.psmVersion;
    }

    /**
     * @param version the psmVersion to set
     */
    public void setPsmVersion(int version) {
        this.psmVersion = version;
    }

    /**
     * @return the indHiViVersion
     */
    public int getIndHiViVersion() {
        return this.indHiViVersion;
    }

    /**
     * @return the snmpAccessCheckVariable
     */
    public String getSnmpAccessCheckVariable() {
        return this.snmpAccessCheckVariable;
    }

    /**
     * @param name the snmpAccessCheckVariable to set
     */
    public void setSnmpAccessCheckVariable(String name) {
        this.snmpAccessCheckVariable = name;
    }

    /**
     * @return the snmpWriteAccessCheckVariable
     */
    public String getSnmpWriteAccessCheckVariable() {
        return this.snmpWriteAccessCheckVariable;
    }

    /**
     * @param name the snmpWriteAccessCheckVariable to set
     */
    public void setSnmpWriteAccessCheckVariable(String name) {
        this.snmpWriteAccessCheckVariable = name;
    }

    public com.renvaza.network.mib.Mib getMib() {
        return mib;
    }

    public List<Mib> getMibList() {
        return this.mibList;
    }

    public void setSnmpConfigList(List<SnmpConfigGuessDb> config) {
        snmpConfigList = config;
    }

    public List<SnmpConfigGuessDb> getSnmpConfigList() {
        return this.snmpConfigList;
    }

    /**
     * @param indHiViVersion the indHiViVersion to set
     */
    public void setIndHiViVersion(int indHiViVersion) {
        this.indHiViVersion = indHiViVersion;
    }

    /**
     * @return the moduleIdentifier
     */
    public String getModuleIdentifier() {
        return this.moduleIdentifier;
    }

    /**
     * @param moduleIdentifier the moduleIdentifier to set
     */
    public void setModuleIdentifier(String moduleIdentifier) {
        // Setting the identifier also recomputes defType. For example, cmf.psm-v1_switch selects
        // DefinedTypes.snmp, and an unknown identifier selects other.
        this.moduleIdentifier = moduleIdentifier;
        this.defType = Psm.DefinedTypes.getDefType(moduleIdentifier);
    }

    /**
     * @return the psmDir
     */
    public String getPsmDir() {
        return this.psmDir;
    }

    /**
     * @param psmDir the psmDir to set
     */
    public void setPsmDir(String psmDir) {
        this.psmDir = psmDir;
    }

    /**
     * @return the deviceConfigUrl
     */
    public String getDeviceConfigUrl() {
        return deviceConfigUrl;
    }

    /**
     * @param deviceConfigUrl the deviceConfigUrl to set
     */
    public void setDeviceConfigUrl(String deviceConfigUrl) {
        this.deviceConfigUrl = deviceConfigUrl;
    }

    /**
     * Also points the MIB back at this PSM; the String overload wraps the name in a new Mib first.
     */
    public void addMib(Mib m) {
        mibList.add(m);
        m.setPsm(this);
    }

    public void addMib(String s) {
        addMib(new Mib(s));
    }

    /**
     * Linear search by exact, case-sensitive name match.
     */
    public boolean hasMib(String name) {
        for (Iterator<Mib> i = mibList.iterator(); i.hasNext(); ) {
            if (i.next().getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Load mib files via PSM handler
     *
     * @return -1 if an error occured
     */
    public int loadMibs(ResourceStreamer psmMibReader, Collection<com.renvaza.network.mib.Mib> basicMibs, List<Mib> excludedMibList) {
        // Returns how many MIB readers were closed after loading: 0 without SNMP support, or -1
        // when loading or closing failed.
        int readerCount = -1;
        // Without SNMP support an empty MIB manager is still assigned, so getMib returns non-null
        // after this call either way.
        if (supportsSnmp == false) {
            mib = new com.renvaza.network.mib.Mib(); // empty mib manager
            return 0;
        }
        // The hierarchical MIB is built on basicMibs. The MIB list is copied before exclusions are
        // removed, so mibList itself keeps every entry; removeAll drops the entries that equal
        // ones in excludedMibList.
        mib = new HierarchicalMib(basicMibs);
        List<Mib> loadMibList = new ArrayList<>(mibList);
        loadMibList.removeAll(excludedMibList);
        LOGGER.log(Level.INFO, "PSM {0} MIBs: {1}", new Object[]{getName(), loadMibList.size()});
        readerCount = loadMibs(mib, psmMibReader, basicMibs, loadMibList);
        return readerCount;
    }

    /**
     * Load the given mib files into the given mib
     *
     * @return -1 if an error occured
     */
    public static int loadMibs(com.renvaza.network.mib.Mib haveMib, ResourceStreamer mibStreamer,
                               Collection<com.renvaza.network.mib.Mib> excludeMibList, List<Mib> loadMibList) {
        // Opens each listed MIB, hands all readers to MIBLoader in one call, then closes them,
        // counting each close. For example, three listed MIBs with one not found log one warning
        // and return 2.
        int readerCount = 0;
        List<Reader> readerList = new ArrayList<>();

        // add all mib readers
        for (Iterator<Mib> it = loadMibList.iterator(); it.hasNext(); ) {
            Mib mib = it.next();
            LOGGER.log(Level.FINE, "loads MIB: {0}", mib.getName());
            // Resources are looked up under mib/, so a Mib named FOO-MIB is read from mib/FOO-MIB
            // and decoded as ISO-8859-1.
            InputStream stream = mibStreamer.getResourceAsStream("mib/" + mib.getName());
            if (stream != null) {
                try {
                    readerList.add(new PsmMibReader(mib.getName(), stream,
                            "ISO-8859-1"));
                } catch (UnsupportedEncodingException ex) {
                    Logger.getLogger(Psm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (stream == null) {
                LOGGER.log(Level.WARNING, "MIB not found: MIB: {0}", mib.getName());
            }
        }

        try {
            Properties props = new Properties();
            // Tells the loader to ignore multiple definitions of the same item across the files.
            props.setProperty("ignoreMultipleDefinitions", Boolean.toString(true));

            // With no readers the loader is skipped, and the close loop below leaves the count at
            // 0.
            if (readerList.isEmpty() == false) {
                MIBLoader.load(haveMib, readerList.toArray(new Reader[readerList.size()]), props);
            }

            // The count is taken while closing. Any exception from the loader or from a close sets
            // the result to -1, replacing a partial count.
            readerCount = 0;
            // don't forget to clean up
            for (Iterator<Reader> it = readerList.iterator(); it.hasNext(); ) {
                it.next().close();
                ++readerCount;
            }
        } catch (Exception ex) {
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            readerCount = -1; // error
        }
        return readerCount;
    }

    /**
     * Load multi config resources via PSM handler
     *
     * @return -1 if an error occured
     */
    public int loadMultiConfigFiles(ConfigDescriptionManager configDescriptionManager) {
        // Reads multiconfig/FileList.xml, collects the name attribute of each file element, then
        // parses each multiconfig/<name> resource and merges it into the manager. It returns the
        // number of descriptions merged, 0 when the list is absent, and -1 when the list itself
        // cannot be read or parsed.
        int count = 0;
        List<String> fileList = new ArrayList<>();

        try {
            InputStream fileListStream = getResourceAsStream("multiconfig/FileList.xml");
            if (fileListStream != null) {
                Document doc = XmlParser.parse(fileListStream);
                NodeList nodeList = doc.getDocumentElement().getElementsByTagName("file");
                for (int a = 0; a < nodeList.getLength(); a++) {
                    Element e = (Element) nodeList.item(a);
                    fileList.add(e.getAttribute("name"));
                }
                fileListStream.close();
            }
        } catch (Exception ex) {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
            return -1; // error
        }

        // iterate file list
        for (Iterator<String> it = fileList.iterator(); it.hasNext(); ) {
            String file = it.next();
            String resource = "multiconfig/" + file;
            InputStream stream = getResourceAsStream(resource);
            // A missing or unparsable entry is skipped without stopping the loop or changing the
            // count; parse failures are also logged. A parser result of null is not counted
            // either.
            if (stream != null) {
                try {
                    Document doc = XmlParser.parse(stream);
                    DescriptionData dd = ConfigDescriptionParser.parseConfigDescription(doc);
                    if (dd != null) {
                        configDescriptionManager.mergeDescription(dd);
                        ++count;
                    }
                    stream.close();
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Error parsing {0}", resource);
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
                }

            }
        }

        return count;
    }

    /**
     * Returns the first type whose name equals id, or null for a null id or no match, skipping
     * null entries. The add* methods above use this lookup, so it defines what counts as a
     * duplicate name.
     */
    public PropertyType getPropertyType(String id) {
        PropertyType retVal = null;
        if (id != null) {
            for (Iterator<PropertyType> it = propertyTypeList.iterator(); it.hasNext(); ) {
                PropertyType propType = it.next();
                if (propType != null && id.equals(propType.getName())) {
                    retVal = propType;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * @param typeList the typeList to set
     */
    public void setPropertyTypeList(List<PropertyType> typeList) {
        // Replaces the list reference, so later additions go to the given list.
        this.propertyTypeList = typeList;
    }

    /**
     * @return the typeList
     */
    public List<PropertyType> getPropertyTypeList() {
        return this.propertyTypeList;
    }

    /**
     * Same search as getPropertyType, over the user-defined types.
     */
    public UserDefPropertyType getUserDefPropertyType(String id) {
        UserDefPropertyType retVal = null;
        if (id != null) {
            for (Iterator<UserDefPropertyType> it = userDefPropertyTypeList.iterator(); it.hasNext(); ) {
                UserDefPropertyType udPropType = it.next();
                if (udPropType != null && id.equals(udPropType.getName())) {
                    retVal = udPropType;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Stores a guess with an empty user name.
     */
    public void addSnmpConfig(String pw, int version) {
        this.addSnmpConfig("", pw, version);
    }

    /**
     * The new guess points back to this PSM and is appended without checking for an equal entry.
     */
    public void addSnmpConfig(String un, String pw, int version) {
        SnmpConfigGuessDb snmpConf = new SnmpConfigGuessDb(un, pw, version);
        snmpConf.setPsm(this);
        snmpConfigList.add(snmpConf);
    }

    /**
     * Clears the back-reference, drops the entry from memory, and deletes its database row through
     * the shared model's connection.
     */
    public void removeSnmpConfigGuess(SnmpConfigGuessDb cfg) {
        cfg.setPsm(null);
        this.snmpConfigList.remove(cfg);
        HiVisionModel.instance().getDbConnection().deleteDbSnmpConfigGuess(cfg);
    }

    /**
     * Returns the first guess whose user name and password text both equal the arguments exactly,
     * or null if none matches.
     */
    public SnmpConfigGuess getSnmpConfig(String un, String pw) {
        for (Iterator<SnmpConfigGuessDb> it = snmpConfigList.iterator(); it.hasNext(); ) {
            SnmpConfigGuessDb snmpConf = it.next();
            if (snmpConf.getUserName().equals(un) && snmpConf.getPassword().getPassword().equals(pw)) {
                return snmpConf;
            }
        }
        return null;
    }

    /**
     * The shorter overloads pass readOnly false, empty rights rows and addAbsolute true.
     */
    public void addUserType(String name, String typeName, String parent, String membership,
            boolean onlyFor_LogtagRead) {
        addUserType(name, typeName, "", "", parent, membership, false, "", "", "", "", "", true, onlyFor_LogtagRead);
    }

    public void addUserType(String name, String typeName, String description, String unit, String parent,
            String membership, boolean onlyFor_LogtagRead) {
        addUserType(name, typeName, description, unit, parent, membership, false, "", "", "", "", "", true,
                onlyFor_LogtagRead);
    }

    public void addUserType(String name, String typeName, String description, String unit, String parent,
            String membership, boolean readOnly, String rightsRow0, String rightsRow1, String rightsRow2,
            String rightsRow3, String rightsRow4, boolean addAbsolute, boolean onlyFor_LogtagRead) {
        // The parent name is looked up among this PSM's property types, and an unknown name passes
        // on a null parent type. parent must not be null, because equals is called on it below.
        PropertyType typeParent = getPropertyType(parent);
        UserDefPropertyType udpt = new UserDefPropertyType(name, typeName, description, unit, typeParent, membership,
                this, readOnly, rightsRow0, rightsRow1, rightsRow2, rightsRow3, rightsRow4, onlyFor_LogtagRead);
        addUserDefType(udpt);

        // Only for UserDefProperty of type delta there must be an additional absolute values UserDefProperty
        if (parent.equals("Delta")) {
            if (addAbsolute) {
                // add absolute values Property if requested
                PropertyType typeParentCopy = getPropertyType("Counter");
                name += "AbsoluteVal";
                UserDefPropertyType udptCopy = new UserDefPropertyType(name, typeName, description, unit,
                        typeParentCopy, membership, this, readOnly, rightsRow0, rightsRow1, rightsRow2, rightsRow3,
                        rightsRow4, onlyFor_LogtagRead);
                addUserDefType(udptCopy);
            }
        }
    }

    /**
     * Every registration also tries to create the enum property type for the new user type.
     */
    public void addUserDefType(UserDefPropertyType type) {
        userDefPropertyTypeList.add(type);
        addPropertyType2UDPT(type);
    }

    /**
     * Add property type to user defined property types of this psm
     */
    public void addPropertyType2UDPT(UserDefPropertyType type) {
        // add property type for enum property
        String mappingDef = type.getMapping();
        // Only a non-empty mapping that MappingHelper parses into a map gets an enum property
        // type. That type is named UserDefEnum_ plus the user type's name, with one enum per entry
        // whose name is the integer key as text. For example, type Temp with entry 1 to up gets
        // UserDefEnum_Temp holding enum "1" with value "up".
        if (mappingDef != null && mappingDef.length() > 0) {
            Map<Integer, String> mapping = MappingHelper.getMappingList(mappingDef);
            if (mapping != null) {
                // create enum property type
                String name = "UserDefEnum_" + type.getName();
                String label = type.getLabel();
                String parentName = type.getParentPropertyType();
                // Passes objectClass 1, not hidden, enum check on, index 0. If a type with this
                // name already exists, addType logs and keeps the old one, and the addEnum calls
                // below log each name it already has.
                addType(name, label, parentName, "ENUM", 1, false, true, 0);

                // fill enums
                for (Iterator<Map.Entry<Integer, String>> it = mapping.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, String> entry = it.next();
                    String key = entry.getKey().toString();
                    String value = entry.getValue();
                    addEnum(name, key, value);
                }

                // set property type in user defined Property type
                PropertyType theType = getPropertyType(name);
                type.setPropertyType(theType);
            }
        }
    }

    public List<UserDefPropertyType> getUserDefPropertyTypeList() {
        return userDefPropertyTypeList;
    }

    /**
     * Removes the user type from memory and the database. Its property type is removed too, but
     * only when that type is named UserDefEnum_ plus the user type's name, which leaves a shared
     * parent type alone. Last, the whole PSM is rewritten to the database.
     */
    public void removeUserDefType(UserDefPropertyType cfg) {
        // Captured before setPropertyType(null) below clears the link.
        PropertyType propertyType = cfg.getPropertyType();
        // cleanup corresponding enum
        // check for name
        String name = "UserDefEnum_" + cfg.getName();
        cfg.setPsm(null);
        cfg.setPropertyType(null);
        userDefPropertyTypeList.remove(cfg);
        HiVisionModel.instance().getDbConnection().deleteDbUserDefPropertyType(cfg);
        if (propertyType != null) {
            if (propertyType.getName().equals(name)) {
                // this must be removed as well, because it has been added in addPropertyType2UDPT
                propertyTypeList.remove(propertyType);
                propertyType.setPsm(null);
                HiVisionModel.instance().getDbConnection().deleteDbPropertyType(propertyType);
            }
        }
        HiVisionModel.instance().getDbConnection().writeDbPsmAll(this);
    }

    /**
     * Counts property types flagged removed and prints each to standard error when verbose;
     * nothing is changed.
     */
    public int checkPropertyTypes(boolean verbose) {
        int broken = 0;
        for (Iterator<PropertyType> it = propertyTypeList.iterator(); it.hasNext(); ) {
            PropertyType cfg = it.next();
            if (cfg.getIsRemoved()) {
                if (verbose) {
                    System.err.println("Property: " + cfg.getName() + " IS REMOVED!!!");
                }
                ++broken;
            }
        }
        return broken;
    }

    /**
     * Collects first and removes afterwards, because removing from propertyTypeList while
     * iterating it would throw ConcurrentModificationException. Only types that are flagged
     * removed and that the model reports as unused are deleted. The PSM is rewritten only if at
     * least one was deleted.
     */
    public void removeDeletedPropertyTypes() {
        List<PropertyType> removeList = new ArrayList<>();
        for (Iterator<PropertyType> it = propertyTypeList.iterator(); it.hasNext(); ) {
            PropertyType cfg = it.next();
            if (cfg.getIsRemoved() && !HiVisionModel.instance().propertyTypeIsUsed(cfg)) {
                removeList.add(cfg);
            }
        }
        for (Iterator<PropertyType> it = removeList.iterator(); it.hasNext(); ) {
            PropertyType cfg = it.next();
            propertyTypeList.remove(cfg);
            HiVisionModel.instance().getDbConnection().deleteDbPropertyType(cfg);
        }
        if (removeList.isEmpty() == false) {
            HiVisionModel.instance().getDbConnection().writeDbPsmAll(this);
        }
    }

    /**
     * Counts user types whose linked property type is flagged removed, and clears that flag. A
     * second call right after therefore returns 0 for those types; user types without a linked
     * property are left to the next method.
     */
    public int checkUserdefinedPropertyTypes(boolean verbose) {
        int broken = 0;
        for (Iterator<UserDefPropertyType> it = userDefPropertyTypeList.iterator(); it.hasNext(); ) {
            UserDefPropertyType cfg = it.next();
            PropertyType property = cfg.getPropertyType();
            if (property != null) {
                if (property.getIsRemoved()) {
                    if (verbose) {
                        LOGGER.info("UserDef Property: " + cfg.getName() + "Property: " + property.getName()
                                + " IS REMOVED!!!");
                    }
                    ++broken;
                    property.setIsRemoved(false);
                }
            }
        }
        return broken;
    }

    /**
     * Counts user types that have no linked property type, logging each when verbose; nothing is
     * changed.
     */
    public int checkUserdefinedPropertyTypesMissingPropertyType(boolean verbose) {
        int broken = 0;
        for (Iterator<UserDefPropertyType> it = userDefPropertyTypeList.iterator(); it.hasNext(); ) {
            UserDefPropertyType cfg = it.next();
            PropertyType property = cfg.getPropertyType();
            if (property == null) {
                if (verbose) {
                    LOGGER.info("UserDef Property: " + cfg.getName() + ": Property IS NULL!!!");
                }
                ++broken;
            }
        }
        return broken;
    }

    /**
     * Prefix for icons stored inside a module; for example, module switch gives PSM<switch>/icon/.
     */
    public static String getImagePath(String module) {
        return "PSM<" + module + ">" + "/icon/";
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Returns the stored PSM_TYPE_* code; setType accepts any int without checking it.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Known module identifiers. Each constant's identifier is cmf.psm-v1_ plus either its own name
     * or the string passed in: kernel gives cmf.psm-v1_kernel and snmp gives cmf.psm-v1_switch.
     */
    public static enum DefinedTypes {

        other,
        kernel,
        hidiscovery,
        pc,
        ping,
        snmp("switch"),
        level7_mach("level7-mach"),
        eagle20_renvaza("eagle20-renvaza"),
        ;
        private final String moduleIdentifier;

        private DefinedTypes() {
            moduleIdentifier = buildModuleIdentifier(name());
        }

        private DefinedTypes(String name) {
            moduleIdentifier = buildModuleIdentifier(name);
        }

        public String getModuleIdentifier() {
            return moduleIdentifier;
        }

        private static String buildModuleOutName(String packageExtensionName) {
            return "psm-v1_" + packageExtensionName;
        }

        private static String buildModuleIdentifier(String packageExtensionName) {
            return "cmf." + buildModuleOutName(packageExtensionName);
        }

        /**
         * Matches the full identifier exactly; a null or unknown identifier falls back to other.
         * Although private, it is callable from Psm because the enum is nested in it.
         */
        private static DefinedTypes getDefType(String identifier) {
            for (DefinedTypes defType : DefinedTypes.values()) {
                if (defType.moduleIdentifier.equals(identifier)) {
                    return defType;
                }
            }
            return other;
        }
    }

    /**
     * An InputStreamReader that also records the MIB file name and reports it from toString
     * instead of the default object text.
     */
    static class PsmMibReader extends InputStreamReader {

        final String fileName;

        PsmMibReader(String fileName, InputStream is, String csn) throws UnsupportedEncodingException {
            super(is, csn);
            this.fileName = fileName;
        }

        @Override
        public String toString() {
            return "PsmMibReader: " + fileName;
        }

    }

    /**
     * @return the deviceVendor
     */
    public String getDeviceVendor() {
        return deviceVendor;
    }

    /**
     * @param deviceVendor the deviceVendor to set
     */
    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    /**
     * @return the needsUpdate
     */
    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    /**
     * @param needsUpdate the needsUpdate to set
     */
    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

}
