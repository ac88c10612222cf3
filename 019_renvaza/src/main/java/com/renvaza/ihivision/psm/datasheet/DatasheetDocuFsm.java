/*
 * Documents one FSM. On construction it derives a package name from the FSM's module identifier
 * and finds the generated fsm-spec.xml under a fixed relative build directory. It then parses that
 * file into one property handler wrapper per FSMSpec. docuOutput writes an FSM heading, the spec
 * path and whether the file exists, followed by each handler's block. getPropertyHandler lets the
 * PSM side find a parsed handler by its full package class name.
 */
package com.renvaza.ihivision.psm.datasheet;

import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.ihivision.fsm.FSMSpecParserBase;
import com.renvaza.ihivision.model.Fsm;
import com.renvaza.ihivision.model.HiVisionModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatasheetDocuFsm extends DatasheetDocuBase {
    private final Fsm fsm;
    private final List<DatasheetDocuPropertyHandler> listPropertyHandler = new ArrayList<DatasheetDocuPropertyHandler>();

    public DatasheetDocuFsm(HiVisionModel model, Fsm fsm) {
        super(model);

        this.fsm = fsm;
        
        // Read fsm-spec.xml
        File fsmSpecFile = new File(moduleId2FsmSpecXmlPathName(fsm.getModuleIdentifier()));
        // Parsing happens here rather than in docuOutput, so the handlers are ready for
        // getPropertyHandler as soon as the object exists.
        readFsmSpec(fsmSpecFile, moduleId2PackageName(fsm.getModuleIdentifier()));

    }
    
    @Override
    public void docuOutput() {
        this.lineOutput(HLine);
        this.lineOutput("FSM: "+moduleId2FsmPsmFileName(fsm.getModuleIdentifier(), TYPE.FSM));
        this.lineOutput("");
        
        // The path is rebuilt from the module id with the same helper the constructor used, so it
        // names the same file.
        File fsmSpecFile = new File(moduleId2FsmSpecXmlPathName(fsm.getModuleIdentifier()));
        this.lineOutput("fsm-spec.xml located in: "+fsmSpecFile.getPath()+", exists: "+fsmSpecFile.exists());

        for(DatasheetDocuPropertyHandler propertyHandlerDocuInfo : listPropertyHandler) {
            propertyHandlerDocuInfo.docuOutput();
        }
        
        this.lineOutput("");
    }
    
    private void readFsmSpec(File fsmSpecFile, String packageName) {
        try {
            // A missing spec file is logged and leaves listPropertyHandler empty. The exception
            // comes before the loop, so the count line is not written either.
            for(FSMSpec fSMSpec : FSMSpecParserBase.getFSMSpecsFromFile(new FileInputStream(fsmSpecFile), packageName)) {
                listPropertyHandler.add(new DatasheetDocuPropertyHandler(model, fSMSpec));
            }
            
            // This goes to the shared output file while the object is still being constructed.
            this.lineOutput("Number of PropertyHandlers: "+listPropertyHandler.size());
        } catch (FileNotFoundException ex) {
            Logger.getLogger(DatasheetDocuFsm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private String moduleId2PackageName(String moduleId) {
        // Example: "cmf.psm-v1_my-fsm" first loses "cmf.", then "psm-v1_", and then "-" becomes
        // "_", which gives "my_fsm".
        String ret = moduleId.replaceAll("cmf.", "");
        ret = ret.replaceAll("psm-v1_", "");
        ret = ret.replaceAll("-", "_");

        return ret;
    }
    
    private String moduleId2FsmSpecXmlPathName(String moduleId) {
        String packageName = moduleId2PackageName(moduleId);
        
        // With package name "my_fsm", the directory segment becomes "psm-v1-fsm-my_fsm", followed
        // by "/build/fsm-spec.xml".
        String ret = "../oem-renvaza-ihivision/build/cmf/"
                + "psm-v1-fsm-"
                + packageName
                + "/build/" 
                + "fsm-spec.xml";

        return ret;
    }

    protected DatasheetDocuPropertyHandler getPropertyHandler(String name) {
        // This is an exact, case-sensitive match against getPackageClassName. It returns the first
        // match, or null if there is none.
        for(DatasheetDocuPropertyHandler datasheetDocuPropertyHandler : listPropertyHandler) {
            if (datasheetDocuPropertyHandler.getPackageClassName().equals(name)) {
                return datasheetDocuPropertyHandler ;
            }
        }
        
        return null;
    }
}
