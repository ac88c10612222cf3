package cmf.psm.mgmtif.dto;

import java.util.HashMap;

/**
 * Topology data of a device: plain values by key, and model container ids by key.
 */
public class ActionRetValsAutoTopologyMgmt extends ActionRetValsBaseMgmt {

    private HashMap<String, String> dict = null;

    private HashMap<String, Long> mcDict = null;

    public HashMap<String, String> getDict() {
        return dict;
    }

    public void setDict(HashMap<String, String> dict) {
        this.dict = dict;
    }

    public HashMap<String, Long> getMcDict() {
        return mcDict;
    }

    public void setMcDict(HashMap<String, Long> mcDict) {
        this.mcDict = mcDict;
    }

}
