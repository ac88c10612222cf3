package com.ice.jni.registry;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stand-in for the JNI Windows registry library: the top keys. Keys are nodes below
 * "com/ice/jni/registry" in the Java user preferences.
 */
public class Registry {

  private static final Preferences ROOT = Preferences.userRoot().node("com/ice/jni/registry");

  public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(ROOT.node("HKEY_LOCAL_MACHINE"));
  public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(ROOT.node("HKEY_CURRENT_USER"));
  /** With its "CLSID" key, which every Windows registry has. */
  public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey(ROOT.node("HKEY_CLASSES_ROOT"));

  static {
    HKEY_CLASSES_ROOT.getNode().node("CLSID");
  }

  /** @return the key, or null when it does not exist or cannot be read */
  public static RegistryKey openSubkey(RegistryKey topKey, String keyName, int access) {
    try {
      if (!topKey.getNode().nodeExists(path(keyName))) {
        return null;
      }
    } catch (BackingStoreException e) {
      return null;
    }
    return new RegistryKey(child(topKey.getNode(), keyName));
  }

  /** A registry path ("A\\B C\\D") as a relative preferences path. */
  static String path(String keyName) {
    return keyName.replace('/', '_').replace('\\', '/');
  }

  static Preferences child(Preferences node, String keyName) {
    return node.node(path(keyName));
  }
}
