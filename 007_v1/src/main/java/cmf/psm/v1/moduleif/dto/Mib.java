package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class Mib implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
