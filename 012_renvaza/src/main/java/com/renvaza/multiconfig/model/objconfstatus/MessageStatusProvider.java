package com.renvaza.multiconfig.model.objconfstatus;

/**
 * Implementers report only one ObjectConfigStatus.Status value, the one for the last message.
 */
public interface MessageStatusProvider {
  /**
   * Status of the last message.
   * 
   * @return status of the last message
   */
  ObjectConfigStatus.Status getMessageStatus();
}
