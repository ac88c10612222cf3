/*
 * Supplies JSch with credentials for an SSH login: the old password is handed out once through
 * getPassword, and the new one answers a keyboard-interactive prompt asking for a new password.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

class KeyInterUserInfo implements UIKeyboardInteractive, UserInfo {
  String oldPwd;
  final String newPwd;

  KeyInterUserInfo(String oldPwd, String newPwd) {
    this.oldPwd = oldPwd;
    this.newPwd = newPwd;
  }

  @Override
  public String getPassphrase() {
    return null;
  }

  @Override
  public String getPassword() {
    String pw = oldPwd;
    // Clearing the field makes later calls return null, so the old password is offered only once.
    oldPwd = null;
    return pw;
  }

  @Override
  public boolean promptPassword(String message) {
    return true;
  }

  @Override
  public boolean promptPassphrase(String message) {
    return true;
  }

  @Override
  public boolean promptYesNo(String message) {
    return true;
  }

  @Override
  public void showMessage(String message) {}

  @Override
  public String[] promptKeyboardInteractive(
      String destination, String name, String instruction, String[] prompt, boolean[] echo) {
    String[] response = new String[prompt.length];
    for (int i = 0; i < prompt.length; i++) {
      response[i] = "";
      // matches needs the whole prompt, so "New password:" gets newPwd but "Retype new password:"
      // does not. Entries after the first match stay null, and null is returned if none matches.
      if (prompt[i].matches("[Nn]ew [Pp]assword:")) {
        response[i] = newPwd;
        return response;
      }
    }
    return null;
  }
}
