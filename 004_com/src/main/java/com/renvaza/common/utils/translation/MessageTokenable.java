package com.renvaza.common.utils.translation;

/**
 * An object (mostly an exception) whose message is a translation token.
 */
public interface MessageTokenable {

    String getMessageToken();
}
