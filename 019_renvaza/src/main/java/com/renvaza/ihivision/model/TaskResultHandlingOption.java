/*
 * Three report handling choices, stored by ordinal in TaskDefinition.
 */
package com.renvaza.ihivision.model;

public enum TaskResultHandlingOption {
  REPORT_PRODUCED,
  REPORT_SUPPRESED_IF_SUCCESS,
  REPORT_SUPPRESED;
}
