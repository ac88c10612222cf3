/*
 * Builds the whole datasheet from the model. It wraps each FSM of the project's PSM pool and each
 * PSM of the model, then links every PSM to the property handlers of the FSMs it imports. It then
 * starts a fresh output file and writes one section per PSM. It ends with a sorted, de-duplicated
 * list of property types gathered from all PSMs. It also serves as the finder that PSMs use to
 * look up handlers by class name.
 */
package com.renvaza.ihivision.psm.datasheet;

import com.renvaza.ihivision.model.Fsm;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Psm;

import java.util.ArrayList;
import java.util.List;

public class CreateDatasheetDocu extends DatasheetDocuBase implements PropertyFinderInterface {
    // Configuration
    private static final boolean exitAfterWork = false;
    
    private final List<DatasheetDocuFsm> listFsm = new ArrayList<DatasheetDocuFsm>();
    private final List<DatasheetDocuPsm> listPsm = new ArrayList<DatasheetDocuPsm>();
    
    public CreateDatasheetDocu(HiVisionModel model) {
        super(model);
    }
    
    @Override
    public void docuOutput() {

        // Read all FSMs
        for(Fsm fsm : model.getProject().getPsmPool().getFsmList()) {
            // Each FSM wrapper parses its fsm-spec.xml in its constructor, so its handlers exist
            // as soon as it is added here.
            listFsm.add(new DatasheetDocuFsm(model, fsm));
        }

        // Read all PSMs
        for(Psm psm : this.model.getPsmList()) {
            listPsm.add(new DatasheetDocuPsm(model, psm));
        }
        
        // Add PropertyHandler infos to all PSMs
        for(DatasheetDocuPsm datasheetDocuPsm : listPsm) {
            // This has to follow the FSM loop, because getPropertyHandler searches listFsm, which
            // is still empty before that loop runs.
            datasheetDocuPsm.addPropertyhandlerInfo(this);
        }

        // First create new Datasheet
        removeOutputFile();

        // Output all PSMs
        for(DatasheetDocuPsm datasheetDocuPsm : listPsm) {
            // The file was deleted just above, so lines written while the FSMs were read are gone
            // and the file starts with the first PSM. Output is appended, so the PSM order here is
            // the order in the file.
            datasheetDocuPsm.docuOutput();
        }
        
        // All PSMs share one list, so a property line that two PSMs produce identically appears
        // only once.
        SortedStringList stringList = new SortedStringList();
        
        // Add all defined PropertyTypes
        for(DatasheetDocuPsm datasheetDocuPsm : listPsm) {
            datasheetDocuPsm.addPropertyTypesToList(stringList);
        }
        lineOutput(HLine);
        lineOutputList("Defined Properties:", stringList);
    }
        
    @Override
    public DatasheetDocuPropertyHandler getPropertyHandler(String name) {
        // The first match wins, in FSM order; the method returns null when no FSM holds a handler
        // whose package class name equals name.
        for(DatasheetDocuFsm datasheetDocuFsm : listFsm) {
            DatasheetDocuPropertyHandler ret = datasheetDocuFsm.getPropertyHandler(name);

            if (ret != null) {
                return ret;
            }
        }
        
        return null;
    }
}
