package com.renvaza.network.snmp;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.net.InetSocketAddress;

/**
 * Exception that is raised if a login failed.
 */
public class LoginException extends java.lang.Exception
{
    /**
     * Error type for session login.
     */
    public enum Type {
        CONNECT,
        /**
         * Sending login request failed
         */
        SEND,
        /**
         * Receiving login response failed
         */
        RECEIVE,
        RUN_OUT_OF_DATA,
        /**
         * parse failed on login response
         */
        RESPONSE_PARSE_ERROR,
        /**
         * access forbidden
         */
        ACCESS_FORBIDDEN,

        /**
         * For Snmp Password change
         */
        PASSWORD_CHANGE_REQUESTED,

        /**
         * For Snmp Password change
         */
        PASSWORD_CHANGE_REFUSED

    }

    private Type		   type;
    private java.net.InetSocketAddress address;
    private AgentModel		  agentModel;

    /**
     * Constructs LoginException with error.
     *
     * @param type error type
     */
    public LoginException(Type type) {
        super();
        this.type = type;
    }

    /**
     * Constructs LoginException with error and failure reason.
     *
     * @param type type error type
     * @param exception failure reason.
     */
    public LoginException(Type type, Throwable exception) {
        super(exception);
        this.type = type;
    }

    /**
     * Constructs LoginException with error and AgentModel information.
     *
     * @param type the login error type
     * @param model model information.
     */
    public LoginException(Type type, AgentModel model) {
        this(type);
        agentModel = model;
    }

    /**
     * Constructs LoginException with error, failure reason and socket address.
     *
     * @param type type error type
     * @param exception failure reason.
     * @param address the socket address.
     */
    public LoginException(Type type, Throwable exception,
						  java.net.InetSocketAddress address) {
        super(exception);
        this.type = type;
        this.address = address;
    }

    /**
     * get error type.
     *
     * @return error type.
     */
    public Type getType() {
        return type;
    }

    /**
     * get Agent Model information.
     *
     * @return agent model.
     */
    public AgentModel getAgentModel() {
        return agentModel;
    }

    @Override
    public String toString() {
        return type.toString() + (address!=null? address: "");
    }
}
