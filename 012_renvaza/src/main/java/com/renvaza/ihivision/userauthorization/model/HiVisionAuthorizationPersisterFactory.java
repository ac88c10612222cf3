/*
 * Maps a stored permission string back to one of the permission constants for the shared persister
 * factory.
 */
package com.renvaza.ihivision.userauthorization.model;

import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.persistence.AuthorizationPersisterFactory;

/**
 * Implementation of the factory, suitable for CM.
 */
public class HiVisionAuthorizationPersisterFactory extends AuthorizationPersisterFactory {

    @Override
    public IAuthorizationPermission getPermission(final String theLabel) {
        // Enum.valueOf matches the constant name, such as "EditMode", not the getLabel value such
        // as "TOOLBAR_EDITMODE". An unknown name throws IllegalArgumentException and null throws
        // NullPointerException.
        return HiVisionAuthorizationPermissions.valueOf(theLabel);
    }
}
