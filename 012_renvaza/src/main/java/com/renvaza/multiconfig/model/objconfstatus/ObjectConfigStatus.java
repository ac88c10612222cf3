/*
 * Describes one configuration object's status snapshot (identity, action, status, progress,
 * messages) and an update method that merges a newer snapshot into it; instances are Serializable.
 */
package com.renvaza.multiconfig.model.objconfstatus;

import com.renvaza.multiconfig.model.ConfigIdentity;

import java.io.Serializable;
import java.util.List;

public interface ObjectConfigStatus extends Serializable {

  ConfigIdentity getConfigIdentity();

  Action getObjAction();

  Status getObjStatus();

  int getObjProgress();

  List<String> getMessages();

  boolean update(ObjectConfigStatus _statusData);

  /**
   * Declaration order matters, because ProcedureCBData.update compares ordinals and keeps the
   * higher status.
   */
  public enum Status {
    STATUS_NEW, STATUS_BUSY, STATUS_OK, STATUS_NOTE, STATUS_WARNING, STATUS_ERROR
  }

  public enum Action {
    ACTION_GET, ACTION_IDLE, ACTION_READ, ACTION_WRITE
  }
}
