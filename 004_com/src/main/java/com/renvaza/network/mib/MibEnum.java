package com.renvaza.network.mib;

import java.util.Arrays;
import java.util.Vector;

/** „INTEGER“ enumeration.
 *
 *   One of the more interesting things to do with INTEGERS is to give special names to some of the
 * integer values. For example, for the ifAdminStatus we may wish to say that the '1' value is up, 2 is down, and
 * 3 is psuedo-down. Instead of assuming that 1 means up and 19 means homePage you can
 * make the code more robust (and easier to remember!) by assigning names to particular values
 *  (currently up(1), down(2), psuedo-down(3)).
 *
 */
public class MibEnum{

    /**
     * represents one enumvalue
     */
    public static class Entry{
        private int intValue;
        private String stringValue;
        public Entry(int value,String s){
            intValue=value;
            stringValue=s;
        }
        public String toString(){
            return ""+intValue+" \""+stringValue+"\"";
        }
        public int getIntValue() {
            return intValue;
        }
        public String getStringValue() {
            return stringValue;
        }
    }

    private Vector<Entry> entryList = new Vector<Entry>();

    public MibEnum() {
    }
    public MibEnum(Entry... entries) {
        this();
        entryList.addAll(Arrays.asList(entries));
    }
    public void addEntry(Entry entry){
        entryList.addElement(entry);
    }
    /**
     * Exact, case-sensitive comparison with the name. The thrown exception carries the text as its
     * value.
     */
    public int getEnumInt(String text) throws MibException{
        for (int i=0;i<entryList.size();i++){
        MibEnum.Entry enumObject=entryList.elementAt(i);
            if (enumObject.stringValue.equals(text)){
            return enumObject.intValue;
            }
        }
        throw MibException.singleValueException(MibException.Type.MIB_ENUM_NOT_FOUND_VALUE,text,"Mib-EnumValue not found, Value is <"+text+">");
    }
    /**
     * Returns the live vector. Changes to it change this enum.
     */
    public Vector<Entry> getEnumList(){
        return entryList;
    }
    public Vector<String> getEnumStringsAsList(){
        Vector<String> rval=new Vector<String>();
        for (int i=0;i<entryList.size();i++){
            MibEnum.Entry enumObject=entryList.elementAt(i);
            rval.addElement(enumObject.stringValue);
        }
        return rval;
    }
    /**
     * index is the enum's integer value, not a position in the list.
     */
    public String getEnumString(int index) throws MibException{
        for (int i=0;i<entryList.size();i++){
            MibEnum.Entry enumObject=entryList.elementAt(i);
            if (enumObject.intValue==index){
                return enumObject.stringValue;
            }
        }
        throw MibException.singleValueException(MibException.Type.MIB_ENUM_NOT_FOUND_INDEX,""+index,"Mib-EnumValue not found Index is "+index);
    }
    public int size(){
        return entryList.size();
    }
    public String toString(){
        return entryList.toString();
    }
}
