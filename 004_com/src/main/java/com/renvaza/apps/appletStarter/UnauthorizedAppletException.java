/*
 * Unchecked exception carrying only a message; it can be constructed only from within this
 * package.
 */
package com.renvaza.apps.appletStarter;

public class UnauthorizedAppletException extends RuntimeException
{
    UnauthorizedAppletException(String Message)
    {
        super(Message);
    }
}
