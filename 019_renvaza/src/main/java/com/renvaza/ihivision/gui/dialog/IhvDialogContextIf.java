/*
 * Declares read access to the five ihivision dialog values on top of DialogContextIf; both
 * IhvDialogContext and its source adapter implement it, the adapter by throwing unless a getter is
 * overridden.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.DialogContextIf;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

public interface IhvDialogContextIf extends DialogContextIf {
  
  public KernelControl getKernelControl();

  public OrbProvider getOrbProvider();
  
  public RemoteProject getProject();
  
  public UserActivityInfoSupport getUserInfoSupport();
  
  public Model getModel();
}
