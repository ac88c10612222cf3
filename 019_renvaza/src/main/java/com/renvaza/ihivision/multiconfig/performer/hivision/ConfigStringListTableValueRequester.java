package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.controller.configperformer.TableValueRequester;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the table request receiver. <br>
 * The incoming requests are  "read", "write" and "delete".<br>
 * It receives data from table representation of the data (ConfigValueRow and ConfigValueTable)
 * and writes it into the database.<br>
 * The fetched data from database will be written as strings too, but originally not stored directly
 * in this form into the database. So it is originally of int type or had a defined enum mapping.
 *
 */
public class ConfigStringListTableValueRequester implements TableValueRequester<ImplementDescription> {

  /**
   * setConfigObj must be called before any read, write or delete, since every one of them reads
   * the model status through this helper.
   */
  private ConfigObjectHelper configObjHelper = null;
  private ImplementDescription implDescription;

  /**
   * sets the given config object as object to be configured
   * @param configObj config object to be configured
   */
  public void setConfigObj(ConfigObject configObj) {
    configObjHelper = new ConfigObjectHelper(configObj);
  }

  /**
   * Sets the implementation description of this handler.
   * @param implDescription Describes the table to be displayed.
   */
  @Override
  public void setImplementDescription(ImplementDescription implDescription) {
    this.implDescription = implDescription;
  }

  /**
   * Reads the data from the StatusConfiguration.
   * <br>The original data type is int or enum and will be mapped and displayed as a string.<br>
   * The data will be read from model, type converted and mapped to a string representation.
   *
   * @param tables2Join Further tables to join; not used here.
   * @return A table containing the values in a String representation.
   */
  @Override
  public ConfigValueTable readValueTable(Map<String, ConfigValueTable> tables2Join) {
    ConfigValueTable stringListValueTable = DataContainerFactory.newConfigValueTable();

    // Get the list to be extended.
    ModelStatus ms = configObjHelper.getModelStatus();
    // A missing model status or status configuration yields an empty table rather than an error.
    if (ms == null) {
      return stringListValueTable;
    }
    StatusConfiguration sc = ms.getStatusConfiguration();
    if (sc == null) {
      return stringListValueTable;
    }

    for (int i = 0; i < sc.getStatusConfigEntryList().size(); i++) {
      StatusConfigEntry sce = sc.getStatusConfigEntryList().get(i);
      ConfigValueRow statusConfigValueRow = DataContainerFactory.newConfigValueRow();
      // go through the list of variables and feed the table with data
      for (ImplementDescriptionValue valImplDescr : implDescription) {
        // Only the Operator, RefValue and Status identifiers are filled, and any other identifier
        // is left out of the row. The operator is shown as its decimal number and the status as
        // its label.
        switch (valImplDescr.identifier) {
          case "Operator":
            statusConfigValueRow.setConfigData(new ConfigValue("Operator", Integer.toString(sce.getOperator())));
            break;
          case "RefValue":
            statusConfigValueRow.setConfigData(new ConfigValue("RefValue", sce.getRefValue()));
            break;
          case "Status":
            statusConfigValueRow.setConfigData(new ConfigValue("Status", ModelStatusUtils.getStatusLabel(sce.getStatus())));
            break;
          default:
            break;
        }
      }

      stringListValueTable.addContainer(statusConfigValueRow);
    }

    return stringListValueTable;
  }

  /**
   * Writes the data to the StatusConfiguration
   * <br>The original data type is int or enum and will be mapped and stored to the database.<br>
   * The string will be mapped to its original data type or enum representation.
   * Only some fields, which are needed, will be copied. The rest will be dropped and not converted.
   * @param valueTable Containing the data to be written to database.
   */
  @Override
  public void writeValueTable(ConfigValueTable valueTable) {

    // Get the list to be extended.
    ModelStatus ms = configObjHelper.getModelStatus();
    if (ms == null) {
      System.err.println("modelstatus: null");
      return;
    }
    List<StatusConfigEntry> newEntryList = getStatusConfigEntries(valueTable);

    // Written rows are appended as new entries. Existing equal entries are not checked, so writing
    // the same row twice stores it twice.
    StatusConfiguration sc = ms.getStatusConfiguration();
    if (sc != null) {

      for (StatusConfigEntry newEntry : newEntryList) {
        sc.add(HiVisionModel.instance().newStatusConfigEntry(newEntry.getRefValue(), newEntry.getOperator(), newEntry.getStatus()));
      }
      boolean diff = true;

      if (diff) {
        // The whole configuration is persisted and then the model status is recalculated from it.
        HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(sc);
        ms.calcStatus();
      }
    }

  }

  /**
   * Delete entries from StatusConfiguration.
   * @param valueTable Contains the data which should be deleted.
   */
  @Override
  public void deleteValueTable(ConfigValueTable valueTable) {
    ModelStatus ms = configObjHelper.getModelStatus();
    if (ms == null) {
      System.err.println("modelstatus: null");
      return;
    }

    List<StatusConfigEntry> toBeDeletedEntries = getStatusConfigEntries(valueTable);
    // Nothing to delete means no database write.
    if (toBeDeletedEntries.isEmpty()) {
      return;
    }

    StatusConfiguration sc = ms.getStatusConfiguration();
    if (sc != null) {
      List<StatusConfigEntry> currentStatusConfigEntries = sc.getStatusConfigEntryList();
      for (StatusConfigEntry toBeDelEntry : toBeDeletedEntries) {
        Iterator<StatusConfigEntry> crtEntriesIter = currentStatusConfigEntries.iterator();
        while (crtEntriesIter.hasNext()) {
          StatusConfigEntry crtEntry = crtEntriesIter.next();
          // An entry matches only when reference value, operator and status are all equal. Every
          // matching entry is removed, both from the database and from the live list, through the
          // iterator so the loop stays valid.
          if (crtEntry.getRefValue().equals(toBeDelEntry.getRefValue())
                  && crtEntry.getOperator() == toBeDelEntry.getOperator()
                  && crtEntry.getStatus() == toBeDelEntry.getStatus()) {
            HiVisionModel.instance().getDbConnection().deleteDbStatusConfigEntry(crtEntry);
            crtEntriesIter.remove();
          }
        }
      }
      // The whole configuration is written again after the deletions.
      HiVisionModel.instance().getDbConnection().writeDbStatusConfiguration(sc);
    }
  }

  /**
   * Returns a list of converted entries
   * @param valueTable Contains the data represented by strings.
   * @return list of representing StatusConfigEntries.
   */
  private List<StatusConfigEntry> getStatusConfigEntries(ConfigValueTable valueTable) {
    List<StatusConfigEntry> result = new ArrayList<>();

    for (ConfigValueRow row : valueTable.getRowIterable()) {
      // Every row must hold RefValue, Operator and Status. The operator must parse as an int, so
      // "3" becomes 3, and a non-numeric value throws NumberFormatException. The status label is
      // converted back to its int value.
      StatusConfigEntry entry = new StatusConfigEntry(
              row.getConfigData("RefValue").varValue,
              Integer.parseInt(row.getConfigData("Operator").varValue),
              ModelStatusUtils.getStatusLabelInt(row.getConfigData("Status").varValue));
      result.add(entry);

    }
    return result;
  }

}
