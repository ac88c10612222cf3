package com.ice.jni.registry;

/**
 * Stand-in for the JNI Windows registry library: a named value of a key.
 */
public abstract class RegistryValue {

  private final RegistryKey key;
  private final String name;

  protected RegistryValue(RegistryKey key, String name) {
    this.key = key;
    this.name = name;
  }

  public RegistryKey getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  abstract String getStoredData();
}
