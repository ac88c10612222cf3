/*
 * Reports trap-destination results: whether the device is a trap destination, the destination list
 * as one string, and whether trap reception should be checked.
 */
package cmf.psm.mgmtif.dto;

public class ActionRetValsTrapDestMgmt extends ActionRetValsBaseMgmt {

    /**
     * false and "" are the defaults before anything is set.
     */
    private boolean isTrapDest = false;

    private String trapDestList = "";

    /**
     * The only field here that defaults to true, so trap reception is checked unless a producer
     * clears it.
     */
    private boolean checkTrapReception = true;

    /**
     * The field is named isTrapDest, which gives the accessor names isIsTrapDest and
     * setIsTrapDest.
     */
    public boolean isIsTrapDest() {
        return isTrapDest;
    }

    public void setIsTrapDest(boolean isTrapDest) {
        this.isTrapDest = isTrapDest;
    }

    public String getTrapDestList() {
        return trapDestList;
    }

    public void setTrapDestList(String trapDestList) {
        this.trapDestList = trapDestList;
    }

    public boolean isCheckTrapReception() {
        return checkTrapReception;
    }

    public void setCheckTrapReception(boolean checkTrapReception) {
        this.checkTrapReception = checkTrapReception;
    }

}
