package com.renvaza.common.userauthorization.model;

/**
 * A change of a user's own password: the new password and, for the check, the old one.
 */
public class UserModifiedPassword
{
    private final String passwordNew;
    private final String passwordOld;

    public UserModifiedPassword(String passwordNew, String passwordOld)
    {
        this.passwordNew = passwordNew;
        this.passwordOld = passwordOld;
    }

    public String getPasswordNew()
    {
        return passwordNew;
    }

    public String getPasswordOld()
    {
        return passwordOld;
    }
}
