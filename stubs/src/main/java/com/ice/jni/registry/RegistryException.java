package com.ice.jni.registry;

/**
 * Stand-in for the JNI Windows registry library: a failed registry access.
 */
public class RegistryException extends Exception {

  public RegistryException(String message) {
    super(message);
  }
}
