package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* Node of topology.
*/
public final class TopologyNode implements org.omg.CORBA.portable.IDLEntity
{
    /**
    * Node id of topology.
    */
    public long id = (long)0;
    /**
    * Label of topology node.
    */
    public String label = null;
    /**
    * TopologyNode functions values
    */
    public com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction[] functions = null;
    /**
    * no-args TopologyNode constructor
    */
    public TopologyNode() { }
    /**
    * TopologyNode constructor itself to set values for id,label,node function. 
    * @param _id node id
    * @param _label label of node
    * @param _functions NetworkFunctions of node
    */
    public TopologyNode(long _id, String _label, com.renvaza.ihivision.service.http.corba.httpservice.NetworkFunction[] _functions)
    {
        // Values are stored as passed. The functions array is shared with the caller, not copied.
        id = _id;
        label = _label;
        functions = _functions;
    }
}
