package com.renvaza.ihivision.model;

/**
 * What a task does with a result file that exists already. Saved by ordinal in TaskDefinition, so
 * the constant order must stay fixed.
 */
public enum ResultFileHandlingOption {
  NOT_SET,
  OVERWRITE,
  ADD_TIMESTAMP;
}
