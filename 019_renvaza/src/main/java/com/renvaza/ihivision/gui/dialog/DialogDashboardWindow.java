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
 * Das Dashboard als Dialog
 */

public class DialogDashboardWindow extends IhvOkCancelDialog implements Releasable, WindowStateSaver {
  /**
   * The one open dashboard dialog, or null. It is set only after setVisible(true) has returned,
   * and cleared by closeDialog() and release().
   */
  private static DialogDashboardWindow DialogDashboardWindowInstance = null;

  /**
   * Öffnen des Dashboard-Dialogs
   *
   * @param parentWin Parent-Fenster
   * @param context
   */

  public synchronized static void openDialog(Window parentWin, IhvDialogContext context) {
    // A second open request builds nothing and reloads no saved state. It only brings the existing
    // window to the front.
    if (DialogDashboardWindowInstance != null) {
      // Dashboard nach vorn bringen, falls er schon offen ist
      DialogDashboardWindowInstance.toFront();
      return;
    }

    DialogDashboard dialogDashboard = new DialogDashboard(context);
    // A JFrame parent is passed as null, so the dialog then has no owner. Any other window becomes
    // the owner.
    DialogDashboardWindow dialog = new DialogDashboardWindow
    (
     parentWin instanceof JFrame ? null : parentWin,
     context,
     dialogDashboard
    );

    // The panel saves its state through this dialog, so the saver must be attached before the
    // dialog is shown.
    dialogDashboard.setWindowStateSaver(dialog);
    DashboardWindowData data = new DashboardWindowData();
    data.loadDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());

    // Rectangle.isEmpty() is true when the width or height is zero or less. That is the case when
    // no geometry has been stored yet.
    if (data.getRectangle().isEmpty()) {
      // Dashboard wurde noch nie geöffnet:
      setWindowToDefaultPosition(dialog);
    } else {
      // An empty result means the stored rectangle does not fit the current desktop.
      Rectangle rectDashboard = WindowHelper.calcMaxRectangle(data.getRectangle());

      if (!rectDashboard.isEmpty()) {
        // Fenster passt auf den WindowHelper-Desktop
        dialog.setLocation(rectDashboard.getLocation());
        dialog.setSize(rectDashboard.getSize());
      } else {
        // Das Dashboard wird auf die Standardposition (zentriert zum IHV-Hauptfenster) gesetzt
        // Das kann der Fall sein, wenn inzwischen eine Grossbildanzeige mit anderer Geometrie
        // angeschlossen wurde
        setWindowToDefaultPosition(dialog);
      }
    }

    dialog.setVisible(true);
    DialogDashboardWindowInstance = dialog;
  }

  /**
   * Dialog von IHV aus schließen
   */
  public synchronized static void closeDialog() {
    if (DialogDashboardWindowInstance != null) {
      DialogDashboardWindowInstance.setVisible(false);
      Dashboard dashboard = ((DialogDashboard)DialogDashboardWindowInstance.getHPanel()).getDashboard();
      dashboard.setVisible(false);

      // The window is moved back to the default geometry before saving. The stored rectangle is
      // therefore the default one, not the user's last position.
      setWindowToDefaultPosition(DialogDashboardWindowInstance);
      
      // true forces the open flag to false. The dashboard was hidden above, so it is also stored
      // as not visible.
      saveDashboardWindowState(DialogDashboardWindowInstance, true);

      DialogDashboardWindowInstance.dispose();
      // Clearing the instance makes the next openDialog() build a fresh dialog and reload the
      // stored state.
      DialogDashboardWindowInstance = null;
    }
  }

  private static void setWindowToDefaultPosition(HDialog dialog) {
    // Das Dashboard wird auf die Standardposition (zentriert zum IHV-Hauptfenster) gesetzt
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Default size is two thirds of the screen height, but at least 750, with a width of 1.5 times
    // the height. Both are capped at the screen size. Example: 1920x1080 gives 720, raised to 750,
    // so the size is 1125x750. An 800x600 screen gives 800x600.
    int dialogHeight = screen.height * 2 / 3;
    dialogHeight = Math.max(dialogHeight, 750);
    dialog.setSize(Math.min(dialogHeight * 3 / 2, screen.width), Math.min(dialogHeight, screen.height));
    dialog.centerToOwner();
  }

  /**
   * Liefert die aktuelle Instanz
   *
   * @return Dashboard-Dialog
   */

  public static DialogDashboardWindow getDashboardDialogWindow() {
    return (DialogDashboardWindowInstance);
  }

  /**
   * Konstruktor
   * @param parentWin Parent-Fenster
   * @param context
   * @param panel
   */
  public DialogDashboardWindow(Window parentWin, IhvDialogContext context, HPanel panel) {
    super(parentWin,
          panel,
          new IhvDialogContext(context, true),
          false);

    setTitle("MENU_DASHBOARD");
    setCancelButtonText("CLOSE");
    setHideOKButton(true);

    // Title and button texts are translation keys, so they must be set before localizeComponent
    // runs.
    Translator.instance().localizeComponent(this);
    // Vor dem Darstellen des Dialogs alle wichtigen Groessen vorausberechnen
    pack();
  }


  /**
   * Speichern des Dashboard-Zustands
   */
  public void saveDashboardWindowState() {
    saveDashboardWindowState(this);
  }

  /*
   * Hilfsfunktion zum Speichern des Dashboard-Zustands
   */
  public static void saveDashboardWindowState(DialogDashboardWindow window) {
    saveDashboardWindowState(window, false);
  }
  
  /*
   * Hilfsfunktion zum Speichern des Dashboard-Zustands
   */
  public static void saveDashboardWindowState(DialogDashboardWindow window, boolean isClosing) {
    // A null window does nothing, so getDashboardDialogWindow() may be passed while no dialog is
    // open.
    if (window == null) {
      return;
    }
    // Any exception while collecting or writing the state is dropped, so saving never throws to
    // the caller.
    try {
      DashboardWindowData data = window.getDashboardWindowData();
      if (isClosing) {
        data.setOpen(false);
      }
      data.saveDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
    } catch (Exception e) {
    }
  }

  /**
   * Dialog freigeben
   * @param context
   */
  public void release(ReleaseContext context) {
    // The instance is cleared first, and super.release() runs in finally even if the dashboard
    // reset throws.
    DialogDashboardWindowInstance = null;
    try {
      if (context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
        Dashboard dashboard = ((DialogDashboard)getHPanel()).getDashboard();
        // Ein eventuell aufgrund von importierten Daten gesetztes dirty-Flag zuruecksetzen, ansonsten wuerde man nach dem erneuten Oeffnen
        // des Dashboards sofort wieder eine entsprechende Frage gestellt bekommen
        dashboard.setDirty(false);
        
        if (dashboard.isInFullScreenMode()) {
          // Im Vollbildmodus muss erst wieder in den Fenstermodus gewechselt werden, um beim erneut oeffnen
          // der Dashboard-Ansicht wieder mit der gleichen Geometrie zu starten, die beim letzten
          // Schliessen vorgelegen hat
          dashboard.toggleMaximizedView(false);
        }
      }
    } finally {
      super.release(context);
    }
  }

  /**
   * Beim Schliessen des Dialogs speichern wir die aktuelle Fenster-Geometrie
   * Das Offen-Flag wird nur in dem Fall gesetzt, wenn das Fenster nicht über das IHV-Menue geschlossen wird, sondern
   * beim Beenden von IHV allein durch Schließen des IHV-Hauptfensters
   */
  public void dialogClosing(boolean cancelled) {
    // An aborted close keeps the open flag from dashboard.isVisible(). Every other close stores
    // the dashboard as closed.
    saveDashboardWindowState(this, !wasAborted());
    super.dialogClosing(cancelled);
  }

  /**
   * A missing location or size is stored as 0.
   */
  private DashboardWindowData getDashboardWindowData() {
    Point p = getLocation();
    Dimension d = getSize();
    Dashboard dashboard = ((DialogDashboard)getHPanel()).getDashboard();
    return new DashboardWindowData(p == null ? 0 : p.x,
                                   p == null ? 0 : p.y,
                                   d == null ? 0 : d.width,
                                   d == null ? 0 : d.height,
                                   dashboard.isVisible(), 
                                   dashboard.isInFullScreenMode(),
                                   dashboard.getPlayMode(), 
                                   dashboard.getPlaySpeed());
  }
}
