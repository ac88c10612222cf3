/*
 * Callback interface whose single method receives an entire StatusConfigEntry array.
 */
package com.renvaza.tools.psm.model;

import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

public interface StatusConfigListener {

    public void statusConfigChanged(StatusConfigEntry[] config);
}
