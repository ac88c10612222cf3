/*
 * Sub-resource for the RESTCONF data path; RestconfImpl.getRestconfData creates a new one for each
 * request. Each annotated method matches a path segment of the form module:node, such as
 * ietf-network:networks, and returns a new JAX-RS sub-resource. The constants hold module
 * prefixes, media types and the YANG module path that ResourceMapper also uses.
 */
package com.renvaza.ihivision.service.http.services.restconf;

import com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.impl.InteractionLogImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.network.impl.NetworksImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.ietf.yang.library.impl.ModulesStateImpl;
import com.renvaza.ihivision.service.http.services.restconf.data.tsn.uni.impl.TsnUniImpl;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Path;

public class RestconfDataImpl
{
    public static final String NS_IETF_NETWORK = "ietf-network";
    public static final String NS_IETF_NETWORK_TOPOLOGY = "ietf-network-topology";
    public static final String NS_L2_TOPOLOGY = "l2-unicast-topology";
    public static final String NS_LLDP_TOPOLOGY = "ieee802-dot1ab-lldp-topology";
    public static final String NS_IETF_YANG_LIBRARY = "ietf-yang-library";
    public static final String NS_TSN_UNI = "draft-tsn-uni";
    public static final String NS_Qbv_NB = "draft-qbv";
    public static final String NS_HM_TSN = "hm-tsn";

    /**
     * It begins and ends with a slash, so ResourceMapper can append file names directly.
     */
    public static final String PATH_YANG_MODULES = "/.well-known/yang-modules/";
    public static final String MEDIATYPE_XRD_XML = "application/xrd+xml";
    public static final String MEDIATYPE_YANGDATA_JSON = "application/yang-data+json";
    public static final String XMLNS_XRD10 = "http://docs.oasis-open.org/ns/xri/xrd-1.0";
    public static final String YANG_LIBRARY_VERSION = "2016-06-21";

    // Modules
    @Path(NS_IETF_NETWORK + ":networks")
    public NetworksImpl ietfNetworks()
    {
        // The topology is regenerated and re-sorted by ResourceMapper on every request to this
        // path.
        return new NetworksImpl(ResourceMapper.getNetworks());
    }

    @Path(NS_IETF_YANG_LIBRARY + ":" + "modules-state")
    public ModulesStateImpl ietfYangLibrary()
    {
        return new ModulesStateImpl(ResourceMapper.getModulesState());
    }

    @Path(NS_TSN_UNI + ":" + "tsn-uni")
    public TsnUniImpl tsnUni()
    {
        return new TsnUniImpl();
    }

    @Path(NS_HM_TSN + ":" + "interaction-log")
    public InteractionLogImpl interactionLog()
    {
        return new InteractionLogImpl();
    }

    // Tools:
    public static <E> Map<String, E> wrapWithLabel(String label, E wrappedObject)
    {
        // Returns a new single-key map. A null wrappedObject still leaves the label present,
        // mapped to null, because HashMap allows null values. For example, the label
        // hm-tsn:interaction-log serialises to a JSON object with that one key.
        Map<String, E> map = new HashMap<>();
        map.put(label, wrappedObject == null ? null : wrappedObject);

        return map;
    }
}
