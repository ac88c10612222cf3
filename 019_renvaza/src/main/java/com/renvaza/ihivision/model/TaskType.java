/*
 * Kinds of task, stored by ordinal in TaskDefinition's task type.
 */
package com.renvaza.ihivision.model;

public enum TaskType {
  STANDARD,
  ADVANCED,
  IPMACPAIRCHECK,
  SAVECONFIG,
  SAVEIHP
  ;
}
