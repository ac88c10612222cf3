package com.ice.jni.registry;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stand-in for the JNI Windows registry library: a registry key, kept as a node of the Java
 * user preferences (there is no Windows registry on this platform). String values only.
 */
public class RegistryKey {

  public static final int ACCESS_READ = 0x20019;
  public static final int ACCESS_WRITE = 0x20006;

  private final Preferences node;

  /** True if createSubKey made this key, false if it existed. */
  private final boolean created;

  RegistryKey(Preferences node) {
    this(node, false);
  }

  private RegistryKey(Preferences node, boolean created) {
    this.node = node;
    this.created = created;
  }

  Preferences getNode() {
    return node;
  }

  public RegistryValue getValue(String valueName) throws RegistryException {
    String data = node.get(valueName, null);
    if (data == null) {
      throw new NoSuchKeyException(valueName);
    }
    return new RegStringValue(this, valueName, data);
  }

  public String getStringValue(String valueName) throws RegistryException {
    return ((RegStringValue) getValue(valueName)).getData();
  }

  public void setValue(RegistryValue value) throws RegistryException {
    node.put(value.getName(), value.getStoredData());
    flush();
  }

  public RegistryKey createSubKey(String subkeyName, String className) throws RegistryException {
    RegistryKey key = new RegistryKey(Registry.child(node, subkeyName));
    flush();
    return key;
  }

  /** Opens the sub key, or creates it; wasCreated() tells which. */
  public RegistryKey createSubKey(String subkeyName, String className, int access) throws RegistryException {
    boolean exists;
    try {
      exists = node.nodeExists(Registry.path(subkeyName));
    } catch (BackingStoreException e) {
      throw new RegistryException(e.toString());
    }
    RegistryKey key = new RegistryKey(Registry.child(node, subkeyName), !exists);
    flush();
    return key;
  }

  public boolean wasCreated() {
    return created;
  }

  /** @return the default (unnamed) value of the key, or null if it has none */
  public String getDefaultValue() throws RegistryException {
    return node.get("", null);
  }

  public void deleteSubKey(String subkeyName) throws RegistryException {
    try {
      if (!node.nodeExists(Registry.path(subkeyName))) {
        throw new NoSuchKeyException(subkeyName);
      }
      Registry.child(node, subkeyName).removeNode();
    } catch (BackingStoreException e) {
      throw new RegistryException(e.toString());
    }
    flush();
  }

  public void closeKey() throws RegistryException {
    flush();
  }

  private void flush() throws RegistryException {
    try {
      node.flush();
    } catch (BackingStoreException e) {
      throw new RegistryException(e.toString());
    } catch (IllegalStateException e) {
      // node was removed
    }
  }
}
