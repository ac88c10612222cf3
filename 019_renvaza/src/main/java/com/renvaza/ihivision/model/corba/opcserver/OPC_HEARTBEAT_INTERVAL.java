package com.renvaza.ihivision.model.corba.opcserver;

/**
 * <p>Das OPC_HEARTBEAT_INTERVAL Interface enthält das Schlüsselwort
 * "HEARTBEAT_INTERVAL" mit einem festgelegten Wert.</p>
 */
public interface OPC_HEARTBEAT_INTERVAL {

    /**
     * <p>Der Wert des Schlüsselworts.</p>
     */
    public static final int value = 30000;


}
