/*
 * Pairs one user name with one password, tried as a login.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

class UserCreds
{
    final String user, pwd;

    public UserCreds(String user, String pwd)
    {
        this.user = user;
        this.pwd = pwd;
    }
}
