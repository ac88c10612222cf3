package com.renvaza.deviceMgmt.quickstart;

/**
 * The texts of the login and start panels; the same as {@link com.renvaza.deviceMgmt.utils.Utilities}.
 */
class Utilities extends com.renvaza.deviceMgmt.utils.Utilities {
}
