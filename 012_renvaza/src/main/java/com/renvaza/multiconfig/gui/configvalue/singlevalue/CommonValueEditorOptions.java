/*
 * Adds to a common value editor ways to add, remove and merge option values and to set
 * editability.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import java.util.Map;

public interface CommonValueEditorOptions extends CommonValueEditor {

   void addOptionValue(String option, String value);

   void removeOptionValue(String value);

   void mergeOptionValues(Map<String, String> oldOptionValuesInUse);

   void setEditable(boolean editable);

}
