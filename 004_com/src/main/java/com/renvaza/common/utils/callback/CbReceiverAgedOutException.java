package com.renvaza.common.utils.callback;

/**
 * Die Exception wird geworfen, wenn ein CbReceiver (entfernterViewer) unbedient
 * zu lange bleibt, bis der receiveCB()-Aufruf erfolgt.
 */
public class CbReceiverAgedOutException extends Exception {

  /**
   * Konstruktor.
   */
  public CbReceiverAgedOutException(final String msg) {
    // Thrown by receiveCB after the aged-out entry has been removed.
    super(msg);
  }
}
