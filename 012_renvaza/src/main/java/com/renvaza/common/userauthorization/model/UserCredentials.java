package com.renvaza.common.userauthorization.model;

/**
 * The name and password with which a user logs in.
 */
public class UserCredentials
{
    private final String name;
    private final String password;

    public UserCredentials(String name, String password)
    {
        this.name = name;
        this.password = password;
    }

    public String getName()
    {
        return name;
    }

    public String getPassword()
    {
        return password;
    }
}
