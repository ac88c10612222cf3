package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;

/**
 * RowDataContainer implementation for ConfigVariable objects.
 */
public class ConfigVariableRowImpl extends ConfigDataRow<ConfigVariable> implements ConfigVariableRow
{
}
