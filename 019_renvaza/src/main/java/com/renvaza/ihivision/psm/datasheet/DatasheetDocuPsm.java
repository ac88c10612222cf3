/*
 * Documents one PSM. The constructor fetches the PSM's management DTO, and addPropertyhandlerInfo
 * links the PSM to the property handlers of the FSMs it imports. docuOutput then writes the header
 * fields and a flags line, followed by sorted sections for sysObjectIDs, SNMP config guesses,
 * MIBs, properties and traps. The MIB, property and trap sections merge what the PSM declares
 * itself with data from the linked FSM specs. For this reason addPropertyhandlerInfo has to run
 * before docuOutput, or the FSM parts are missing. addPropertyTypesToList feeds the global
 * property type summary.
 */
package com.renvaza.ihivision.psm.datasheet;

import cmf.psm.mgmtif.dto.FsmImportMgmt;
import cmf.psm.mgmtif.dto.HandlesAgentSysOidMgmt;
import cmf.psm.mgmtif.dto.MibMgmt;
import cmf.psm.mgmtif.dto.PropertyImplementationMgmt;
import cmf.psm.mgmtif.dto.PropertyTypeMgmt;
import cmf.psm.mgmtif.dto.PsmMgmt;
import cmf.psm.mgmtif.dto.SnmpConfigGuessMgmt;
import cmf.psm.mgmtif.dto.StatusConfigEntryMgmt;
import cmf.psm.mgmtif.dto.TrapDefinitionMgmt;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.List;

public class DatasheetDocuPsm extends DatasheetDocuBase {
    private final Psm psm;
    private final PsmMgmt psmMgmt;
    
    /**
     * Holds the same handler objects the FSM wrappers keep, so one handler can sit in the lists of
     * several PSMs.
     */
    private final List<DatasheetDocuPropertyHandler> listPropertyhandler = new ArrayList<DatasheetDocuPropertyHandler>();
    

    // Configuration
    protected static final boolean PrintFsmInfo = false;
    private static final boolean PrintFsmList = false;
    private static final boolean PrintFsmImportList = false;
    private static final boolean PrintDefinedPropertyList = true;
    private static final boolean PrintCombinedPropertyInfo = true;
    /**
     * Controls the per-type lines in addPropertyTypesToList; when false, that method adds nothing.
     */
    protected static final boolean PrintCombinedPropertyTypeInfo = true;
    
    public DatasheetDocuPsm(HiVisionModel model, Psm psm) {
        super(model);
        
        this.psm = psm;
        // The DTO is fetched once here, and every later call reads this same object.
        this.psmMgmt = psm.getPsmHandler().getPsm();

        for(FsmImportMgmt fsmImport : psmMgmt.getFsmImportList()) {
        }
        
    }
    
    @Override
    public void docuOutput() {
        // One list is reused for every section and cleared before each one, so entries never carry
        // over between sections.
        SortedStringList stringList = new SortedStringList();
        
        this.lineOutput(HLine);
        
        this.lineOutput("PSM: "+moduleId2FsmPsmFileName(psm.getModuleIdentifier(), TYPE.PSM));

        this.lineOutput("");
        this.lineOutput("Copyright: "+psm.getCopyright());
        this.lineOutput("Device Vendor: "+psm.getDeviceVendor());
        this.lineOutput("Info: "+psm.getInfo()+" ("+this.getTranslation(psm.getInfo())+")");
        this.lineOutput("Label: "+psm.getLabel()+" ("+this.getTranslation(psm.getLabel())+")");
        this.lineOutput("Name: "+psm.getName()+" ("+this.getTranslation(psm.getName())+")");
        this.lineOutput("PSM Dir: "+psm.getPsmDir());
        this.lineOutput("PSM Version: "+psm.getPsmVersion());
        this.lineOutput("IndHiVision Version: "+psm.getIndHiViVersion());

        // Set flags are comma-joined; SNMP plus CLI support gives "Supports SNMP, Supports CLI".
        // With no flag set, the line reads "Flags: " with nothing after it.
        String flags = "";

        if (psm.getSupportsSnmp()) {
            flags = addValue(flags, "Supports SNMP");
        }
        if (psm.getSupportsCli()) {
            flags = addValue(flags, "Supports CLI");
        }
        if (psm.getDisablesWebIf()) {
            flags = addValue(flags, "Disable WebIf");
        }
        // getDeviceConfigUrl must not return null here, since isEmpty is called on its result.
        if (!psm.getDeviceConfigUrl().isEmpty()) {
            flags = addValue(flags, "DeviceConfig URL: "+psm.getDeviceConfigUrl());
        }
        if (psm.getSupportsActionIpConfig()) {
            flags = addValue(flags, "Supports Action IpConfig");
        }
        if (psm.getSupportsActionSaveConfig()) {
            flags = addValue(flags, "Supports Action SaveConfig");
        }
        if (psm.getSupportsActionSignal()) {
            flags = addValue(flags, "Supports Action Signal");
        }
        if (psm.getSupportsActionTrapDest()) {
            flags = addValue(flags, "Supports Action TrapDest");
        }
        
        this.lineOutput("Flags: "+flags);
        
        stringList.clear();
        
        for(HandlesAgentSysOidMgmt handlesAgentSysOid : psmMgmt.getHandlesAgentSysOidList()) {
            // SortedStringList.addLine drops duplicate sysOids.
            stringList.addLine(handlesAgentSysOid.getSysOid());
        }
        lineOutputList("SysObjectIDs:", stringList);
        
        stringList.clear();

        for(SnmpConfigGuessMgmt snmpConfigGuess : psmMgmt.getSnmpConfigGuessList()) {
            stringList.addLine(getSnmpConfigGuess(snmpConfigGuess));
        }
        lineOutputList("SNMP Config Guesses:", stringList);

        stringList.clear();

        // MIBs named by the PSM and by its linked FSM specs go into one list, so a MIB named in
        // both places appears once.
        for(MibMgmt mib : psmMgmt.getMibList()) {
            stringList.addLine(mib.getName());
        }
        
        for(DatasheetDocuPropertyHandler datasheetDocuPropertyHandler : listPropertyhandler) {
            for(String mib : datasheetDocuPropertyHandler.getFsmSpec().getMibs()) {
                stringList.addLine(mib);
            }
        }
        lineOutputList("Loaded MIBs:", stringList);

        stringList.clear();
        
        for(PropertyImplementationMgmt propertyImpl : psmMgmt.getPropertyImplementationList()) {
            // The PSM's own implementations give lines such as "prop: var.instance", and the
            // handler lines below are sorted into the same section.
            stringList.addLine(propertyImpl.getPropertyName()+": "+propertyImpl.getMibVariableName()+"."+propertyImpl.getInstance());
        }

        // Each linked handler adds one line: its property types, then ": " and its MIB variables
        // if it has any. Types a and b with variable v give "a, b: v". A handler with neither adds
        // an empty line.
        for(DatasheetDocuPropertyHandler datasheetDocuPropertyHandler : listPropertyhandler) {
            String propertyTypes = "";
            
            for(String property : datasheetDocuPropertyHandler.getFsmSpec().getPropertyTypes()) {
                propertyTypes = addValue(propertyTypes, property);
            }
            
            String mibVariables = "";
            
            for(String mibVariable : datasheetDocuPropertyHandler.getFsmSpec().getMibVariables()) {
                mibVariables = addValue(mibVariables, mibVariable);
            }
            
            String line = propertyTypes;
            
            if (!mibVariables.isEmpty()) {
                line += ": "+mibVariables;
            }

            stringList.addLine(line);
        }
        lineOutputList("Properties:", stringList);
        
        stringList.clear();

        for(TrapDefinitionMgmt trapDefinition : psmMgmt.getTrapDefinitionList()) {
            String trap = "";
            // A trap line joins the name, the OID mapped by trapOid2Name and the translated
            // message. The "Message: " part is always present, even when the name and OID are
            // empty.
            if (!trapDefinition.getTrapName().isEmpty()) {
                trap = addValue(trap, trapDefinition.getTrapName());
            }
            if (!trapDefinition.getTrapOid().isEmpty()) {
                trap = addValue(trap, trapOid2Name(trapDefinition.getTrapOid()));
            }
            trap = addValue(trap, "Message: "+this.getTranslation(trapDefinition.getMessage()));
            
            stringList.addLine(trap);
        }
        
        for(DatasheetDocuPropertyHandler datasheetDocuPropertyHandler : listPropertyhandler) {
            // Trap names from the FSM specs are added as they are, without a message.
            for(String trap : datasheetDocuPropertyHandler.getFsmSpec().getTraps()) {
                stringList.addLine(trap);
            }
        }
        this.lineOutputList("Traps:", stringList);
        
        this.lineOutput("");
    }
    
    public void addPropertyhandlerInfo(PropertyFinderInterface propertyFinder) {
        // The list is cleared first, so calling the method again rebuilds it instead of appending
        // duplicates.
        listPropertyhandler.clear();
        
        for(FsmImportMgmt fsmImport : psmMgmt.getFsmImportList()) {
            String className = fsmImport.getClassName();
            // Filter not used imports
            if (className.endsWith("PropertyRequester")) {
                continue;
            }
            if (className.contains("ActionHandler")) {
                continue;
            }
            
            // The lookup uses the exact class name; with CreateDatasheetDocu as the finder, it
            // searches all FSMs in order.
            DatasheetDocuPropertyHandler ph = propertyFinder.getPropertyHandler(className);
            
            if (ph != null) {
                listPropertyhandler.add(ph);
            } else {
                // An unmatched import is reported on stderr and left out of the datasheet.
                System.err.println("PropertyHandler not found: "+fsmImport.getClassName());
            }
        }
    }

    private PropertyImplementationMgmt getPropertyImpl(String propertyType) {
        for(PropertyImplementationMgmt propertyImpl : psmMgmt.getPropertyImplementationList()) {
            if (propertyImpl.getPropertyName().equals(propertyType)) {
                return propertyImpl;
            }
        }

        return null;
    }
    
    private static String getSnmpConfigGuess(SnmpConfigGuessMgmt snmpConfigGuess) {
        // An empty user name selects the "V1" form with only the password; any other user name
        // gives the "V3" form with user and password.
        if (snmpConfigGuess.getUserName().isEmpty()) {
            return "V1: "+snmpConfigGuess.getPassword();
        }
        return "V3: "+snmpConfigGuess.getUserName()+", "+snmpConfigGuess.getPassword();
    }

    private static String trapOid2Name(String trapOid) {
        // TODO: better create a RFC to ASN MIB database
        switch(trapOid) {
            case "0": return "coldStart";
            case "1": return "warmStart";
            case "2": return "linkDown";
            case "3": return "linkUp";
            case "4": return "authenticationFailure";
            case "5": return "egpNeighborLoss";
        }

        return "OID: "+trapOid;
    }

    protected void addPropertyTypesToList(SortedStringList stringList) {
        // Only visible property types are listed. Each one becomes a single line: the name with
        // its translated label, then its type and any set attributes, all comma-joined.
        for(PropertyTypeMgmt propertyType : psmMgmt.getPropertyTypeList()) {
            if (propertyType.isVisible()) {
                if (PrintCombinedPropertyTypeInfo) {
                    String property = "";
                    property = propertyType.getName()+" ("+this.getTranslation(propertyType.getLabel())+")";
                    property = addValue(property, propertyType.getType().name());
                    if (propertyType.isVariable()) {
                        property = addValue(property, "is Variable");
                    }
                    if (propertyType.isChangableByTrap()) {
                        property = addValue(property, "is Changeable by Trap");
                    }
                    if (propertyType.isWritable()) {
                        property = addValue(property, "is Writable");
                    }
                    // Only a positive interval is shown; zero or a negative value leaves the
                    // polling part out.
                    if (propertyType.getDefaultPollingInterval() > 0) {
                        property = addValue(property, "Polling: "+propertyType.getDefaultPollingInterval());
                    }
                    if (propertyType.isCalcStatusByDefault()) {
                        property = addValue(property, "calc Status by default");
                        String statusConfig = "";

                        // A null list adds nothing. Entries are written as status(operator
                        // refValue) and joined with ", ", so OK with ">" and 5 gives "OK(>5)".
                        List<StatusConfigEntryMgmt> sc = propertyType.getDefaultStatusConfigList();
                        
                        if (sc != null) {
                            for(StatusConfigEntryMgmt sce : sc) {
                                if (!statusConfig.isEmpty()) {
                                    statusConfig+=", ";
                                }
                                statusConfig += sce.getStatus() + "("+sce.getOperator()+sce.getRefValue()+")";
                            }
                            if (!statusConfig.isEmpty()) {
                                property = addValue(property, "Status Config: "+statusConfig);
                            }
                        }
                    }
                    // A level of zero or below is left out.
                    if (propertyType.getBubbleHelpPropagationLevel() > 0) {
                        property = addValue(property, "Bubble Help Propagation: "+propertyType.getBubbleHelpPropagationLevel());
                    }

                    // The list is shared across all PSMs, so an identical line from another PSM
                    // collapses into this one.
                    stringList.addLine(property);
                }
            }
        }
    }
        
}
