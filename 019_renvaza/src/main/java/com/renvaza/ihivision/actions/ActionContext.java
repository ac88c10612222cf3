package com.renvaza.ihivision.actions;

import com.renvaza.ihivision.psm.Agent;

/**
 * Shared state passed to every command of a sequence: the agent, the variable dictionary and the
 * last success flag.
 */
public class ActionContext
{
    private Agent agent;
    private Dictionary dictionary;
    private boolean successful;

    /**
     * @return the agent
     */
    public Agent getAgent()
    {
        return agent;
    }

    /**
     * @param agent the agent to set
     */
    public void setAgent(Agent agent)
    {
        this.agent = agent;
    }

    /**
     * @return the dictionary
     */
    public Dictionary getDictionary()
    {
        return dictionary;
    }

    public void setDictionary(Dictionary dictionary)
    {
        this.dictionary = dictionary;
    }

    /**
     * @return the successful
     */
    public boolean isSuccessful()
    {
        return successful;
    }

    /**
     * @param successful the successful to set
     */
    public void setSuccessful(boolean successful)
    {
        this.successful = successful;
    }

    /**
     * Does nothing here; subclasses may override it. ActionSequence calls it after each action
     * that did not stop the sequence.
     */
    public void progress(int progressPercentage, Throwable error)
    {
        // hook method
    }

    /**
     * Throws SymbolNotFound when no dictionary is set, or when the name has no value in it.
     */
    public String resolveName(String symbolName) throws ActionException
    {
        if (dictionary == null)
        {
            throw new ActionException(ActionException.Type.SymbolNotFound);
        }

        String symbolValue = dictionary.get(symbolName);
        if (symbolValue == null)
        {
            throw new ActionException(ActionException.Type.SymbolNotFound, symbolName);
        }

        return symbolValue;
    }
}
