/*
 * CORBA struct holding an int action type and six strings for an executable, its parameters,
 * sender, recipient, service and sound file. The strings start null and the action type starts at
 * zero.
 */
package com.renvaza.ihivision.model.corba.project;

public final class DummyEventAction implements org.omg.CORBA.portable.IDLEntity{
	
    public int actionType = 0;
    public String executable = null;
    public String parameters = null;
    public String sender = null;
    public String recipient = null;
    public String service = null;
    public String soundFile = null;

    public DummyEventAction(){
    	
    }

    /**
     * Copies each argument straight into the matching field, without any checks.
     */
    public DummyEventAction (int _actionType, String _executable, String _parameters, String _sender, String _recipient, String _service, String _soundFile)
    {
        actionType = _actionType;
        executable = _executable;
        parameters = _parameters;
        sender = _sender;
        recipient = _recipient;
        service = _service;
        soundFile = _soundFile;
    }

}
