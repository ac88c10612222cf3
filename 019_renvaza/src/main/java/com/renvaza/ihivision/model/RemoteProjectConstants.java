package com.renvaza.ihivision.model;

import com.renvaza.ihivision.IndHiVisionConstants;

/**
 * Constants of the remote project, shared by the kernel's servant and its clients.
 */
public interface RemoteProjectConstants {
    /** the name under which the kernel binds the remote project */
    String COSNAME_PROJECT = IndHiVisionConstants.COSNAME_PREFIX + "Project";
}
