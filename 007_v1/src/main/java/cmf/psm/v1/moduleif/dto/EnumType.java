/*
 * A serializable name and label pair. Both start as empty strings rather than null, so the getters
 * return non-null text unless a setter was passed null.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class EnumType implements Serializable {

    private String name = "";

    private String label = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
