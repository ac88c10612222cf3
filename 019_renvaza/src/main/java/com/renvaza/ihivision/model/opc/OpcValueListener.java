/*
 * Callback contract for receiving a tag path's new value together with its OPC quality.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;

/*****************\
| OPC VALUE LISTENER |
\*****************/

public interface OpcValueListener {
    public void opcValueChanged(String path, Object value, OpcQuality quality);
}
