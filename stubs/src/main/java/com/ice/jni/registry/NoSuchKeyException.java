package com.ice.jni.registry;

/**
 * Stand-in for the JNI Windows registry library: the key or value does not exist.
 */
public class NoSuchKeyException extends RegistryException {

  public NoSuchKeyException(String message) {
    super(message);
  }
}
