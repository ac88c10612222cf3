package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Class of TopologyLink.
*/
public final class TopologyLink implements org.omg.CORBA.portable.IDLEntity
{
    /**
    * Id of link of topology.
    */
    public long id = (long)0;
    /**
    * Label of link of topology.
    */
    public String label = null;
    /**
    * Node with id1 of link of topology.
    */
    public long nodeId1 = (long)0;
    /**
    * Node with id2 of link of topology.
    */
    public long nodeId2 = (long)0;
    /**
    * No-args constructor TopologyLink. 
    */
    public TopologyLink() { }
    /**
    * TopologyLink class with set properties.
    * @param _id id of link of topology
    * @param _label label of link of topology
    * @param _nodeId1 node id1 of link of topology
    * @param _nodeId2 node id2 of link of topology
    */
    public TopologyLink(long _id, String _label, long _nodeId1, long _nodeId2)
    {
        // Values are stored as passed. Nothing here checks that nodeId1 and nodeId2 name nodes of
        // the same Topology or that they differ.
        id = _id;
        label = _label;
        nodeId1 = _nodeId1;
        nodeId2 = _nodeId2;
    }
}
