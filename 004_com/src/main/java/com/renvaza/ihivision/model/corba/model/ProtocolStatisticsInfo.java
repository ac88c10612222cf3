package com.renvaza.ihivision.model.corba.model;

/**
 * This class contains protocol statistics, obtained from all agents of a specific protocol.
 */
public final class ProtocolStatisticsInfo implements org.omg.CORBA.portable.IDLEntity {

    /** The name of the protocol. */
    public String protocolName = null;

    /** A list of the information, obtained from the agents. */
    public AgentProtocolStats[] agentStatistics = null;

    /**
     * Leaves both fields null; agentStatistics must be set before
     * ProtocolStatisticsInfoHelper.write(), which reads its length.
     */
    public ProtocolStatisticsInfo() {}

    public ProtocolStatisticsInfo(String protocolName, AgentProtocolStats[] agentStatistics) {
        this.protocolName = protocolName;
        this.agentStatistics = agentStatistics;
    }
}
