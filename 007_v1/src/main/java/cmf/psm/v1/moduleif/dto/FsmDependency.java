/*
 * A serializable record holding one module name, which is null until setModuleName is called.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class FsmDependency implements Serializable {

    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

}
