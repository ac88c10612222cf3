package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;

import java.util.Map;

/** Base interface for Table Accessors.
 *
 *
 * @param <T_IMPL> Type-parameter for concrete implementation-specific configuration data.
 */
public interface ConfigTableAccessor<T_IMPL> {
  void setConfigObj(ConfigObject object);

  void setImplementDescription(T_IMPL implDescData);

  /**
   * The map passes in tables that have already been read, keyed by string, so they are available
   * while this table is read.
   */
  ConfigValueTable readValueTable(Map<String, ConfigValueTable> existingValueTable);

  void writeValueTable(ConfigValueTable table);

  void deleteValueTable(ConfigValueTable table);
}
