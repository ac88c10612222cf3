/*
 * Holds one received trap: its generic and specific ids, enterprise OID, an ordered list of MIB
 * variables, a description, a message, the model component it belongs to and a creation timestamp.
 * Indexed value getters all delegate to the variable list, and the display name falls back to an
 * id-based string when no name has been set.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.ModelContainer;

/**
 * Creates a structure for containing the trap data including multiple MIB variables.
 */
public class Trap {

    /**
     * -1 marks generic and specific ids that have not been set yet.
     */
    private int genericId = -1;
    private Oid enterpriseOid = null;
    private int specificId = -1;
    private String trapDescription = "";
    private String trapName;
    private MibVariableList mibVariableList = new MibVariableList();
    String message = "";
    ModelContainer component = null;
    private boolean trapVarsIncorrect = false;
    /**
     * Set when the object is constructed, not taken from the trap data.
     */
    private long timestamp = System.currentTimeMillis();

    public Trap() {
    }

    public String getEnterpriseOidStr() {
        // Needs setTrapVars or setEnterpriseOid to have been called first; while the field is
        // still null this call throws NullPointerException.
        return enterpriseOid.toString();
    }
    
    public void setTrapVars(int genericId, Oid enterpriseOid, int specificId) {
        this.genericId = genericId;
        this.enterpriseOid = enterpriseOid;
        this.specificId = specificId;
    }

    public String getTrapDescription() {
        return trapDescription;
    }

    /**
     * Cuts the text so that it plus " ..." fits maxChars: with maxChars 10 and a 20-character
     * description, this gives the first 6 characters plus " ...". A shorter description, or a
     * maxChars below 4, makes substring throw, and the full text is returned instead.
     */
    public String getTrapDescription(int maxChars) {
        try 
        {
            String postFix = " ...";
            return trapDescription.substring(0, maxChars - postFix.length()) + postFix;   
        } catch (IndexOutOfBoundsException ex) {
            return this.getTrapDescription();
        }
    }
    
    public void setTrapDescription(String descr) {
        this.trapDescription = descr;
    }

    public String getTrapName() {
        // When no name is set, the id-based string from getTrapOidString is used.
        return this.trapName != null ? this.trapName : this.getTrapOidString();
    }
    
    private String getTrapOidString()
    {
        String ret = "";
        
        // Generic id 6 is the SNMPv1 enterprise-specific trap, so the name becomes the enterprise
        // OID, a dot and the specific id; any other generic id is shown as the bare number.
        if (this.genericId == 6) {
            ret = this.enterpriseOid.toString() + "." + this.specificId;
        } else {
            ret = "" + this.genericId;
        }        
        
        return ret;
    }
    
    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }
    
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public ModelContainer getComponent() {
        return component;
    }
    
    public void setComponent(ModelContainer component) {
        this.component = component;
    }
    
    public void addMibVariable(MibVariable mibVar) {
        this.mibVariableList.add(mibVar);
    }

    public MibVariableList getMibVariableList() {
        return mibVariableList;
    }

    /**
     * Each indexed getter delegates to the MIB variable list, using the same index as the order in
     * which addMibVariable was called.
     */
    public String getValue(int index) {
        return this.mibVariableList.getValue(index);
    }
    
    public String getTrimmedValue(int index) {
        return this.mibVariableList.getTrimmedValue(index);
    }
    
    public String getEnumStrValue(int index) {
        return this.mibVariableList.getEnumStrValue(index);
    }

    public int getIntValue(int index) {
        return this.mibVariableList.getIntValue(index);
    }

    public long getLongValue(int index) {
        return this.mibVariableList.getLongValue(index);
    }

    public double getFloatValue(int index) {
        return this.mibVariableList.getFloatValue(index);
    }
    
    public Oid getOid(int index) {
        return this.mibVariableList.getOid(index);
    }

    public String getOidString(int index) {
        return this.mibVariableList.getOidString(index);
    }
    
    public String getOidFromEnd(int index, int count) {
        return this.mibVariableList.getOidFromEnd(index, count);
    }
    
    public String getOidFromStart(int index, int count) {
        return this.mibVariableList.getOidFromStart(index, count);
    }

    public String getHexStrValue(int index) {
        return this.mibVariableList.getHexStrValue(index);
    }
    
    public int getNumVariables() {
        return this.mibVariableList.size();
    }
    
    public boolean isTrapVarsIncorrect() {
        return trapVarsIncorrect;
    }

    /**
     * This is a one-way flag: once set, nothing on this class clears it.
     */
    public void setTrapVarsIncorrect() {
        this.trapVarsIncorrect = true;
    }
 
    public boolean isColdStartTrap(){
       // Generic id 0 is the SNMPv1 coldStart trap.
       return genericId == 0;
    }
    
    public int getGenericId() {
        return this.genericId;
    }
    
    public void setGenericId(int genericId) {
        this.genericId = genericId;
    }
    
    public Oid getEnterpriseOid() {
        return this.enterpriseOid;
    }
    
    public void setEnterpriseOid(Oid enterpriseOid) {
        this.enterpriseOid = enterpriseOid;
    }
    
    public int getSpecificId() {
        return this.specificId;
    }
    
    public void setSpecificId(int specificId) {
        this.specificId = specificId;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
