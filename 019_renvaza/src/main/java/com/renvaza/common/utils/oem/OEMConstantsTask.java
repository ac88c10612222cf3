/*
 * Ant task that sets one project property per listed name, with each value supplied by a subclass;
 * any failure is rethrown as a BuildException.
 */
package com.renvaza.common.utils.oem;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public abstract class OEMConstantsTask extends Task{

    private String[] outputproperties;

    public void execute() {
        try {
            for(String propertyName : this.outputproperties) {
                getProject().setProperty(propertyName, getOEMConstantString(propertyName));
            }
        } catch (Throwable e) {
            throw new BuildException(e);
        }
    }

    public void setOutputproperties(String outputproperties) {
        // Splits on commas only, without trimming; execute iterates this array, so it must be set
        // first.
        this.outputproperties = outputproperties.split(",");
    }

    abstract protected String getOEMConstantString(String propertyname);
}
