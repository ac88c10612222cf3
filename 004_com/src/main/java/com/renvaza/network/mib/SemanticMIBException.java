package com.renvaza.network.mib;

import java.util.Map;

/**
 * Represents an exception which occurs in the semantic pass of the mib parser.
 */
public class SemanticMIBException extends MibException
{
  /**
   * Type of the occurred error semantic.
   */
  private final SemanticType semanticType;

  /** The exception data map holds all values described in {@link SemanticMapKeysType}. */
  private Map<SemanticMapKeysType, String> exceptionDataMap;
  /**
   * Stays null until setOwnerMibName is called after construction.
   */
  private String ownerMibName;

  /**
   * Semantic type of this exception.
   */
  public enum SemanticType
  {
    UNDEFINED,

    ENTERPRISE_IS_NULL_FOR_TRAP_TYPE, COULD_NOT_FIND_ENTERPRISE, PARENT_IS_NULL_FOR_ATTRIBUTE, COULD_NOT_FIND_PARENT, COULD_NOT_FIND_INDEX, TEXTUAL_CONVENSION_NOT_DEFINED;
  }

  /**
   * Keys of the map passed to notFoundException. ATTRIBUTE names the attribute that could not be
   * resolved.
   */
  public enum SemanticMapKeysType
  {
    /**
     * Mandatory field if an attribute could not be resolved.
     */
    ATTRIBUTE,
    /**
     * Detailed error information which might contain multiple information.
     */
    ERROR_DETAIL;
  }

  /**
   * Creates a new instance.
   * @param message Error description.
   */
  public SemanticMIBException(String message)
  {
    super(message);
    // A message-only instance always has the UNDEFINED type.
    semanticType = SemanticType.UNDEFINED;
  }

  /**
   * Create a new instance.
   * @param   semanticType Error type of this exception.
   * @param message Error description.
   */
  public SemanticMIBException(SemanticType semanticType, String message)
  {
    super(message);
    this.semanticType = semanticType;
  }

  /**
   * Creates an instance which references only one single value.
   * @param   semanticType Error type of this exception.
   * @param   value attribute name which does not exist.
   * @param   message    error description.
   * @return  a new instance of SemanticMIBException.
   */
  public static SemanticMIBException singleValueException(SemanticType semanticType, String value, String message)
  {
    // The single name goes into the inherited value field, and exceptionDataMap stays null.
    final SemanticMIBException e = new SemanticMIBException(semanticType, message);
    e.value = value;
    return e;
  }

  /**
   * Creates an instance which references multiple values.
   * @param   semanticType Error type of this exception.
   * @param   exceptionDataMap map which holds all values described in {@link SemanticMapKeysType}
   * @param   message    error description.
   * @return  a new instance of SemanticMIBException.
   */
  static SemanticMIBException notFoundException(SemanticType semanticType,
                                                Map<SemanticMapKeysType, String> exceptionDataMap,
                                                String message)
  {
    // The map is stored as given, so later changes by the caller show through.
    final SemanticMIBException e = new SemanticMIBException(semanticType, message);
    e.exceptionDataMap = exceptionDataMap;
    return e;
  }

  /**
   * Returns the type of this exception.
   *
   * @return error type
   */
  public SemanticType getSemanticType()
  {
    return semanticType;
  }

  /**
   * Null unless the instance was created by notFoundException.
   */
  public Map<SemanticMapKeysType, String> getExceptionDataMap()
  {
    return exceptionDataMap;
  }

  public String getOwnerMibName()
  {
    return ownerMibName;
  }

  public void setOwnerMibName(final String ownerMibName)
  {
    this.ownerMibName = ownerMibName;
  }

}
