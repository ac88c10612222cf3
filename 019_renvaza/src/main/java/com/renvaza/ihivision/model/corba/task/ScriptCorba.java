package com.renvaza.ihivision.model.corba.task;

/**
 * Definition for one script.
 */
public final class ScriptCorba
    implements org.omg.CORBA.portable.IDLEntity
{        
    /** ID of the script. */
	public long scriptID = (long)0;

    /** Name of the script. */
	public String scriptName = null;

    /** Content of the script. */
	public String content = null;

    /**
     * Starts with scriptID 0 and with null scriptName and content.
     */
    public ScriptCorba ()
    {
    } 

    /**
     * Stores the values as given; the strings may be null.
     */
    public ScriptCorba (long _scriptID, String _scriptName, String _content)
    {
        scriptID = _scriptID;
        scriptName = _scriptName;
        content = _content;
    }

}
