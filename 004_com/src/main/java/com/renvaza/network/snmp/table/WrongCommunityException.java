package com.renvaza.network.snmp.table;

/**
 * A request came with a community that the agent does not know.
 */
public class WrongCommunityException extends Exception {

    private static final long serialVersionUID = 1L;
}
