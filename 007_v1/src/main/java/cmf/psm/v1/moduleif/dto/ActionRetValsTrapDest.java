/*
 * Holds the result of a trap destination action: whether the address is a destination, the
 * destination list as one string, and a reception-check flag.
 */
package cmf.psm.v1.moduleif.dto;

public class ActionRetValsTrapDest extends ActionRetValsBase {

    private boolean isTrapDest = false;

    private String trapDestList = "";

    /**
     * The only field here that defaults to true; the handler must clear it to turn the check off.
     */
    private boolean checkTrapReception = true;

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
