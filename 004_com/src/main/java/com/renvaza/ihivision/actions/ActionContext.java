/*
 * Holds the state the commands of one run share: the agent they query, the dictionary of named
 * values they read and write, and a success flag each command overwrites.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.ihivision.psm.Agent;

public class ActionContext {
    private Agent agent;
    private Dictionary dictionary;
    private boolean successful;
    
    public ActionContext() {
    }
    
    public Agent getAgent() {
        return agent;
    }
    
    public void setAgent(Agent agent) {
        this.agent = agent;
    }
    
    public Dictionary getDictionary() {
        return dictionary;
    }
    
    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }
    
    public boolean isSuccessful() {
        return successful;
    }
    
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
    
    /**
     * Does nothing here; ActionSequence calls it after each step, and a subclass can override it
     * to observe progress.
     */
    public void progress(int progress, Throwable failure) {
    }
    
    public String resolveName(String name) throws ActionException {
        if (dictionary == null) {
            throw new ActionException(ActionException.Type.SymbolNotFound);
        }
        
        String value = dictionary.get(name);

        if (value == null) {
            // Java picks the String overload here, so the name becomes the exception message, not
            // additional info.
            throw new ActionException(ActionException.Type.SymbolNotFound, name);
        }
        
        return value;
    }
    
}
