package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Used Topology.
*/
public final class Topology implements org.omg.CORBA.portable.IDLEntity
{
    /**
    * Label of topology value.
    */
    public String label = null;
    /**
    * Node array of topology nodes.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode[] nodes = null;
    /**
    * Link array of topology links.
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink[] links = null;
    /**
    * No-args constructor for topology.
    */
    public Topology() { }
    /**
    * Topology constructor setting label, nodes and links.
    * @param _label topology label
    * @param _nodes topology nodes
    * @param _links topology links
    */
    public Topology(String _label, com.renvaza.ihivision.service.http.corba.httpservice.TopologyNode[] _nodes, com.renvaza.ihivision.service.http.corba.httpservice.TopologyLink[] _links)
    {
        // Both arrays are kept by reference. TopologyHelper.write reads their lengths, so pass
        // empty arrays, not null, when there are no nodes or links.
        label = _label;
        nodes = _nodes;
        links = _links;
    }
}
