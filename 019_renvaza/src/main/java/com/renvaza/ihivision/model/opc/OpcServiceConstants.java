/*
 * Holds shared names for the OPC service: its naming-service entry and the parameter keys for
 * enabling it, tag writes, secure CORBA and the UA server's HTTP and HTTPS ports.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.ihivision.IndHiVisionConstants;

public interface OpcServiceConstants {
    public static final String OPCSERVICE_NAME = "OpcService";

    /**
     * Built as the shared COSNAME_PREFIX followed by "OpcService".
     */
    public static final String COSNAME_OPCSERVICE = IndHiVisionConstants.COSNAME_PREFIX + OPCSERVICE_NAME;

    public static final String OPC_ENABLED_PARAMETER_NAME = "OpcEnabled";

    public static final String OPC_TAG_WRITE_ENABLED_PARAMETER_NAME = "OpcTagValueWriteEnabled";

    public static final String OPC_SECURE_CORBA_PARAMETER_NAME = "OpcSecureCorba";

    public static final String OPC_UASERVER_HTTP_PORT_PARAMETER_NAME = "OpcUaServerHttpPort";

    public static final String OPC_UASERVER_HTTPS_PORT_PARAMETER_NAME = "OpcUaServerHttpsPort";

    /**
     * Given in milliseconds, so 30000 is 30 seconds.
     */
    public static final long OPC_MAX_CB_FAILURE_TIME_DEFAULT = 30000L;

}
