/*
 * Provides a Swing dialog base whose lifetime is tied to the release framework. Showing it
 * registers it with the context's releaser and edit-mode sender, and closing or releasing it
 * unregisters it, releases its dependent releasables and disposes it. Escape, autoclose and direct
 * calls all go through closeDialog, which calls the subclass hook dialogClosing and then release.
 * If the releaser releases the dialog first, release calls dialogClosing(true) itself, so the hook
 * still runs on that path.
 */
package com.renvaza.common.components;

import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * Base class for all dialog classes. It only contributes basic methods like
 * closing the dialog when Escape is pressed.
 */
public abstract class HDialog extends JDialog implements EditModeInfoListener, Releasable, ReleaserDelegator
{
  /**
   * Set only by closeDialog and read back through wasCancelled.
   */
  private boolean dialogCancelled;
  /**
   * Starts true and is cleared by closeDialog, so release can tell that it was reached without
   * closeDialog and must run dialogClosing(true) itself.
   */
  private boolean wasAborted = true;
  
  protected final EditModeInfoSender editModeSender;
  
  /**
   * Taken from the caller's context. setVisible(true) adds this dialog to it and closeDialog
   * removes it; it is null when no context was given.
   */
  private final Releaser releaser;
  
  /** Container for all releasable stuff depending on this Panel*/
  protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);
  
  /**
   * Null when no context was passed; then no icon, edit-mode sender or releaser is hooked up.
   */
  protected final DialogContext dialogContext;
  
  protected final HDialog _this = this; // just for type safety in inner classes

  /**
   * Constructs an HDialog.
   * 
   * @param dialogContext
   *          If <code>dialogContext</code> is null then the external interfaces
   *          to edit mode, releaser and parent interface (all of
   *          which are typically supplied via the DialogContext to bean panels)
   *          will be missing in the dialog and subclasses.
   * @param modal
   *          If <code>modal</code> is true, create a modal dialog.
   */
  public HDialog(Window owner, DialogContext dialogContext, boolean modal)
  {
    super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
    // The merged context is kept and supplies the edit-mode sender, while the releaser is read
    // from the unmerged context passed in.
    this.dialogContext = dialogContext == null ? null : dialogContext.merge(releaseSupport);
    editModeSender = dialogContext == null ? null : this.dialogContext.getEditModeInfoSender();
    releaser = dialogContext == null ? null : dialogContext.getReleaser();
    init();
  }
  /** Initialize instance */
  private void init()
  {
    setName(getClass().getName());
    if (dialogContext != null && dialogContext.getDialogIconPath() != null)
    {
      ImageIcon icon = ViewUtils.getImage(dialogContext.getDialogIconPath());
      if (icon != null)
        setIconImage(icon.getImage());
    }
    setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
    KeyStroke abortStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ActionListener abortListener = new ActionListener() {
        @Override
    	public void actionPerformed(ActionEvent e)
        {
          closeDialog(true);
        }
      };
    // Registering on the root pane with WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog as
    // cancelled, whichever child has focus.
    getRootPane().registerKeyboardAction(abortListener, abortStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  public void ensureMinSize(int width, int heigth)
  {
    ensureMinSize(this, width, heigth);
  }
  /**
   * Grows the preferred size to at least the given bounds; a bound of zero or less leaves that
   * dimension unchanged. For example, a preferred size of 300x200 with ensureMinSize(c, 400, 0)
   * becomes 400x200, which is also applied as the current size.
   */
  public static void ensureMinSize(Component c, int width, int heigth)
  {
    Dimension d = c.getPreferredSize();
    if (width > 0 && d.width < width)
    {
      d.width = width;
    }
    if (heigth > 0 && d.height < heigth)
    {
      d.height = heigth;
    }
    c.setPreferredSize(d);
    c.setSize(d);
  }
  
  public Window center()
  {
    WindowHelper.center(this);
    
    return this;
  }
  
  public Window centerToOwner()
  {
    WindowHelper.centerToOwner(this);
    
    return this;
  }
  
  public abstract void dialogClosing(boolean cancelled);
  
  public void closeDialog(boolean cancelled)
  {
    // Cleared first so the release call at the end does not run dialogClosing a second time.
    wasAborted = false;
    dialogClosing(cancelled);
    // Recorded after the hook, so wasCancelled still returns the previous value while
    // dialogClosing runs.
    dialogCancelled = cancelled;
    
    if (releaser != null)
    {
      // Undoes the registration made in setVisible(true) before the dialog releases itself.
      releaser.removeReleasable(this);
    }
    release(ReleaseContext.NORMAL);
  }
  
  public boolean wasCancelled()
  {
    return dialogCancelled;
  }
  
  /**
   * <code>true</code> before {@link HDialog#closeDialog(boolean)} is called.
   * <code>false</code> afterwards.
   */
  public boolean wasAborted()
  {
    return wasAborted;
  }
  @Override
  public void setVisible(boolean b)
  {
    // Registration happens only when the dialog is shown and a releaser exists; without a releaser
    // the edit-mode listener is not added either.
    if (b && releaser != null)
    {
      releaser.addReleasable(this);
      if (editModeSender != null)
        editModeSender.addCBDataListener(this);
    }
    super.setVisible(b);
  }

  /**
   * Edit-mode updates are ignored here, and subclasses override this to react to them.
   */
  @Override
  public void processCBData(EditModeInfo mode)
  {
    ;
  }
  
  @Override
  public void release(ReleaseContext context)
  {
    // True only when release was reached without closeDialog, so the subclass still gets its
    // closing hook, treated as cancelled.
    if (wasAborted)
      dialogClosing(true);
    if (editModeSender != null)
      editModeSender.removeCBDataListener(this);
    // Releases dependents such as autoclose tasks before the window is hidden and disposed.
    releaseSupport.release(context);
    setVisible(false);
    dispose();
  }
  
  @Override
  public void notifyAddedToParent(Releaser parent)
  {
    // Links releaseSupport to the parent releaser; notifyRemovedFromParent clears the link again.
    releaseSupport.setParentReleaser(parent);
  }
  
  @Override
  public void notifyRemovedFromParent(Releaser parent)
  {
    releaseSupport.setParentReleaser(null);
  }
  
  public void setWarningInfo(String infoText)
  {
  }

  public void setImage(Image image)
  {
  }
  
  /** Closes the dialog after the given seconds, showing the remaining seconds in the label. */
  public void startAutoclose(JLabel secsRemainingField, int secondsUntilClosing)
  {
    CloseDialogTask timerTask = new CloseDialogTask(secsRemainingField, secondsUntilClosing);
    // Registering the task with releaseSupport cancels its timer whenever the dialog is released,
    // including when the user closes it before the countdown ends.
    releaseSupport.addReleasable(timerTask);
    timerTask.startTimer();
  }
  
  private class CloseDialogTask extends TimerTask implements Releasable
  {
    /**
     * This is a daemon timer, so a pending countdown does not keep the JVM alive.
     */
    private final Timer timer = new Timer(_this.getClass().getName() + " autoclose",true);
    private final JLabel secsRemainingField;
    private int secondsUntilClosing;
    
    private CloseDialogTask(JLabel secsRemainingField, int secondsUntilClosing)
    {
      this.secsRemainingField = secsRemainingField;
      this.secondsUntilClosing = secondsUntilClosing;
    }
    private void startTimer()
    {
      // The first run is immediate, then runs follow every second.
      timer.scheduleAtFixedRate(this, 0, 1000);
    }
    @Override
    public void run()
    {
      // With secondsUntilClosing 3, the label shows 2s at once, 1s after one second and 0s after
      // two seconds, when the dialog closes. This runs on the timer thread, not the Swing event
      // thread.
      secondsUntilClosing--;
      secsRemainingField.setText(""+secondsUntilClosing+"s");
      if (secondsUntilClosing <= 0)
      {
        // Stops further runs before closing; closeDialog's release then also cancels the timer
        // through releaseSupport.
        this.cancel(); // important
        closeDialog(true);
      }
    }
    @Override
    public void release(ReleaseContext context)
    {
      timer.cancel();
    }
  }
}
