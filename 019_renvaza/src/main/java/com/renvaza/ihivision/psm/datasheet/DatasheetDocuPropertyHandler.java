/*
 * Wraps one parsed FSMSpec and writes its datasheet block. The block gives the full class name,
 * the name, the description with its English translation, the step and the package. Comma-joined
 * lines for MIBs, MIB variables, property types and traps follow, and each of these lines is left
 * out when it has no non-empty entries. The PSM side reads the raw spec through getFsmSpec and
 * merges these lists into its own sections.
 */
package com.renvaza.ihivision.psm.datasheet;

import com.renvaza.ihivision.fsm.FSMSpec;
import com.renvaza.ihivision.model.HiVisionModel;

public class DatasheetDocuPropertyHandler extends DatasheetDocuBase {

    private FSMSpec fsmSpec;
    
    public DatasheetDocuPropertyHandler(HiVisionModel model, FSMSpec fsmSpec) {
        super(model);
        this.fsmSpec = fsmSpec;
    }
    
    public String getPackageClassName() {
        // Package "my_fsm" and name "Foo" give "cmf.psm.v1.fsm.my_fsm.src.Foo". FSM import class
        // names are compared against this exact string.
        return "cmf.psm.v1.fsm."+fsmSpec.getPackageName()+".src."+fsmSpec.getName();
    }

    @Override
    public void docuOutput() {
        this.lineOutput("");
        this.lineOutput("PropertyHandler: "+getPackageClassName());

        this.lineOutput("Name: "+fsmSpec.getName());
        this.lineOutput("Description: "+fsmSpec.getDescription()+" ("+this.getTranslation(fsmSpec.getDescription())+")");
        this.lineOutput("Step: "+fsmSpec.getStep());
        this.lineOutput("Package Name: "+fsmSpec.getPackageName());

        String line = "";
        
        for(String string : fsmSpec.getMibs()) {
            line = addValue(line, string);
        }
        if (!line.isEmpty()) {
            this.lineOutput("MIBs: "+line);
        }

        line = "";
        for(String string : fsmSpec.getMibVariables()) {
            line = addValue(line, string);
        }
        if (!line.isEmpty()) {
            this.lineOutput("MIB Variables: "+line);
        }

        line = "";
        for(String string : fsmSpec.getPropertyTypes()) {
            line = addValue(line, string);
        }
        if (!line.isEmpty()) {
            this.lineOutput("PropertyTypes: "+line);
        }

        line = "";
        for(String string : fsmSpec.getTraps()) {
            line = addValue(line, string);
        }
        if (!line.isEmpty()) {
            this.lineOutput("Traps: "+line);
        }
        
    }
    
    protected FSMSpec getFsmSpec() {
        return fsmSpec;
    }
    
}
