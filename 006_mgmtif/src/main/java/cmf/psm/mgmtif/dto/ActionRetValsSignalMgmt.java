/*
 * Reports whether a signal action found that writing is possible.
 */
package cmf.psm.mgmtif.dto;

public class ActionRetValsSignalMgmt extends ActionRetValsBaseMgmt {

    /**
     * A primitive, so it reads false until set.
     */
    private boolean writePossible;

    public boolean isWritePossible() {
        return writePossible;
    }

    public void setWritePossible(boolean writePossible) {
        this.writePossible = writePossible;
    }

}
