package com.renvaza.common.userauthorization.persistence;

/**
 * Stores the user management configuration.
 */
public interface IAuthorizationPersister
{
    void save();
}
