package com.renvaza.ihivision.model;

/**
 * Property type constants.
 */
public interface PropertyTypeConstants {

  /**
   * String property type.
   */
  public final static int PT_STRING = 1;
  
  /**
   * String ip address property type.
   */  
  public final static int PT_IP_ADDRESS = 2;

  /**
   * String MAC address property type.
   */  
  public final static int PT_MAC_ADDRESS = 3;
  
  /**
   * Enum property type.
   */  
  public final static int PT_ENUM = 4;

	/**
   * Number property type.
   */  
  public final static int PT_INT = 5;

  /**
   * Float property type.
   */  
  public final static int PT_FLOAT = 6;
  
  /**
   * Container property type.
   */  
  public final static int PT_CONTAINER = 7;  

  /**
   * String list property.
   */  
  public final static int PT_STRING_LIST = 8;

  
  //TODO synchronize with psm definition in subject ..
 
  /**
   * Category of specified property is not used (default).
   */  
  public final static int CATEGORY_NONE = 0;

  /**
   * Specified property belongs to category SECURITY.
   */  
  public final static int CATEGORY_SECURITY = 1;

  /**
   * Specified property belongs to category PoE.
   */  
  public final static int CATEGORY_POE = 2;

  /**
   * last category.
   */  
  public final static int CATEGORY_LAST = 3;

  /**
   * Category label for each category.
   */  
  public final static String[] CATEGORY_LABEL = {"NONE", "SECURITY", "POE"};
  
}
