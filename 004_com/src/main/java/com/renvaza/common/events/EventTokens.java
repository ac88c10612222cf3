package com.renvaza.common.events;

/** constants which are used often in message texts */
public final class EventTokens
{
  /**
   * Prevent object creation.
   */
  private EventTokens()
  {
    // Thrown even when the constructor is reached through reflection.
    throw new AssertionError("No EventTokens instances allowed");
  }
    
  public static final String DEVICE = "${DEVICE}";
  /**Constant for the component of a kernel event.*/
  public static final String KERNEL_EVENT = "EVENT_KERNEL";
  /**Constant for the component of a GUI event.*/
  public static final String GUI_EVENT = "EVENT_GUI";
  public static final String HOST_NAME = "${HOST_NAME}";
  public static final String KERNEL_RESTART_TRIGGERED = "KERNEL_RESTART_TRIGGERED";
  public static final String KERNEL_STOPPED = "KERNEL_STOPPED";
  public static final String REFRESH_DEVICE_ACTION = "${EVENT_USER_ACTION_REFRESH_DEVICE}";
  /**
   * Evaluates to "${EVENT_USER_ACTION_REFRESH_DEVICE}. ${DEVICE}: ".
   */
  public static final String REFRESH_DEVICE_MESSAGE =  REFRESH_DEVICE_ACTION + ". " + DEVICE + ": ";
  
  public static final String LOGIN_MESSAGE = "${OEM_IHV_PRODUCT_NAME_DISPLAY} Login";
  public static final String LOGOUT_MESSAGE = "${OEM_IHV_PRODUCT_NAME_DISPLAY} Logout";
  public static final String FAILED_SUFFIX = ": ${FAILED} /";
  /**
   * Repeats the LOGIN_MESSAGE literal instead of reusing it, so change both together. The result
   * is "... Login: ${FAILED} /".
   */
  public static final String LOGIN_FAILED_MESSAGE = "${OEM_IHV_PRODUCT_NAME_DISPLAY} Login"+FAILED_SUFFIX;

  public static final String USER = "${USER}";
}
