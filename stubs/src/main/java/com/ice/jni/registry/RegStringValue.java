package com.ice.jni.registry;

/**
 * Stand-in for the JNI Windows registry library: a string value of a key.
 */
public class RegStringValue extends RegistryValue {

  private String data = "";

  public RegStringValue(RegistryKey key, String name) {
    super(key, name);
  }

  public RegStringValue(RegistryKey key, String name, String data) {
    super(key, name);
    this.data = data;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  String getStoredData() {
    return data;
  }
}
