/*
 * Opens, restores, saves and closes a single dashboard dialog, tracked in a static instance that
 * synchronized openDialog and closeDialog share. openDialog builds the DialogDashboard panel and
 * registers the new dialog as the panel's WindowStateSaver. It then restores bounds from the
 * dashboard GUI properties file, or falls back to a screen-relative default size. Bounds,
 * visibility, full-screen flag, play mode and speed are written back to the same file on closing,
 * through closeDialog, or when the panel calls saveDashboardWindowState; save errors are
 * swallowed. release clears the instance and, when saving is impossible, marks the dashboard clean
 * and leaves full-screen mode.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HDialog;
import com.renvaza.common.components.HPanel;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;

import hmi.dashboard.config.DashboardWindowData;
import hmi.dashboard.config.WindowStateSaver;
import hmi.dashboard.core.Dashboard;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Dieser Dialog zeigt
 * das in dem <code>DialogDashboard</code> angeordnete <code>Dashboard</code> an.
 * <p>
 * Vgl. auch {@link DialogDashboard}.
 * <p>
 * @see DialogDashboard
 */
public class DialogDashboardWindow extends IhvOkCancelDialog implements Releasable, WindowStateSaver {

  /**
   * Set only after openDialog has shown the dialog, and cleared by closeDialog and release. While
   * it is non-null, openDialog brings the existing dialog to front instead of building another.
   */
  private static DialogDashboardWindow DialogDashboardWindowInstance = null;

  public synchronized static void openDialog(Window owner, IhvDialogContext ihvDialogContext) {
    if(DialogDashboardWindowInstance != null) {
      DialogDashboardWindowInstance.toFront();
    }
    else {
      HPanel hPanel = new DialogDashboard(ihvDialogContext);
      // A JFrame owner is passed on as null, so only non-frame windows become the dialog's owner.
      DialogDashboardWindow dialog = new DialogDashboardWindow(owner instanceof JFrame ? null : owner, ihvDialogContext, hPanel);
      ((DialogDashboard)hPanel).setWindowStateSaver(dialog);

      // set window position from saved state
      DashboardWindowData dwd = new DashboardWindowData();
      dwd.loadDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
      Rectangle rect = dwd.getRectangle();

      // An empty saved rectangle (zero width or height, e.g. nothing stored yet) means there is no
      // usable position.
      if(rect.isEmpty()) {
        setWindowToDefaultPosition(dialog);
      }
      else {
        // The saved bounds pass through WindowHelper.calcMaxRectangle, and an empty result also
        // falls back to the default placement.
        Rectangle maxRect = WindowHelper.calcMaxRectangle(rect);
        if (!maxRect.isEmpty()) {
          dialog.setLocation(maxRect.getLocation());
          dialog.setSize(maxRect.getSize());
        }
        else {
          setWindowToDefaultPosition(dialog);
        }
      }

      dialog.setVisible(true);
      DialogDashboardWindowInstance = dialog;
    }
  }

  /**
   * Mit dieser Methode kann der Dialog gezielt geschlossen und aufgeräumt werden.
   *<p>
   * Ausserdem wird hierbei die <code>Dashboard</code>-Komponente unsichtbar geschaltet
   * und der Fensterzustand als geschlossen gespeichert.
   */
  public synchronized static void closeDialog() {
    if(DialogDashboardWindowInstance != null) {
      DialogDashboardWindowInstance.setVisible(false);
      // Dashboard "vollständig" schliessen
      ((DialogDashboard)DialogDashboardWindowInstance.getHPanel()).getDashboard().setVisible(false);
      // Resetting to the default bounds before saving means the next openDialog restores the
      // default size, with the open flag stored as false.
      setWindowToDefaultPosition(DialogDashboardWindowInstance);
      saveDashboardWindowState(DialogDashboardWindowInstance, true);
      DialogDashboardWindowInstance.dispose();
      DialogDashboardWindowInstance = null;
    }
  }
  
  /**
   * Height is two thirds of the screen height but at least 750, and width is 1.5 times the height;
   * both are clamped to the screen. On 1920x1080 this gives 1125x750. On 1280x720 it gives
   * 1125x720, which breaks the 3:2 ratio, and the dialog is then centered on its owner.
   */
  private static void setWindowToDefaultPosition(HDialog dialog) {
    Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
    final int baseHeight = 750;
    final int height = Math.max(2 * resolution.height / 3, baseHeight);
    final int width = 3 * height / 2;
    dialog.setSize(Math.min(width, resolution.width), Math.min(height, resolution.height));
    dialog.centerToOwner();
  }

  public static DialogDashboardWindow getDashboardDialogWindow() {
    return DialogDashboardWindowInstance;
  }

  /**
   * Konstruktor.
   */
  public DialogDashboardWindow(Window owner, IhvDialogContext ihvDialogContext, HPanel bodyComponent) {
    // Title and button texts are translation keys, so localizeComponent has to run after they are
    // set and before pack sizes the dialog.
    super(owner, bodyComponent, new IhvDialogContext(ihvDialogContext, true), false);
    setTitle("MENU_DASHBOARD");
    setCancelButtonText("CLOSE");
    setHideOKButton(true);
    Translator.instance().localizeComponent(this);
    pack();
  }

  @Override
  public void saveDashboardWindowState() {
    saveDashboardWindowState(this);
  }
  
  public static void saveDashboardWindowState(DialogDashboardWindow dialog) {
    saveDashboardWindowState(dialog, false);
  }

  /**
   * A null window is ignored. closeDashboard forces the stored open flag to false; otherwise it
   * reflects the dashboard's current visibility. Any exception while building or writing the data
   * is caught, so closing never fails on a save error.
   */
  public static void saveDashboardWindowState(DialogDashboardWindow window, boolean closeDashboard) {
    if(window == null) {
      return;
    }
    try {
      DashboardWindowData dwd = window.getDashboardWindowData();
      if(closeDashboard) {
        dwd.setOpen(false);
      }
      dwd.saveDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
    }
    catch(Exception e) {
      // state could not be saved; ignored
    }
  }
  

  /**
   * Ressource freigeben.
   */
  @Override
  public void release(ReleaseContext context) {
    // Cleared before anything else, so a later openDialog builds a fresh dialog; the finally block
    // makes sure super.release runs even if the dashboard calls throw.
    DialogDashboardWindowInstance = null;
    try{
      if(context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
        // Dashboard (auch Panel einbezogen) auf nicht speicherpflichtig, da ja keine Speichersituation (mehr) besteht
        Dashboard dashboard = ((DialogDashboard)getHPanel()).getDashboard();
        dashboard.setDirty(false);
        //Dashboard auch noch in den Normalbildschirmmodus setzen
        if (dashboard.isInFullScreenMode()) {
          dashboard.toggleMaximizedView(false);
        }
      }
    }
    finally{
      super.release(context);
    }
  }
  
  @Override
  public void dialogClosing(boolean isOK) {
    // A normal close stores the dashboard as closed, while an aborted close keeps the open flag
    // taken from the dashboard's visibility.
    saveDashboardWindowState(this, !wasAborted());
    super.dialogClosing(isOK);
  }

  private DashboardWindowData getDashboardWindowData() {
    Point dialogLocation = getLocation();
    Dimension dialogSize = getSize();
    Dashboard dashboard = ((DialogDashboard)getHPanel()).getDashboard();
    // A null location or size is stored as 0, so the rectangle is empty and the next openDialog
    // falls back to the default placement.
    DashboardWindowData dwd = new DashboardWindowData(dialogLocation == null ? 0 : dialogLocation.x, 
                                                      dialogLocation == null ? 0 : dialogLocation.y,
                                                      dialogSize       == null ? 0 : dialogSize.width, 
                                                      dialogSize       == null ? 0 : dialogSize.height,
                                                      dashboard.isVisible(),
                                                      dashboard.isInFullScreenMode(),
                                                      dashboard.getPlayMode(),
                                                      dashboard.getPlaySpeed()
                                                     );
    return dwd;
  }
  
  
}
