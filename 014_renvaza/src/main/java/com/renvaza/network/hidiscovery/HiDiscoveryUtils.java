package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.Ethernet_I;
import com.renvaza.network.ethernet.LLC802_2;
import com.renvaza.network.ethernet.SNAP;

import java.beans.Beans;
import java.io.IOException;
import java.util.List;

/**
 * Hidiscovery utils.
 */
public class HiDiscoveryUtils implements HiDiscoveryConstants {

    private HiDiscoveryUtils() {
    }

    public static EthernetPacket getEthernetMulticastPacket(PDU pdu) {
        return getEthernetPacket(HiDiscoveryConstants.HIDISCOVERY_MULTICAST_MACADDRESS, pdu);
    }

    /**
     * set all relevant not dynamically set fields and build a correct Packet
     *
     * @param dest
     * @param pdu
     */
    public static EthernetPacket getEthernetPacket(MacAddress dest, PDU pdu) {
        // SNAP type field and vendor id of HiDiscovery
        final SNAP snap = new SNAP(32867, 509, pdu);
        final LLC802_2 llc = new LLC802_2(snap);
        return new Ethernet_I(dest, llc).getEthernetPacket();
    }

    /**
     * get a PDU with a given serviceId from an EthernetPacket
     *
     * @param serviceId the requested service id (SERVICEID_IDENTIFICATION, ...)
     * @param packet
     * @throws IOException
     * @returns null when EthernetPacket is a request or doesn't match the
     * requested serviceId
     */
    public static PDU getPacket(int serviceId, EthernetPacket packet) throws IOException {
        // Only process response packets
        PDU pdu = (PDU) ((Ethernet_I) packet.getEthernetFrame()).getPayload();
        if (pdu.isRequest()) {
            return null;
        }

        // return the PDU only for the given service id
        if (pdu.getServiceID() != serviceId) {
            return null;
        } else {
            return pdu;
        }
    }

    public static Boolean checkSetResponseForError(PDU pdu) {
        if (pdu != null) {
            // SERVICEID_SET / SERVICETYPE_RESPONSE
            if (pdu.getServiceID() == 4 && pdu.getServiceType() == 1) {
                Boolean bRes = null;
                for (Integer attrInfo : (List<Integer>) pdu.getAttrList()) {
                    // check for errors
                    bRes = Boolean.valueOf(attrInfo.intValue() == 0);
                    if (bRes == false) {
                        break;
                    }
                }
                // only if no errors bRes is true, otherwise this value is propagated
                return bRes;
            } else {
                throw new IllegalArgumentException("Illegal PDU type (needs to be SERVICEID_SET/SERVICETYPE_RESPONSE): " + pdu);
            }
        } else {
            // nothing to check against
            return null;
        }
    }

    /**
     * extract a certain DataSet type from an HiDiscovery PDU
     *
     * @param <T> specifies type of dataset
     * @param pdu
     * @return the first matching DataSet or null
     */
    public static <T extends DataSet> T getAccessResultDataSet(PDU pdu, Class<T> dataSetClass) {
        if (pdu != null) {
            List<Object> list = pdu.getAttrList();
            for (int i = 0; i < list.size(); i++) {
                Object object = (Object) list.get(i);
                if (Beans.isInstanceOf(object, AccessResult.class)) {
                    AccessResult accessResult = AccessResult.class.cast(object);
                    DataSet dataSet = (DataSet) accessResult.getDataSet();
                    if (Beans.isInstanceOf(dataSet, dataSetClass)) {
                        return (T) dataSet;
                    }
                }
            }
        }
        return null;
    }

    /**
     * extract a certain attribute type from an HiDiscovery PDU
     *
     * @param <T> specifies type of attribute
     * @param pdu
     * @return the first matching attribute or null
     */
    public static <T extends DeviceAttribute> T getDeviceAttribute(PDU pdu, Class<T> attributeClass) {
        if (pdu != null) {
            List<Object> list = pdu.getAttrList();
            for (int i = 0; i < list.size(); i++) {
                Object object = (Object) list.get(i);
                if (Beans.isInstanceOf(object, attributeClass)) {
                    return (T) object;
                }
            }
        }
        return null;
    }
}
