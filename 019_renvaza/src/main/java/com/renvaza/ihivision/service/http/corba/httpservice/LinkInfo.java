package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* IDL struct for a link info.
* 
*/
public final class LinkInfo implements org.omg.CORBA.portable.IDLEntity
{
    /**
    * Link robustness id.
    */
    public long id = (long)0;
    /**
    * Link robustness label.
    */
    public String label = null;
    /**
    * Link robustness speed.
    */
    public String speed = null;
    /**
    * Link robustness medium.
    */
    public String medium = null;
    /**
    * Link robustness duplex.
    */
    public String duplex = null;
    /**
    * Link robustness link.
    */
    public String link = null;
    /**
    * Link robustness operational state.
    */
    public String operState = null;
    /**
    * No-args constructor LinkInfo.
    */
    public LinkInfo() { }
    /**
    * Link info class constructor set.
    * @param _id link robustness id
    * @param _label link robustness label
    * @param _speed link robustness speed
    * @param _medium link robustness medium
    * @param _duplex link robustness duplex
    * @param _link link robustness link
    * @param _operState link robustness operational state 
    */
    public LinkInfo(long _id, String _label, String _speed, String _medium, String _duplex, String _link, String _operState)
    {
        // id travels as an IDL long long, so the full 64-bit Java long range survives the round
        // trip.
        id = _id;
        // All values are stored as passed. The no-arg constructor leaves every string null, so
        // fill them all before LinkInfoHelper writes the struct.
        label = _label;
        speed = _speed;
        medium = _medium;
        duplex = _duplex;
        link = _link;
        operState = _operState;
    }
}
