package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.model.Model;

/**
 * A view that shows the data of the kernel's model and is handed the remote model it reads from.
 */
public interface RemoteHiVisionModelHolder
{
    Model getRemoteHiVisionModel();

    void setRemoteHiVisionModel(Model model);
}
