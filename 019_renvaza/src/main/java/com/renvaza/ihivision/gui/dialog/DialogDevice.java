package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.TabDialog;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * Dialog-Klasse für ein IP-Geraet
 */
public class DialogDevice
{
  /**
   * Oeffnet den Dialog zum Bearbeiten eines IP-Geraets
   * @param parent Parent-Fenster
   * @param guiContainer Gui-ID
   * @param isNewDevice true, falls ein neues Device angelegt wird
   * @param dialogContext
   * @return ob erfolgreich (true) oder abgebrochen bzw. kein IP-Geraet (false)
   */
  public static boolean openDialog(Window parent, int guiContainer, boolean isNewDevice, IhvDialogContext dialogContext)
  {
    // Containers that are not IP devices open no dialog and return false.
    if (GuiContainerAttributeHelper.isIpDevice(guiContainer))
    {
      return openDialogAsTab(parent, guiContainer, isNewDevice, dialogContext);
    }

    return false;
  }

  /**
   * Oeffnet den Dialog zum bearbeiten eines IP-Geraets des angegebenen Containers als Tab-Dialog
   * @param parent Parent-Fenster
   * @param guiContainer Gui-ID
   * @param isNewDevice true, falls ein Device neu angelegt wird
   * @param dialogContext
   * @return true, wenn nicht abgebrochen
   */
  public static boolean openDialogAsTab(Window parent, int guiContainer, boolean isNewDevice, IhvDialogContext dialogContext)
  {
    TabDialog dialog = new IhvTabDialog(parent, new IhvDialogContext(dialogContext, true), true);
    dialog.setModel(new DialogDeviceTabBookModel (guiContainer, dialog, isNewDevice, dialogContext));
    Translator.instance().localizeComponent(dialog);
    dialog.pack();
    // The packed size is overridden, so this dialog always starts at 950x600.
    dialog.setSize(950, 600);
    dialog.centerToOwner();
    dialog.setVisible(true);

    // The result is read right after setVisible(true) returns.
    return !dialog.wasCancelled();
  }

  /**
   * Das ist das Model fuer IP-Geraete
   */
  public static class DialogDeviceTabBookModel extends DialogPropertyContainer.DialogPropertyContainerTabBookModel
  {
    /**
     * Ob es sich um ein benutzer-generiertes Geraet handelt.
     */
    boolean userGeneratedDevice = false;

    /**
     * Ob es sich um ein neues Gerät handelt
     */
    boolean isNewDevice = false;

    /**
     * Konstruktor
     * @param gc ID des Containers/Gerets, der angezeigt werden soll
     * @param dialog Dialog, in dem das Model arbeiten soll
     * @param isNewDevice true, falls ein neues Device angelegt wird
     * @param dialogContext
     */
    public DialogDeviceTabBookModel(int gc, TabDialog dialog, boolean isNewDevice, IhvDialogContext dialogContext)
    {
      super(gc, dialog, null, false, dialogContext);
      this.isNewDevice = isNewDevice;

      // Determined once in the constructor. The tab set does not change while the dialog is open.
      userGeneratedDevice = ProjectCache.instance().getRemoteProject().isUserGenerated(gc);
    }

    /**
     * @see com.renvaza.common.components.TabDialogModel#createComponent(int)
     */
    public JComponent createComponent(int index)
    {
      // User-generated devices have only two tabs. Tab 0 shows panel 4 (IP address), tab 1 shows
      // panel 0. Any other index returns null. This mapping must stay in step with the label order
      // in getTabLabels().
      if (userGeneratedDevice)
      {
        switch (index)
        {
          case 0: index = 4; break; // Wird anstelle von IP ID angezeigt.
          case 1: index = 0; break; // Wird anstelle von IP Annotation angezeigt
          default: return null;
        }
      }

      HPanel d = null;

      // Panels 0 to 2 come from the superclass. 3 is protocols, 4 is the IP address, 5 is the
      // MAC/IP list. Unknown indices leave d null, and the title is not touched.
      switch (index)
      {
        case 0:
        case 1:
        case 2: d = (HPanel) super.createComponent(index);
                break;

        case 3: DialogDeviceProtocols dialogProtocols = new DialogDeviceProtocols(dialogContext);
                dialogProtocols.displayValues(gc);
                Translator.instance().localizeComponent(dialogProtocols);
                d = dialogProtocols;
                break;

        case 4: DialogDeviceIpMacAddr dialogIpMacAddr = new DialogDeviceIpMacAddr(dialogContext);
                // Only the IP address panel is told whether the device is new.
                dialogIpMacAddr.displayValues(gc, isNewDevice);
                Translator.instance().localizeComponent(dialogIpMacAddr);
                d = dialogIpMacAddr;
                break;

        // Single-device list without a device column. The ARP entries of the container are not
        // added.
        case 5: DialogDeviceIpMacAddrList dialogIpMacAddrList = new DialogDeviceIpMacAddrList(dialogContext, false, false);
                dialogIpMacAddrList.displayValues(gc, false);
                Translator.instance().localizeComponent(dialogIpMacAddrList);
                d = dialogIpMacAddrList;
                break;
      }

      // The dialog title follows the panel created last.
      if (d != null) dialog.setTitle(d.getTitle());

      return d;
    }

    /**
     * @see com.renvaza.common.components.TabDialogModel#getTabLabels()
     */
    public String[] getTabLabels()
    {
      // The non-user-generated branch reads sTabs[0] to sTabs[2]. The superclass must therefore
      // supply at least three labels, or this throws ArrayIndexOutOfBoundsException.
      String[] sTabs = super.getTabLabels();
      Translator tl = Translator.instance();
      String[] tabs;
      if (userGeneratedDevice)
      {
        tabs = new String[] {
                             tl.getTranslation("IP_ADDRESS"),
                             sTabs[0]
                            };
      }
      else
      {
        tabs = new String[] {
                             sTabs[0],
                             sTabs[1],
                             sTabs[2],
                             tl.getTranslation("PROTOCOLS"),
                             tl.getTranslation("IP_ADDRESS"),
                             tl.getTranslation("MAC_IP_ADDR_LIST")
                            };
      }
      return tabs;
    }
  }
}
