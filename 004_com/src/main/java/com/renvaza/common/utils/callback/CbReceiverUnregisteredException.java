package com.renvaza.common.utils.callback;

/**
 * Die Exception wird geworfen, wenn ein CbReceiver ein incoming call ausfuehrt,
 * obwohl es bereits deregistriert wurde.
 */
public class CbReceiverUnregisteredException extends Exception {

  /**
   * Konstruktor.
   */
  public CbReceiverUnregisteredException(final String msg) {
    // Thrown by receiveCB after the unregistered entry has been removed.
    super(msg);
  }
}
