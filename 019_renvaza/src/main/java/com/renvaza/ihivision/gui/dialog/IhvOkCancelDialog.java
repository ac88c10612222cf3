/*
 * Extends the common OK/Cancel dialog so that, when its context has user activity support, it adds
 * a UserActivityInfoListenerImpl for itself at construction and removes it again on release.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Window;

public class IhvOkCancelDialog extends OkCancelDialog {
  private final IhvDialogContext ihvDialogContext;
  private UserActivityInfoListener userActivityInfoListener;

  public IhvOkCancelDialog(Window parent, HPanel panel, final IhvDialogContext context, boolean modal) {
    super(parent, panel, context, modal);

    ihvDialogContext = context;
    
    if (ihvDialogContext.getUserInfoSupport() != null) {
      userActivityInfoListener = new UserActivityInfoListenerImpl(this);
      
      ihvDialogContext.getUserInfoSupport().addCBDataListener(userActivityInfoListener);
    }
  }
  
  /**
   * The listener is removed before the base release runs; the listener check covers contexts
   * without activity support, where none was added.
   */
  public void release(ReleaseContext context) {
    if (ihvDialogContext != null && ihvDialogContext.getUserInfoSupport() != null && userActivityInfoListener != null) {
      ihvDialogContext.getUserInfoSupport().removeCBDataListener(userActivityInfoListener);
    }
    
    super.release(context);
  }
}
