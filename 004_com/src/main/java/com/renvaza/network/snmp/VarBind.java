package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Comparator;

/**
 * Pairs an Oid with a payload limited to the types accepted by checkClass. The payload may be
 * null. The three exception markers are single shared instances, compared by identity.
 */
public class VarBind implements Serializable,Cloneable {

    /**
     * A comparator for ordering varbinds in ascending order
     * according to their oid
     */
    public static final Comparator OID_COMPARATOR = new Comparator() {

        /**
         * Compares two varbinds by their oids.
         * @param varBind the Object to be compared
         * @param varBind2 the Object to be compared to
         * @return -1 if the first varbinds oid is less than the
         *              second one's, 0 if they are equal, otherwise 1.
         */
        public int compare(Object varBind, Object varBind2) {
            // Oid.compareTo orders as isLessThen does; equal oids give 0.
            return ((VarBind) varBind).getOid().compareTo(((VarBind) varBind2).getOid());
        }
    };

    /**
     * Constants if the value is <TT>NO_SUCH_INSTANCE</TT>
     */
    public static final Object NO_SUCH_INSTANCE = new NoSuchInstance();
    /**
     * Constants if the value is <TT>NO_SUCH_OBJECT</TT>
     */
    public static final Object NO_SUCH_OBJECT = new NoSuchObject();
    /**
     * Constants if the value is <TT>END_OF_MIB_VIEW</TT>
     */
    public static final Object END_OF_MIB_VIEW = new EndOfMibView();

    /**
     * The varbinds OID of this object.
     */
    private Oid oid;
    /**
     * The varbinds value.
     */
    private Object payLoad;

    /**
     * Determines if the given value is one of the exception values
     * <TT>NO_SUCH_INSTANCE</TT>, <TT>NO_SUCH_OBJECT</TT> or <TT>END_OF_MIB_VIEW</TT>.
     * @param value the value to check
     * @return <code>true</code> if the value is an exception value
     */
    public static boolean isExceptionValue(Object value){
        // Identity comparison works because the marker classes are private and only these three
        // instances are created in this class.
        return value == NO_SUCH_INSTANCE || value == NO_SUCH_OBJECT || value == END_OF_MIB_VIEW;
    }

    /**
     * This class represents the <code>END_OF_MIB_VIEW</code> value.
     */
    private static class EndOfMibView implements Serializable{
        private Object readResolve(){
            return END_OF_MIB_VIEW;
        }
        /**
         * Overrides the default toString() output.
         * @return a simple descriptive string
         */
        public String toString(){
            // Keeps the name from "$" onward, including the "$" itself. A name ending in
            // "VarBind$EndOfMibView" yields "$EndOfMibView".
            String fullName = this.getClass().getName();
            return fullName.substring(fullName.indexOf("$"));
        }
    }

    /**
     * This class represents the <code>NO_SUCH_INSTANCE</code> value.
     */
    private static class NoSuchInstance implements Serializable{
        private Object readResolve(){
            return NO_SUCH_INSTANCE;
        }
        /**
         * Overrides the default toString() output.
         * @return a simple descriptive string
         */
	    public String toString() {
            // Same scheme as EndOfMibView, yielding "$NoSuchInstance".
            String fullName = this.getClass().getName();
            return fullName.substring(fullName.indexOf("$"));
	    }
    }

    /**
     * This class represents the <code>NO_SUCH_OBJECT</code> value.
     */
    private static class NoSuchObject implements Serializable {
        private Object readResolve(){
            return NO_SUCH_OBJECT;
        }
        /**
         * Overrides the default toString() output.
         * @return a simple descriptive string
         */
	public String toString() {
            // Same scheme, yielding "$NoSuchObject".
            String fullName = this.getClass().getName();
            return fullName.substring(fullName.indexOf("$"));
    	}
    }


    //Konstruktoren

    /**
     * Creates a new instance of the VarBind.
     * @param oid the varbinds <code>Oid</code>
     */
    public VarBind(Oid oid){
        // The payload stays null until setValue is called.
        this.setOid(oid);
    }


    /**
     * Creates a new instance of the VarBind.
     * @param oid the varbinds <code>Oid</code>
     * @param payLoad the varbinds value
     * @throws IllegalArgumentException if the payLoad object's class is not supported.
     */
    public VarBind(Oid oid,Object payLoad) throws IllegalArgumentException{
        this.setOid(oid);
        this.setValue(payLoad);
    }

	/**
     * Determines if the value is <TT>END_OF_MIB_VIEW</TT>.
     * @return <code>true</code> if this varbinds value is <TT>END_OF_MIB_VIEW</TT>;
     *			otherwise <code>false</code>.
     */
    public boolean isEndOfMibView(){
        // The marker classes do not override equals, so this is an identity check against the
        // constant.
        return END_OF_MIB_VIEW.equals(payLoad);
    }


    /**
     * Determines if the value is <TT>NoSuchInstance</TT>.
     * @return <code>true</code> if this varbinds value is <TT>NO_SUCH_INSTANCE</TT>;
     *			otherwise <code>false</code>.
     */
   public boolean isNoSuchInstance(){
        return NO_SUCH_INSTANCE.equals(payLoad);
    }

    /**
     * Determines if the value is <TT>NoSuchObject</TT>.
     * @return <code>true</code> if this varbinds value is <TT>NO_SUCH_OBJECT</TT>;
     *			otherwise <code>false</code>.
     */
    public boolean isNoSuchObject(){
        return NO_SUCH_OBJECT.equals(payLoad);
    }



    /**
     * Determines if plain strings are accepted as payLoad.
     * @return always <code>false</code>
     */
    private static boolean isStringAllowed(){
    	// Because this returns false, a plain String payload fails checkClass. Text must be
    	// supplied as an OctetString.
    	return false;
    }



    /**
     * Sets the payLoad
     * @param payLoad the value to be set
     * @throws IllegalArgumentException if the payLoad object's class is not supported.
     */
    public final void setValue(Object payLoad) throws IllegalArgumentException{
        // Null skips the class check and is stored as is.
        if (payLoad != null){
            checkClass(payLoad);
            this.payLoad = payLoad;
        }else{
            this.payLoad = null;
        }
    }

    /**
     * Checks the payLoad's class.
     * @param payLoad the value to be set
     * @throws IllegalArgumentException if the payLoad object's class is not supported.
     */
    public static void checkClass(Object payLoad) throws IllegalArgumentException{
        // Every type accepted here needs its own branch in getASN1Name, or that method reaches its
        // final else. Null is accepted.
        if (	(payLoad instanceof Integer)
        	||  (payLoad instanceof OctetString)
        	||	(payLoad instanceof Counter)
        	||	(payLoad instanceof Counter64)
        	||	(payLoad instanceof Gauge)
        	||	(payLoad instanceof TimeTicks)
           	||	(payLoad instanceof Oid)
            ||  (payLoad instanceof InetAddress)
            || 	(payLoad instanceof EndOfMibView)
            ||  (payLoad instanceof NoSuchInstance)
            ||  (payLoad instanceof NoSuchObject)
            ||  payLoad == null
            ||	(isStringAllowed() && payLoad instanceof String)
        ){
            //if ok do nothing;
        }else{
            // The payload is non-null here, because null passes the check above.
            throw new IllegalArgumentException("Invalid classtype for VarBind: "+payLoad.getClass().getName());
        }
    }

    //******************************getter***********************************************************************************

    /**
     * Gets the varbinds value as <code>Object</code>.<BR>
     * @return the varbinds value
     */
    public Object getValue() {
        return payLoad;
    }

    /**
     * Gets the varbinds value as <code>Oid</code>.<BR>
     * @return	the varbinds value cast to <code>Oid</code>.
     */
    public Oid getOidValue() {
        // These typed getters only cast. A payload of another type throws ClassCastException, and
        // a null payload returns null.
        return (Oid) payLoad;
    }

    /**
     * Gets the varbinds value as <code>InetAddress</code>.<BR>
     * @return	the varbinds value cast to <code>InetAddress</code>.
     */
    public InetAddress getInetAddressValue(){
        return (InetAddress) payLoad;
    }

    /**
     * Gets the varbinds value as <code>OctetString</code>.<BR>
     * @return	the varbinds value cast to <code>OctetString</code>.
     */
    public OctetString getOctetStringValue(){
        return (OctetString) payLoad;
    }

    /**
     * Gets the varbinds value as <code>Integer</code>.<BR>
     * @return	the varbinds value cast to <code>Integer</code>.
     */
    public Integer getIntegerValue(){
        return (Integer) payLoad;
    }

    /**
     * Gets the varbinds value as <code>TimeTicks</code>.<BR>
     * @return	the varbinds value cast to <code>TimeTicks</code>.
     */
    public TimeTicks getTimeTicksValue(){
        return (TimeTicks) payLoad;
    }

    /**
     * Gets the varbinds value as <code>Gauge</code>.<BR>
     * @return	the varbinds value cast to <code>Gauge</code>.
     */
    public Gauge getGaugeValue(){
        return (Gauge) payLoad;
    }

    /**
     * Gets the varbinds value as <code>Counter</code>.<BR>
     * @return	the varbinds value cast to <code>Counter</code>.
     */
    public Counter getCounterValue(){
        return (Counter) payLoad;
    }

    /**
     * Gets the varbinds <code>Oid</code>.<BR>
     * @return	the varbinds Oid.
     */
    public Oid getOid(){
        return oid;
    }

    /**
     * Sets the varbinds <code>Oid</code>.<BR>
     * @param oid	the varbinds new Oid.
     */
    public final void setOid(Oid oid){
        this.oid =  oid;
    }

    /**
     * Gets a copy of this VarBind with a cloned Oid and the same value.
     * @return a copy of this VarBind.
     */
    public Object clone(){
        // Only the oid is cloned; both copies share the payload object. A VarBind with a null oid
        // throws NullPointerException here.
        VarBind o = new VarBind((Oid) oid.clone());
        o.payLoad = payLoad;
        return o;
    }


    //**************************************************************************************************************


    public String getValueAsString()throws VarBindException{
        return getValueAsString(payLoad);
    }

    /**
     * Returns the value of the varbind as a string representation.
     * @param value the value object
     * @throws IllegalArgumentException if the payLoad object's class is not supported.
     * @throws VarBindException if the value is an exception value
     * @return the string representation of the value.
     */
    public static String getValueAsString(Object value)throws IllegalArgumentException,VarBindException{
        // A null value yields a null result, not the text "null".
        String sValue = null;
        if (value != null){
            // The check runs first, so an unsupported type raises IllegalArgumentException before
            // any marker can raise VarBindException.
            checkClass(value);
            if (value instanceof EndOfMibView){
                throw new VarBindException("EndOfMibView");
            }else if (value instanceof NoSuchInstance){
                throw new VarBindException("NoSuchInstance");
            }else if (value instanceof NoSuchObject){
                throw new VarBindException("NoSuchObject");
            }else if (value instanceof InetAddress){
                sValue = ((InetAddress)value).getHostAddress();
            }else if (value instanceof OctetString){
                // OctetString values are rendered as hex, not as text.
                sValue = ((OctetString)value).toHexString();
            }else{
                sValue = value.toString();
            }
        }
        return sValue;
    }

    /**
     * Returns the ASN1 name for a specific object type.
     * @param payLoad a valid VarBind payLoad
     * @throws IllegalArgumentException if the payLoad class is not defined in ASN1 SNMP definition.
     * @return the name of the ASN1 type
     */
    public static String getASN1Name(Object payLoad)throws IllegalArgumentException{
        // Unsupported classes are rejected here, so the final else is reached only if a type
        // passes checkClass but has no branch below.
        checkClass(payLoad);
        if (payLoad == null){
            return "NULL";
        }else if (payLoad instanceof Integer) {
        	return "INTEGER";
        }else if (payLoad instanceof OctetString) {
        	return "OCTET STRING";
        }else if (payLoad instanceof Oid) {
        	return "OBJECT IDENTIFIER";
        }else if (payLoad instanceof TimeTicks) {
        	return "TimeTicks";
        }else if (payLoad instanceof Counter) {
        	return "Counter";
    	}else if (payLoad instanceof InetAddress) {
        	return "IpAddress";
        }else if (payLoad instanceof Gauge) {
            return "Gauge";
        }else if (payLoad instanceof Counter64) {
	        return "Counter64";
        }else if (payLoad.equals(END_OF_MIB_VIEW)){
        	return "EndOfMibView";
    	}else if (payLoad.equals(NO_SUCH_INSTANCE)){
        	return "NoSuchInstance";
    	}else if (payLoad.equals(NO_SUCH_OBJECT)){
        	return "NoSuchObject";
        }else{
            throw new RuntimeException("Check source, because exception should be thrown at checkClass-method");
        }
    }

    /**
     * Overrides the default toString() output.
     * @return a simple descriptive string
     */
    public String toString() {
        StringBuffer info = new StringBuffer("Oid: ");
        info.append(this.oid);
        if (payLoad != null){
            String value = null;
            try {
                // Marker payloads throw VarBindException here. The marker's name is then appended
                // after the oid instead of a value. A null payload prints only the oid.
                value = getValueAsString();
                info.append(", Value: ").append(value).append(", ").append(payLoad.getClass());
            } catch (VarBindException e) {
                info.append(" ").append(e.getMessage());
            }
        }
        return info.toString();
    }




}
