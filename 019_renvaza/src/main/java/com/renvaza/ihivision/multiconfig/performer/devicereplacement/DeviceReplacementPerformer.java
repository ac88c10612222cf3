/*
 * Abstract SNMP performer that prepares a device for replacement. Reading yields a fixed row: four
 * empty step flags plus a TFTP URL template built from user preferences. Writing collects which of
 * three steps are requested and checks the URL. It then runs the steps in a fixed order (save
 * config, auto-save, DHCP pool setup), each reporting a progress share, and reports errors through
 * status callbacks. Last, it publishes a freshly read row. Subclasses supply the device-specific
 * saving and the DHCP pool reading and writing.
 */
package com.renvaza.ihivision.multiconfig.performer.devicereplacement;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.multiconfig.performer.AgentSnmpPerformer;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.PerformerResultCB;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public abstract class DeviceReplacementPerformer extends AgentSnmpPerformer {

  /**
   * Identifiers shared by readDataRow and writeData. A row variable only has an effect when its
   * name equals one of these and also appears in implDescription.
   */
  protected static final String STR_SAVE_CONFIG_TO_TFTP_SERVER = "SaveConfigToTftpServer";
  protected static final String STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER = "AutoSaveConfigToTftpServer";
  protected static final String STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER = "OverwriteAutoSaveConfigToTftpServer";
  protected static final String STR_CONFIGURE_DHCP_SERVER = "ConfigureDhcpServer";
  protected static final String STR_CONFIG_TFTP_URL = "ConfigTftpUrl";

  private static final Logger LOGGER = Logger.getLogger(DeviceReplacementPerformer.class.getName());

  protected static final int TIMEOUT_IN_SEC = 60;

  /**
   * Resolves each selected config object to its Device, keeping selection order, for
   * NeighbourDetector.getNeighbourList.
   */
  private List<Device> getSelectedDeviceList(){
    final List<Device> ret = new ArrayList<>();
    for (final ConfigObject selectedObject : getSelectedObjList()) {
      final Device d = new ConfigObjectHelper(selectedObject).getDevice();
      ret.add(d);
    }
    return ret;
  }
  
  /**
   * Apart from the URL, the same row comes back every time: the four step flags are always empty
   * strings. The URL is NeighbourDetector's template, built from the replacement URL preference
   * and the TFTP server address preference.
   */
  @Override
  protected ConfigValueRow readDataRow() {
    final ConfigValueRow result = DataContainerFactory.newConfigValueRow();
    result.setConfigData(new ConfigValue(STR_CONFIGURE_DHCP_SERVER, "", "", ""));
    result.setConfigData(new ConfigValue(STR_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
    result.setConfigData(new ConfigValue(STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
    result.setConfigData(new ConfigValue(STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER, "", "", ""));
    final String tftpUrl= NeighbourDetector.calcTftpConfigUrlTemplate(
        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_CONFIG_LOAD_SAVE_DEVICE_REPLACEMENT_URL), 
        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_TFTP_SERVER_IP_ADDR));
    result.setConfigData(new ConfigValue(STR_CONFIG_TFTP_URL, tftpUrl, "", ""));
    return result;
  }

  @Override
  public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
    final ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
    try{
      // Busy at 0% is announced before any variable is examined.
      performerStatusCBSupport.fireCBData(new PerformerStatusCB(
          this,
          ObjectConfigStatus.Action.ACTION_WRITE,
          ObjectConfigStatus.Status.STATUS_BUSY, 0));
      boolean saveConfig = false;
      boolean autoSaveConfig = false;
      boolean forceAutoSaveConfig = false;
      boolean configureDhcp = false;
      // Only the three action flags count as steps; the overwrite flag and the URL do not.
      // Example: save and DHCP requested gives numSteps 2, so progress values are 50 and 100.
      int numSteps=0;
      String tftpServerUrlTemplate = "";
      for (final ConfigVariable value : singleData.getElementIterable()) {
        for(final ImplementDescriptionValue valImplDescr : implDescription) {
          if (value.varName.equals(valImplDescr.identifier)) {
            // A variable's presence alone enables its step, whatever its value. Only the overwrite
            // flag looks at its value, and only "1" counts as true.
            if(valImplDescr.identifier.equals(STR_SAVE_CONFIG_TO_TFTP_SERVER)){
              saveConfig = true;
              numSteps++;
            }
            else if (valImplDescr.identifier.equals(STR_AUTO_SAVE_CONFIG_TO_TFTP_SERVER )) {
              autoSaveConfig = true;
              numSteps++;
            }
            else if (valImplDescr.identifier.equals(STR_OVERWRITE_AUTO_SAVE_CONFIG_TO_TFTP_SERVER )) {
              forceAutoSaveConfig = value.varValue.equals("1");
            }
            else if(valImplDescr.identifier.equals(STR_CONFIGURE_DHCP_SERVER)){
              configureDhcp = true;
              numSteps++;
            }
            else if(valImplDescr.identifier.equals(STR_CONFIG_TFTP_URL)){
              tftpServerUrlTemplate = value.varValue;
            }
          }
        }
      }
      // With no steps requested, the URL is not checked; control goes straight to the re-read and
      // the OK status.
      if(numSteps > 0 ) {
        // Both URL checks return after an error status, so no result row and no OK status are
        // fired.
        if (tftpServerUrlTemplate.isEmpty()) {
          performerStatusCBSupport.fireCBData(new PerformerStatusCB(
              this,
              ObjectConfigStatus.Action.ACTION_WRITE,
              ObjectConfigStatus.Status.STATUS_ERROR,
              100,
              "URL is empty!"));
          return;
        }
        else if (tftpServerUrlTemplate.contains("0.0.0.0")) {
          performerStatusCBSupport.fireCBData(new PerformerStatusCB(
              this,
              ObjectConfigStatus.Action.ACTION_WRITE,
              ObjectConfigStatus.Status.STATUS_ERROR,
              100,
              "tftp server is not set!"));
          return;
        }
        try {
          // Progress uses integer division. With all three steps the values are 100/3=33, 200/3=66
          // and 300/3=100, so the last step run always reports 100.
          int step = 0;
          if(saveConfig){
            step++;
            saveConfigToTftpServer(tftpServerUrlTemplate, ((100*step)/numSteps));
          }
          if(autoSaveConfig){
            step++;
            autoSaveConfigToTftpServer(tftpServerUrlTemplate, forceAutoSaveConfig, ((100*step)/numSteps));
          }
          if(configureDhcp){
            step++;
            configureDhcpServer(tftpServerUrlTemplate, ((100*step)/numSteps));
          }
        } catch (TimeoutPduException ex) {
          final TimeoutException toex = new TimeoutException();
          toex.initCause(ex);
          throw toex;
        } catch (SnmpException ex) {
          // An error PDU with code 6 is reported as a credentials problem. Because one try covers
          // all steps, any SNMP failure skips the steps after it.
          if ((ex instanceof ErrorPduException) && ((ErrorPduException) ex).getErrorCode() == 6) {
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(
                this,
                ObjectConfigStatus.Action.ACTION_WRITE,
                ObjectConfigStatus.Status.STATUS_ERROR,
                100,
                "No access. Please check device credentials."));
          } else {
            // Other SNMP failures are logged with their cause and reported as a warning at
            // progress 0, and processing then continues to the re-read.
            final Exception valImplEx = new Exception ("Error while writing value.", ex);
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(
                this,
                ObjectConfigStatus.Action.ACTION_WRITE,
                ObjectConfigStatus.Status.STATUS_WARNING,
                0,
                valImplEx));
          }
        }
      }
      // The row is re-read after the steps, so listeners see the step flags reset to empty and the
      // current URL template.
      final ConfigValueRow result = this.readDataRow();
      performerResultCBSupport.fireCBData(new PerformerResultCB(this, result,
          ObjectConfigStatus.Action.ACTION_WRITE));      
      performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_OK, 100));
    } catch (Exception ex) {
      // Every checked exception, including InterruptedException and the converted timeout, reaches
      // the caller wrapped in a RuntimeException.
      throw new RuntimeException(ex);
    }
  }

  protected abstract void saveConfigToTftpServer(String tftpServerUrlTemplate, int progress) throws InterruptedException, NotConvertableException, SnmpException;
  /**
   * forceOverwrite is true only when the overwrite variable was present with value "1".
   */
  protected abstract void autoSaveConfigToTftpServer(String tftpServerUrlTemplate,boolean forceOverwrite, int progress) throws InterruptedException, NotConvertableException, SnmpException;

  /**
   * Matches existing pool entries against neighbour ports before ifIndex-0 neighbours are dropped.
   * It then warns, computes the highest pool index among the entries kept, and hands everything to
   * the subclass. Both the configured list and the neighbour list are changed in place along the
   * way.
   */
  private void configureDhcpServer(String tftpServerTemplate, int progress) throws InterruptedException, NotConvertableException, SnmpException {
    final List<NeighbourEntry> configuredEntries = readPoolEntriesFromDevice();
    final GuiContainerImpl deviceGc = configObjHelper.getGuiContainer();
    final List<NeighbourEntry> neighbours = NeighbourDetector.getNeighbourList(tftpServerTemplate, deviceGc, getSelectedDeviceList());
    final List<NeighbourEntry> entriesToDelete = calcEntriesToDelete(configuredEntries, neighbours);
    // remove all non port neigbours from list
    if(!removeNonPortEntries(neighbours).isEmpty()){
      performerStatusCBSupport.fireCBData(new PerformerStatusCB(
          this,
          ObjectConfigStatus.Action.ACTION_WRITE,
          ObjectConfigStatus.Status.STATUS_WARNING,
          progress,
          "Some connections have no port configured!"));
    } else if(neighbours.isEmpty()){
      performerStatusCBSupport.fireCBData(new PerformerStatusCB(
          this,
          ObjectConfigStatus.Action.ACTION_WRITE,
          ObjectConfigStatus.Status.STATUS_WARNING,
          progress,
          "No connections to other devices!"));
    }
    // calc highest entry in list
    final int highestPoolEntry = getHighestPoolEntry(configuredEntries);

    configureDhcpServerOnDevice(entriesToDelete, neighbours, highestPoolEntry, progress);
  }

  /**
   * entriesToDelete are the configured entries whose port has a neighbour. neighbours holds only
   * entries with a non-zero ifIndex.
   */
  protected abstract void configureDhcpServerOnDevice(List<NeighbourEntry> entriesToDelete, List<NeighbourEntry> neighbours, int highestPoolEntry, int progress) throws InterruptedException, NotConvertableException, SnmpException;
  protected abstract int getMaxPoolEntriesFromDevice();
  /**
   * The returned list is modified by calcEntriesToDelete, so it must support removal.
   */
  protected abstract List<NeighbourEntry> readPoolEntriesFromDevice();

  /**
   * Moves every configured entry whose ifIndex matches some neighbour into the returned list and
   * removes it from configuredEntries. Example: configured ports 3 and 5 with neighbours on 5 and
   * 7 returns the port-5 entry and leaves only port 3 configured.
   */
  private List<NeighbourEntry> calcEntriesToDelete(List<NeighbourEntry> configuredEntries, List<NeighbourEntry> neighbours) {
    final List<NeighbourEntry> ret = new ArrayList<>();
    for(final NeighbourEntry configuredEntry:configuredEntries){
      for(final NeighbourEntry neighbour:neighbours){
        if(configuredEntry.ifIndex == neighbour.ifIndex){
          ret.add(configuredEntry);
          break;
        }
      }
    }
    configuredEntries.removeAll(ret);
    return ret;
  }

  /**
   * Splits off neighbours with ifIndex 0, returning them and removing them from the given list.
   */
  private List<NeighbourEntry> removeNonPortEntries(List<NeighbourEntry> neighbours) {
    final List<NeighbourEntry> ret = new ArrayList<>();
    for(final NeighbourEntry neighbour:neighbours) {
      if (neighbour.ifIndex == 0) {
        ret.add(neighbour);
      }
    }
    neighbours.removeAll(ret);
    return ret;
  }

  /**
   * Largest poolIndex in the list, or 0 when the list is empty; because the search starts at 0,
   * negative indices never win.
   */
  protected int getHighestPoolEntry(final List<NeighbourEntry> configuredEntries) {
    int ret = 0;
    for (final NeighbourEntry entry: configuredEntries) {
      ret = Integer.max(ret, entry.poolIndex);
    }
    return  ret;
  }
  
}
