package com.renvaza.ihivision.gui.eventhistory;

/**
 * Minimal callback receptor for callbacks issued by Event History
 * when triggering actions defined in the IHiVision application model.
 */
public interface EventHistoryCallbackReceiver {
  /**
   * Call to be issued when Event History dialog is opened
   */
  void eventHistoryDialogOpened(); 
  
  /**
   * Call to be issued when Event History dialog is closed
   */
  void eventHistoryDialogClosed();
}
