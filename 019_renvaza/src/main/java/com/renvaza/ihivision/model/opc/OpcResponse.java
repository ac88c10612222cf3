/*
 * Pairs a value read from an OPC source with its OpcQuality, kept in public, mutable fields.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;

public class OpcResponse {
    public Object value;

    public OpcQuality quality;

    public OpcResponse(Object value, OpcQuality quality) {
        super();
        this.value = value;
        this.quality = quality;
    }
}
