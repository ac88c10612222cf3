/*
 * A serializable record holding one class name, which is null until setClassName is called.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class FsmImport implements Serializable {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
