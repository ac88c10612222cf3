/*
 * Defines an unchecked exception that carries a message, and three nested subclasses, one for each
 * SNMP exception value (end of MIB view, no such instance, no such object), each created with an
 * empty message.
 */
package com.renvaza.network.snmp;

public class VarBindException extends RuntimeException{

    public VarBindException(String message){
        super(message);
    }

    public static class EndOfMibViewException extends VarBindException{
        public EndOfMibViewException(){
            super("");
        }
    }

    public static class NoSuchInstanceException extends VarBindException{
        public NoSuchInstanceException(){
            super("");
        }
    }

    public static class NoSuchObjectException extends VarBindException{
        public NoSuchObjectException(){
            super("");
        }
    }
}
