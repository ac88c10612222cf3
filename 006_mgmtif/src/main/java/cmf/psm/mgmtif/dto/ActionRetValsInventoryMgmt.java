/*
 * Holds the SFP entries an inventory action returns.
 */
package cmf.psm.mgmtif.dto;

import java.util.ArrayList;
import java.util.List;

public class ActionRetValsInventoryMgmt extends ActionRetValsBaseMgmt {

    /**
     * Starts as an empty list, so a result with no entries gives an empty list rather than null
     * unless the setter was given null.
     */
    private List<ActionInventorySfpEntryMgmt> sfpList = new ArrayList<>();

    public List<ActionInventorySfpEntryMgmt> getSfpList() {
        return sfpList;
    }

    /**
     * Keeps the given list object itself, so later changes to that list show through this result.
     */
    public void setSfpList(List<ActionInventorySfpEntryMgmt> sfpList) {
        this.sfpList = sfpList;
    }

}
