package com.renvaza.tools.psm.model;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.tools.psm.parser.model.Spec;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Project-wide state held in static fields and plain collections with no synchronization; every
 * part of the tool reads and writes the same instances.
 */
public class ProjectData {
    /**
    * Traps Data
    */
    public static Set<Trap> traps = new HashSet<Trap>();

    /**
     * The instance of a mib variable
     */
    public static List<MIBVariable> dumpRecords = new ArrayList<MIBVariable>();

    /**
     * Fsm Specs that will be imported from the fsm editor
     */
    public static List<FSMSpec> fsmSpecs = new ArrayList<FSMSpec>();
    /**
     * All specs in another collection
     */
    public static Map<String,Spec> specsMap = new HashMap<String,Spec>();

    public static List<String> trapsHandledbyFsms = new ArrayList<String>();

    /**
     * Set of Images
     */
    public static Map<String, Image> imagesMap = new HashMap<String, Image>();
    /**
     * Private mibs
     */
    public static Map<String, String> privateMibsMap = new HashMap<String, String>();
    /**
     * Credentials for the psmDevice
     */
    public static DeviceCredentials deviceCredentials;
    /**
     * Map containing information about enum mibs fsm spec creation
     */
    public static Map<String, String> mibTreeEnums = new HashMap<String, String>();
    
    /**
     * The Properties of a project template
     */
    public static Properties projectProperties = new Properties();

    public static List<String> fsmMibsList = new ArrayList<String>();

      /**
     * Keeps the data from addtional mibs
     * index 0 is the name of additiona mib(No Mib Files)
     * index 1 is the MIB file path
     */
    public static String [][] internalMibData;
    /**
     * TOKEN Static Counter
     */
    public static int TOKEN_STATIC_COUNTER = 0;

   /**
     * Drop overwrited properties with the same name
     */
    public static  Set<String> overWritedPropertiesbyFsm = new HashSet<String>();

    public static  String deviceImageChooserPath;
    public static String customPropertiesImageChooserPath;
    public static String mibsChooserPath;
    public static String dumpChooserPath;
    public static String openProjectPath;
    public static String saveProjectPath;
    public static String saveGeneratedPsmPath;
    public static String hudChooserPath;

    /**
     * Final fixes only the references; the collections stay mutable and are filled in the static
     * block below.
     */
    public final static Map<String, List<String>> EXCLUSION_FSM = new HashMap<String, List<String>>();
    /**
     * Maps a container name to its handler name, for example "Agent" to "PropertyHandlerAgent".
     */
    public final static Map<String, String> CONTAINERS_WITH_NO_DEFINED_CHILDRENS = new HashMap<String, String>();

    public final static List<String> notInstancesProperties = new ArrayList<String>();

    public static MajorMinorBugfixVersion compatibilityVersion;
    public static List<MajorMinorBugfixVersion> compatibilityVersionList  ;

    public static int contor = 0;
    static {
        // Arrays.asList lists are fixed-size, so adding to or removing from these lists throws
        // UnsupportedOperationException.
        EXCLUSION_FSM.put("Agent", Arrays.asList("GvrpStatus","LldpChassisId","BaseMacAddress","VirtualIpAddresses"));
        EXCLUSION_FSM.put("Interface", Arrays.asList("MacAddress"));

        CONTAINERS_WITH_NO_DEFINED_CHILDRENS.put("Agent", "PropertyHandlerAgent");
        CONTAINERS_WITH_NO_DEFINED_CHILDRENS.put("Interface", "PropertyHandlerAgentInterface");

        // Property names kept in a plain list; a lookup scans it, and adding a name twice keeps
        // both copies.
        notInstancesProperties.add("ProtocolAccess");
        notInstancesProperties.add("Structure");
        notInstancesProperties.add("PortsPerModule");
        notInstancesProperties.add("FirmwareVersionNumber");
        notInstancesProperties.add("ChassisDescription");
    }
}
