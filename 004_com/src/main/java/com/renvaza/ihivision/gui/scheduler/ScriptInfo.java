/*
 * Wraps a ScriptCorba (id, name, content) as a mutable GUI object and converts it back through
 * getScriptCorba. Identity depends on the purpose. keyEquals, compareTo and toString use only the
 * name, while equals and hashCode use all three fields.
 */
package com.renvaza.ihivision.gui.scheduler;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;

public class ScriptInfo implements KeyComparable, Comparable
{
	/**
	 * Id 0 with empty name and content. TaskDefinitionInfo uses it as the script of a new
	 * definition.
	 */
	public static final ScriptInfo defaultScriptInfo = new ScriptInfo(new ScriptCorba(0, "", ""));

	private long scriptID = 0;
	private String scriptName = "";
	private String content = "";

	public ScriptInfo()
	{
	}

	public ScriptInfo(ScriptCorba script)
	{
		this.scriptID = script.scriptID;
		this.scriptName = script.scriptName;
		this.content = script.content;
	}

	/**
	 * Matches on scriptName alone. A non-ScriptInfo argument (ClassCastException), a null
	 * argument, or a null name on this side (NullPointerException) is caught and yields false.
	 */
	@Override
	public boolean keyEquals(KeyComparable o)
	{
		try
		{
			ScriptInfo scriptInfo = (ScriptInfo) o;

			if (this.scriptName.equals(scriptInfo.getScriptName()))
				return true;
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

	@Override
	public int compareTo(Object o)
	{
		// Compares this name with the other's toString(), which returns its scriptName, so the
		// order is by name. A non-ScriptInfo argument throws ClassCastException.
		ScriptInfo script = (ScriptInfo) o;
		return scriptName.compareTo(script.toString());
	}

	public long getScriptID()
	{
		return scriptID;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + (int) (scriptID ^ (scriptID >>> 32));
		result = prime * result + ((scriptName == null) ? 0 : scriptName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
                    return true;
                }
		if (obj == null)
		{
                    return false;
                }
		if (getClass() != obj.getClass())
		{
                    return false;
                }
		ScriptInfo other = (ScriptInfo) obj;
		if (content == null)
		{
			if (other.content != null)
			{
                            return false;
                        }
		}
		else if (!content.equals(other.content))
		{
                    return false;
                }
		if (scriptID != other.scriptID)
		{
                    return false;
                }
		if (scriptName == null)
		{
			if (other.scriptName != null)
			{
                            return false;
                        }
		}
		else if (!scriptName.equals(other.scriptName))
		{
                    return false;
                }
		return true;
	}

	public void setScriptID(long scriptID)
	{
		this.scriptID = scriptID;
	}

	public String getScriptName()
	{
		return scriptName;
	}

	public void setScriptName(String scriptName)
	{
		this.scriptName = scriptName;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * A field-by-field copy is enough because the fields are a long and two immutable Strings.
	 */
	@Override
	public ScriptInfo clone()
	{
		ScriptInfo clone = new ScriptInfo();
		clone.scriptID = this.scriptID;
		clone.scriptName = this.scriptName;
		clone.content = this.content;
		return clone;
	}

	public ScriptCorba getScriptCorba()
	{
		ScriptCorba ret = new ScriptCorba();
		ret.scriptID = this.scriptID;
		ret.scriptName = this.scriptName;
		ret.content = this.content;
		return ret;
	}

	@Override
	public String toString()
	{
		// Returns only the name. compareTo depends on this, and so does any list display of
		// scripts.
		return scriptName;
	}

}
