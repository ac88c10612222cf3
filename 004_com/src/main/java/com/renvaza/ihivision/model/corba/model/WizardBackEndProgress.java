package com.renvaza.ihivision.model.corba.model;

import com.renvaza.ihivision.model.corba.project.RemoteMessage;

/**
 * Contains information about the discovery and scan progress of the backend of a wizard.
 */
public final class WizardBackEndProgress implements org.omg.CORBA.portable.IDLEntity
{
  public double discoveryPercent = 0;
  public double scanPercent = 0;
  /**
   * Null by default; it must be set, even to an empty array, before
   * WizardBackEndProgressHelper.write(), which reads messages.length.
   */
  public RemoteMessage[] messages = null;
  public WizardBackEndProgress ()
  {
  }
  public WizardBackEndProgress (double discoveryPercent, double scanPercent, RemoteMessage[] messages)
  {
    this.discoveryPercent = discoveryPercent;
    this.scanPercent = scanPercent;
    this.messages = messages;
  }
}
