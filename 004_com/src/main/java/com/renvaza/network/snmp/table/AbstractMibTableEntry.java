/*
 * Base class for one table row that keeps the row's Oid index, an extension-error flag and a
 * lazily created PropertyChangeSupport, and routes its many typed getters and writeValue overloads
 * into a few core calls. Reads go through getValue, which calls getValue2 and maps NoSuchObject
 * and NoSuchInstance exceptions to null; the typed getters only cast that result. Writes are
 * turned step by step into lists and end in writeValue(List, List, Integer, Integer). Table-wide
 * data such as attribute names and the row-status attribute come from getMibTable().
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.MIBValue;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AbstractMibTableEntry implements MibTableEntry {

  /**
   * Oid instance suffix that identifies this row within its table; it stays null after the
   * no-argument constructor until setIndex is called.
   */
  private Oid index;
  /**
   * PropertyChangeSupport of this entry, created lazily by
   * getPropertyChangeSupport().
   */
  protected PropertyChangeSupport changes = null;
  /**
   * Flag for the handling of MIB-Extension errors.
   */
  protected boolean extensionErrorHandling = true;

  public Oid getIndex() {
    return index;
  }

  void setIndex(Oid index) {
    this.index = index;
  }

  public AbstractMibTableEntry(Oid index) {
    setIndex(index);
  }

  public AbstractMibTableEntry() {
  }

  @Override
  public void setExtensionErrorHandling(boolean value) {
    extensionErrorHandling = value;
  }

  @Override
  public boolean isExtensionErrorHandling() {
    return extensionErrorHandling;
  }

  @Override
  public void addPropertyChangeListener(String propertyName,
          PropertyChangeListener listener) {
    getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    getPropertyChangeSupport().addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(String propertyName,
          PropertyChangeListener listener) {
    getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
  }

  /**
   * Builds a debug text of the index line followed by one "AttrName: ..., Value: ..." part per
   * attribute of the table.
   */
  String dumpEntry() {
    StringBuilder sb = new StringBuilder();
    sb.append("Index: ").append(getIndex()).append("\n");
    // Only getAttributeNames is used, so the index attributes that getAllAttributeNames would add
    // are not listed.
    for (int i = 0; i < getMibTable().getAttributeNames().length; i++) {
      MibAttribute attr = Mib.getMib().getAttribute(getMibTable().getAttributeNames()[i]);
      sb.append("AttrName: ").append(attr.getName()).append(", ");
      sb.append("Value: ");
      try {
        // Formats with the MIB syntax's display hint and enum names; if the attribute is not an
        // ObjectType or the conversion throws, the catch falls back to the raw value's string
        // form.
        Syntax syntax = ((ObjectType) attr).getSyntax();
        Object o = getValue(attr.getName());
        sb.append(syntax.convertAsn1Object2String(o, Syntax.Format.displayHintAndEnumFormat, null));
      } catch (Exception ex) {
        sb.append(getValue(attr.getName().toString()));
      }

    }
    return sb.toString();
  }

  /**
   * Returns the <b>PropertyChangeSupport</b> object of this entry. If the
   * internal member variable <i>changes</i> is <code>null</code>, the field
   * gets initialized with a new <b>PropertyChangeSupport</b> object before it
   * is returned to the requester.
   *
   * @see PropertyChangeSupport#PropertyChangeSupport(Object) How to create the
   * <b>PropertyChangeSupport</b> object.
   */
  protected PropertyChangeSupport getPropertyChangeSupport() {
    // Created on first use with this entry as the event source, so entries that never get a
    // listener never allocate one.
    if (changes == null) {
      changes = new PropertyChangeSupport(this);
    }
    return (changes);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    getPropertyChangeSupport().removePropertyChangeListener(listener);
  }

  /**
   * Returns the value of the attribute <code>attrName</code>. This is the same
   * as getValue(String).
   *
   * @see #getValue(String)
   */
  public Object getAttributeValue(
          String attrName) throws AttributeNotDefinedException {
    return getValue(attrName);
  }

  /**
   * Returns the value of the attribute as Gauge.
   */
  public Gauge getGaugeValue(
          String attrName) throws AttributeNotDefinedException {
    // Each typed getter returns null when getValue does and throws ClassCastException if the
    // stored value has another type.
    return (Gauge) getValue(attrName);
  }

  /**
   * Returns the value of the attribute as Counter64.
   */
  @Override
  public Counter64 getCounter64Value(String attrName) throws AttributeNotDefinedException {
    return (Counter64) getValue(attrName);
  }

  /**
   * Returns the value of the attribute as Counter.
   */
  @Override
  public Counter getCounter32Value(String attrName) throws AttributeNotDefinedException {
    return (Counter) getValue(attrName);
  }

  /**
   * Returns the value of the attribute as Integer.
   */
  public Integer getIntegerValue(String attrName) throws AttributeNotDefinedException {
    return (Integer) getValue(attrName);
  }

  /**
   * Returns the value of the attribute as OctetString.
   */
  public OctetString getOctetStringValue(String attrName) throws AttributeNotDefinedException {
    return (OctetString) getValue(attrName);
  }

  /**
   * Returns the value of the attribute as Oid.
   */
  public Oid getObjectIdentifierValue(String attrName) throws AttributeNotDefinedException {
    return (Oid) getValue(attrName);
  }

  @Override
  @a
  public void writeValue(TableEntryList list) throws InterruptedException, com.renvaza.network.snmp.table.AttributeNotDefinedException, SnmpException {
    // Null timeout and retries are passed on unchanged to the four-argument write.
    writeValue(list.getNameList(), list.getValueList(), (Integer) null, (Integer) null);
  }

  /**
   * Write the value of a MibElement into the System. The value is specified by
   * the attribute name and value of the MIBValue.
   *
   * @param v name and value of the attribute to write
   * @throws AttributeNotDefinedException
   */
  @a
  public void writeValue(MIBValue v) throws InterruptedException, com.renvaza.network.snmp.table.AttributeNotDefinedException, SnmpException {
    // writeValue(String, Object) wraps the pair into one-element arrays, the array form adds null
    // timeout and retries, and the four-argument array form copies both arrays into Vectors for
    // the list form.
    writeValue(v.getName(), v.getValue());
  }

  @Override
  public void setValue(MIBValue v) {
    setValue(v.getName(), v.getValue());
  }

  @Override
  @a
  public void writeValue(String[] attrNames, Object[] values) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
    writeValue(attrNames, values, (Integer) null, (Integer) null);
  }

  @Override
  @a
  public void writeValue(String[] attrNames, Object[] values, Integer timeout, Integer retries) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
    // The Arrays.asList views are copied into Vectors, so the list form gets growable lists
    // separate from the caller's arrays; a null array throws NullPointerException here.
    writeValue(new Vector(Arrays.asList(attrNames)), new Vector(Arrays.asList(values)), timeout, retries);
  }

  @Override
  @a
  public synchronized void writeValue(List<String> attrNames, List<Object> values) throws InterruptedException,
          TimeoutPduException, AttributeNotDefinedException,
          ErrorPduException, SnmpException {
    writeValue(attrNames, values, (Integer) null, (Integer) null);
  }

  @Override
  @a
  public synchronized void writeValue(List<String> attrNames, List<Object> values, boolean pairwise) throws InterruptedException,
          com.renvaza.network.snmp.table.AttributeNotDefinedException, SnmpException {
    // With pairwise true, each name is written in its own call to writeValue(String, Object);
    // otherwise all pairs go through the list form in one call.
    if (pairwise) {
      // Values are consumed in step with names: extra values are ignored, and fewer values than
      // names make next() throw NoSuchElementException after the earlier names were already
      // written.
      Iterator<Object> i = values.iterator();
      for (String n: attrNames) {
        // The nested call is also synchronized on this entry, and that lock is reentrant, so it
        // does not block.
        writeValue(n, i.next());
      }
    } else {
      writeValue(attrNames, values);
    }
  }

  @Override
  @a
  public synchronized void writeValue(String attrName, Object value) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
    writeValue(new String[]{attrName}, new Object[]{value});
  }

  @Override
  @a
  public synchronized void writeValue(String attrName, Object value, Integer timeout, Integer retries) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
    writeValue(new String[]{attrName}, new Object[]{value}, timeout, retries);
  }

  /**
   * This method overrides the getValue method of MibTableEntry.
   *
   */
  @Override
  public final Object getValue(final String attrName) throws AttributeNotDefinedException {
    Object v = null;
    try {
      // Null covers a missing object, a missing instance and a null value alike; getValue2 keeps
      // them apart by throwing.
      v = getValue2(attrName);
    } catch (VarBindException.NoSuchObjectException nf) {
    } catch (VarBindException.NoSuchInstanceException nf) {
    }
    return v;
  }

  @Override
  @a
  public final Object reloadValue(final String attrName) throws AttributeNotDefinedException, InterruptedException, TimeoutPduException, ErrorPduException, SnmpException {
    Object v = null;
    try {
      // Same mapping as getValue, applied to reloadValue2, so a reload that finds no object or
      // instance returns null rather than throwing.
      v = reloadValue2(attrName);
    } catch (VarBindException.NoSuchObjectException nf) {
    } catch (VarBindException.NoSuchInstanceException nf) {
    }
    return v;

  }

  @Override
  @a
  public void delete() throws SnmpException, InterruptedException {
    throw new UnsupportedOperationException();
  }

  @Override
  public ObjectType getRowStatusAttribute() {
    // The row-status attribute is a table-wide property, so the entry delegates to its table.
    return getMibTable().getRowStatusAttribute();
  }

}
