/*
 * Reloads a table entry by refreshing its whole table and copying the row with the same index back
 * into the given entry object, either blocking or through a callback. The blocking variants call
 * refresh and then transferEntry in sequence. The callback variants wrap the caller's callback in
 * a ReloadCallback, which copies the row on success before forwarding. The base refresh and
 * writeValue methods throw UnsupportedOperationException, so reloading works only when a subclass
 * overrides refresh.
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.util.List;

public abstract class AbstractDataModel implements DataModel {

  @a
  public void refresh(DefaultMibTable table, Integer timeout, Integer retries) throws InterruptedException, SnmpException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public void refresh(DefaultMibTable table, TableCallback callback) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @a
  public void writeValue(DefaultMibTableEntry entry, List<String> attributeNames, List<Object> values, Integer timeout, Integer retries) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public void writeValue(DefaultMibTableEntry entry, List<String> attributeNames, List<Object> values, TableCallback callback) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @a
  public void reload(DefaultMibTableEntry entry) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
    // The copy step runs only if refresh returns normally, so on an exception the entry keeps its
    // old values.
    refresh(entry.getMibTable(), 0, 0);
    transferEntry(entry);
  }

  public void reload(DefaultMibTableEntry entry, TableCallback callback) {
    // Copying is deferred to ReloadCallback.onSuccess; on failure the entry is left untouched and
    // the error goes to the caller's callback.
    refresh(entry.getMibTable(), new ReloadCallback(entry, callback));
  }

  @a
  public void reloadValue2(DefaultMibTableEntry entry, String attributeName) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
    refresh(entry.getMibTable(), 0, 0);
    transferEntry(entry);
  }

  public void reloadValue2(DefaultMibTableEntry entry, String attributeName, TableCallback callback) {
    refresh(entry.getMibTable(), new ReloadCallback(entry, callback));
  }

  /**
   * Copies the values of the freshly refreshed table entry with the same index into the given entry.
   */
  private void transferEntry(DefaultMibTableEntry entry) {
    // Matching type 1 is an exact binary-search lookup by index; getEntry0 returns null instead of
    // throwing when no row matches, and then the loop copies nothing.
    MibTableEntry currentEntry = entry.getMibTable().getEntry0(entry.getIndex(), 1);
    for (String attributeName: entry.getMibTable().getAllAttributeNames()) {
      if (currentEntry != null) {
        try {
          Object value2 = currentEntry.getValue2(attributeName);
          // A null value leaves the entry's current value in place, while a missing object is
          // stored as the VarBind.NO_SUCH_OBJECT marker.
          if (value2 != null) {
            entry.setValue(attributeName, value2);
          }
        } catch (VarBindException.NoSuchObjectException e) {
          entry.setValue(attributeName, VarBind.NO_SUCH_OBJECT);
        }
      }
    }
  }

  class ReloadCallback implements TableCallback {

    private final TableCallback delegate;
    private final DefaultMibTableEntry entry;

    ReloadCallback(DefaultMibTableEntry entry, TableCallback delegate) {
      this.entry = entry;
      this.delegate = delegate;
    }

    @Override
    public void onFailure(Throwable e) {
      delegate.onFailure(e);
    }

    @Override
    public void onSuccess() {
      // Copying first means the delegate already sees the refreshed values when its onSuccess
      // runs.
      transferEntry(entry);
      delegate.onSuccess();
    }
  }
}
