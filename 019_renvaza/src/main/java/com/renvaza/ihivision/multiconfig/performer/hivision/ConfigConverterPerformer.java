/*
 * Abstract base for performers that turn configuration values into actions run by subclasses.
 * readDataRow builds one value per implementation-description entry from its DEFAULT_VAL property,
 * with variables filled in from the object's "$"-prefixed properties. writeData gathers dictionary
 * entries and ACTION strings from matching variables, adds the "$" properties, runs every action
 * through handleAction in list order, and reports BUSY and then a final status through
 * performerStatusCBSupport. Helpers look up stored device credentials by IP address and poll an
 * external Process for exit.
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public abstract class ConfigConverterPerformer extends HiVisionPerformer {

  protected final Logger LOGGER = Logger.getLogger(getClass().getName());

  /**
   * @param action the action to be executed.
   * @param dictionary current symbol dictionary
   * @return whether the action was successful
   * @throws ActionFailedException 
   */
  protected abstract boolean handleAction(String action, Dictionary dictionary) throws ActionFailedException;
  
  
  @Override
  protected ConfigValueRow readDataRow() {
    ConfigValueRow result = DataContainerFactory.newConfigValueRow();
    Exception valImplEx;
    // A failure on one entry is logged and reported as a warning, and the loop goes on, so the row
    // simply lacks that identifier.
    for (final ImplementDescriptionValue valImplDescr : implDescription) {
      try {
        String varValue = "";
        if (valImplDescr.properties.containsKey("DEFAULT_VAL")) {
          varValue = valImplDescr.properties.get("DEFAULT_VAL");
          // The dictionary is rebuilt for each entry that has DEFAULT_VAL, so it reflects the
          // object properties at that moment.
          Dictionary dictionary = buildDictionary();
          varValue = dictionary.replaceVariables(varValue, false);
        }
        // Reverse lookup: if the mapping has a key for this value, that key becomes the value;
        // otherwise the value is kept as is.
        String mappedVal = valImplDescr.mapping.getKey(varValue);
        varValue = mappedVal == null ? varValue : mappedVal;
        result.setConfigData(new ConfigValue(valImplDescr.identifier, varValue));
      } catch (Exception ex) {
        valImplEx = new Exception("Error while reading ImplementDescriptionValue: " + valImplDescr.identifier, ex);
        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
        // The log gets the raw identifier, while the callback gets a message of placeholders keyed
        // by the variable's label for display.
        valImplEx = new Exception("${CM_ERROR_READING_IMPLEMENTATION}: ${" + implDescription.getConfigDescription().getConfigDescriptionValue(valImplDescr.identifier).label + "}", ex);
        performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
      }
    }
    return result;
  }

  
  /**
   * A property "$X" becomes dictionary entry "X"; keys without the prefix are ignored.
   */
  private Dictionary buildDictionary() {
    Dictionary dictionary = new Dictionary();
    for (String key : configObjHelper.getConfigObject().objProperties.keySet()) {
      if (key.startsWith("$")) {
        dictionary.put(key.substring(1), configObjHelper.getConfigObject().objProperties.get(key));
      }
    }
    return dictionary;
  }


  public void writeData(ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
    ConfigVarOrigInstRow singleData = valueTable.toConfigSingleDataContainer();
    String reason;
    boolean lastHandlingSuccess = false;
    boolean anyHandlingFailed = false;

    Dictionary dictionary = new Dictionary();
    List<String> actionList = new ArrayList<String>();

    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY, 0));

    //Fast loop over all variables
    //get dictionary entries and actions. handle mapping
    for (ConfigVariable value : singleData.getElementIterable()) {
      for (ImplementDescriptionValue valImplDescr : implDescription) {
        // Each variable is compared with every description entry, so a variable that matches
        // several entries adds several actions.
        if (value.varName.equals(valImplDescr.identifier)) {
          String dictEntry;
          // Only the presence of DICTIONARY matters here; its value is not read.
          if ((dictEntry = valImplDescr.properties.get("DICTIONARY")) != null) {
            //add dictionary entries from config variables
            String mappedValue = valImplDescr.mapping.get(value.varValue);
            boolean mapped = StringUtils.isNotBlank(mappedValue);
            // A blank mapping result falls back to the raw value, e.g. mapping "1" to "on" stores
            // "on", while an unmapped "7" stays "7".
            String symbolValue = (mapped) ? valImplDescr.mapping.get(value.varValue) : value.varValue;
            dictionary.put(value.varName, symbolValue);
          }
          String actionEntry;
          if (StringUtils.isNotBlank(actionEntry = valImplDescr.properties.get("ACTION"))) {
            //add actions found in variable description
            actionList.add(actionEntry);
          }
        }
      }
    }

    // add dictionary entries from object properties
    for (String key : configObjHelper.getConfigObject().objProperties.keySet()) {
      if (key.startsWith("$")) {
        dictionary.put(key.substring(1), configObjHelper.getConfigObject().objProperties.get(key));
      }
    }
    
    reason = "";
    //Execute actions
    for (String currentActionEntry : actionList) {
      try {
        // Actions share one dictionary, so an earlier action can leave ERROR_MESSAGE or other
        // entries for later ones.
        lastHandlingSuccess = handleAction(currentActionEntry, dictionary);
      } catch (ActionFailedException ex) {
        String msg = dictionary.get("ERROR_MESSAGE");
        if (msg != null && !msg.isEmpty()) {
          throw new RuntimeException(msg, ex);
        } else {
          throw new RuntimeException(ex);
        }
      }
      if (!lastHandlingSuccess) {
        anyHandlingFailed = true;
        // reason keeps the message from the last failing action, and a later success does not
        // clear anyHandlingFailed.
        reason = dictionary.get("ERROR_MESSAGE");
      }
    }

    // The status is STATUS_OK only if every action succeeded. With no actions the status is
    // STATUS_ERROR.
    ObjectConfigStatus.Status resultingStatus = (lastHandlingSuccess && !anyHandlingFailed) ? ObjectConfigStatus.Status.STATUS_OK : ObjectConfigStatus.Status.STATUS_ERROR;
    // A null ERROR_MESSAGE is sent as an empty string.
    performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE, resultingStatus, 100, (reason == null) ? "" : reason));
  }


  /**
   * Looks up the stored {@link DeviceCredentials} for the IP address of the given device.
   * 
   * @param device The device whose credentials are looked up
   * @return The matching {@link DeviceCredentials}, or null if none is stored
   */
  protected DeviceCredentials getSnmpConfiguration(Device device) {

    List<DeviceCredentials> snmpConfigList = UserPrefs.getTable(UserPrefs.PROPERTY_DEVICECREDENTIALS_TABLE_BASE, DeviceCredentials.class);

    DeviceCredentials result = null;

    String ipAddr = device.getIpAddr();

    // The first stored entry with an equal IP address wins.
    for (DeviceCredentials snmpConfig : snmpConfigList) {
      if (snmpConfig.getIpAddr().equals(ipAddr)) {
        result = snmpConfig;
        break;
      }
    }

    return result;
  }

  protected boolean isAlive(Process p) {
    try {
      // exitValue throws IllegalThreadStateException while the process is still running, which is
      // what this check relies on.
      p.exitValue();
      return false;
    } catch (IllegalThreadStateException e) {
      return true;
    }
  }


  /**
   * Returns either when the process exits or when the timeout has passed, without telling which,
   * so callers must check isAlive afterwards.
   */
  protected void waitFor(Process p, long timeout, TimeUnit unit) throws InterruptedException {
    long now = System.currentTimeMillis();
    while (true) {
      // With a timeout of zero this returns at once; otherwise the one-second sleep can make the
      // wait run up to a second past the timeout.
      if (System.currentTimeMillis() - now >= unit.toMillis(timeout)) {
        return;
      }
      try {
        p.exitValue();
        return;
      } catch (IllegalThreadStateException e) {
        // process still running
        Thread.sleep(1000);
      }
    }
  }

  /** Writes the stream's lines into the log and, unless console is null, onto the console too. */
  protected static StreamLogger streamLogger(InputStream in, PrintStream log, final PrintStream console) {
    // Overrides print so that each line goes through the normal log output first and then to the
    // console.
    return new StreamLogger(in, log) {
      @Override
      protected void print(String line) {
        super.print(line);
        if (console != null) {
          console.println(line);
        }
      }
    };
  }

}
