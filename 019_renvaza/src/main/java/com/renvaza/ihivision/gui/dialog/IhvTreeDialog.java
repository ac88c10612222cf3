/*
 * A tree dialog tied to its context's user activity support: a UserActivityInfoListenerImpl is
 * added at construction when that support exists and removed in release before the base release.
 * The context stays in a protected field so subclasses can reach the ihivision values.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.TreeDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Window;

public class IhvTreeDialog extends TreeDialog {
  protected final IhvDialogContext ihvDialogContext;
  private UserActivityInfoListener userActivityInfoListener;

  public IhvTreeDialog(Window parent, final IhvDialogContext context, boolean modal) {
    // showSearchField defaults to false.
    this(parent, context, modal, false);
  }
  
  public IhvTreeDialog(Window parent, final IhvDialogContext context, boolean modal, boolean showSearchField) {
    super(parent, context, modal, showSearchField);

    ihvDialogContext = context;
    
    if (ihvDialogContext.getUserInfoSupport() != null) {
      userActivityInfoListener = new UserActivityInfoListenerImpl(this);
      
      ihvDialogContext.getUserInfoSupport().addCBDataListener(userActivityInfoListener);
    }
  }
  
  /**
   * As in the other Ihv dialogs, nothing is removed when no listener was registered because the
   * context had no activity support.
   */
  public void release(ReleaseContext context) {
    if (ihvDialogContext != null && ihvDialogContext.getUserInfoSupport() != null && userActivityInfoListener != null) {
      ihvDialogContext.getUserInfoSupport().removeCBDataListener(userActivityInfoListener);
    }
    
    super.release(context);
  }
}
