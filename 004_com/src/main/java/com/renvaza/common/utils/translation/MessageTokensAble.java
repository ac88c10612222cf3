package com.renvaza.common.utils.translation;

import java.util.List;

/**
 * An object (mostly an exception) whose message consists of several translation tokens.
 */
public interface MessageTokensAble {

    List<String> getMessageTokens();
}
