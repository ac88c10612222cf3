/*
 * Opens the property tab dialog only for IP devices and reports whether it was shown and not
 * cancelled. DialogDeviceTabBookModel extends the property-container tab model. For ordinary
 * devices it adds protocols, IP address details and the MAC/IP list after the three inherited
 * tabs; for user-generated devices it offers only the IP address tab and the first inherited tab.
 * createComponent maps tab indices onto these panels, and getTabLabels must list labels in the
 * same order.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.TabDialog;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * Diese Klasse stellt Methoden zum Anzeigen des <code>DialogDevice</code>-Panels
 * als Property-TabBook zur Verfügung.
 *
 */
public class DialogDevice {

  /**
   * Öffnet die Dialogbox, falls das darzustellende Projektobjekt ein IP-Device ist.
   * @param guiContainerId
   * @param ihvDialogContext
   * @return <code>true</code>, falls der Dialog geöffnet und nicht abgebrochen wurde
   */
  public static boolean openDialog(Window owner, int guiContainerId, boolean isNewDevice, IhvDialogContext ihvDialogContext) {
    // Containers that are not IP devices return false without opening anything.
    boolean result = false;
    if(GuiContainerAttributeHelper.isIpDevice(guiContainerId)) {
      result = openDialogAsTab(owner, guiContainerId, isNewDevice, ihvDialogContext);
    }
    return result;
  }

  /**
   * Öffnet die Dialogbox mit Tabs.
   * @return <code>true</code>, falls der Dialog nicht abgebrochen wurde
   */
  public static boolean openDialogAsTab(Window owner, int guiContainerId, boolean isNewDevice, IhvDialogContext ihvDialogContext) {
    TabDialog tabDialog = new IhvTabDialog(owner, new IhvDialogContext(ihvDialogContext, true), true);
    tabDialog.setModel(new DialogDeviceTabBookModel(guiContainerId, tabDialog, isNewDevice, ihvDialogContext));
    Translator.instance().localizeComponent(tabDialog);
    tabDialog.pack();
    // The fixed 950x600 size replaces the packed size; centering comes after so it uses the final
    // size.
    tabDialog.setSize(950, 600);
    tabDialog.centerToOwner();
    tabDialog.setVisible(true);
    // True unless the dialog reports it was cancelled, so a dialog closed with OK yields true.
    return !tabDialog.wasCancelled();
  }

  public static class DialogDeviceTabBookModel extends DialogPropertyContainer.DialogPropertyContainerTabBookModel {
    
    boolean userGeneratedDevice = false;
    boolean isNewDevice = false;
    
    /**
     * Konstruktor.
     */
    public DialogDeviceTabBookModel(int guiContainerId, TabDialog tabDialog, boolean isNewDevice, IhvDialogContext ihvDialogContext) {
      super(guiContainerId, tabDialog, null , false, ihvDialogContext);
      this.isNewDevice = isNewDevice;
      // Read once at construction; this fixes the tab layout for the lifetime of the model.
      userGeneratedDevice = ProjectCache.instance().getRemoteProject().isUserGenerated(guiContainerId);
    }

    /**
     * Erzeugt die Komponente für den Tab mit Index <code>tabIndex</code>.
     */
    @Override
    public JComponent createComponent(int tabIndex) {
      HPanel panel= null;
      
      // for user-generated devices there are only two tabs:
      // 1) information about ip-address
      // 2) first tab of the property container
      if(userGeneratedDevice) {
        // Visible tab 0 becomes case 4 (IP address details) and tab 1 becomes case 0 (first
        // inherited tab); any other index returns null before the title is touched.
        switch(tabIndex) {
          case 0: tabIndex = 4; break;
          case 1: tabIndex = 0; break;
          default: return null;
        }
      }
      
      switch(tabIndex) {
        // Inherited property-container tabs, created by the superclass.
        case 0 : case 1: case 2 :
          panel = (HPanel)super.createComponent(tabIndex);
          break;

        // Protokolle des Devices
        case 3:
          DialogDeviceProtocols panel0 = new DialogDeviceProtocols(dialogContext);
          panel0.displayValues(gc);
          Translator.instance().localizeComponent(panel0);
          panel = panel0;
          break;

        // Details zu MAC/IP_ADDR
        case 4:
          DialogDeviceIpMacAddr panel1 = new DialogDeviceIpMacAddr(dialogContext);
          // isNewDevice reaches only the IP address details panel.
          panel1.displayValues(gc, isNewDevice);
          Translator.instance().localizeComponent(panel1);
          panel = panel1;
          break;

        // Liste der MAC/IP-Adressen
        case 5:
          // Lists only this device's pairs: the list is not an IP-port list and is not for all
          // devices, and ARP entries are not added.
          DialogDeviceIpMacAddrList panel2 = new DialogDeviceIpMacAddrList(dialogContext, false, false);
          panel2.displayValues(gc, false);
          Translator.instance().localizeComponent(panel2);
          panel = panel2;
          break;
        }
        // The dialog title follows the panel just created; an unknown index leaves panel null and
        // the title unchanged.
        if(panel != null) {
          dialog.setTitle(panel.getTitle());
        }
      return (JComponent)panel;
    }

    @Override
    public String[] getTabLabels() {
      // Indices 0 to 2 are read, so the superclass must supply at least three labels for ordinary
      // devices and one for user-generated ones.
      String[] labels = super.getTabLabels();
      Translator translator = Translator.instance();
      String[] outputlabels;
      // Order matches the remapping in createComponent: IP address first, then the first inherited
      // tab.
      if(userGeneratedDevice) {
        outputlabels =
            new String[] {translator.getTranslation("IP_ADDRESS"),
                          labels[0]};
      }
      else {
        outputlabels =
            new String[] {labels[0],
                          labels[1],
                          labels[2],
                          translator.getTranslation("PROTOCOLS"),
                          translator.getTranslation("IP_ADDRESS"),
                          translator.getTranslation("MAC_IP_ADDR_LIST")};
      }
      return outputlabels;
    }
  }
}
