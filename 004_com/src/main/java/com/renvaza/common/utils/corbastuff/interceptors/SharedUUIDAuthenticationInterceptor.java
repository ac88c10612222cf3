/*
 * Checks incoming CORBA requests against two random keys, and attaches those keys to outgoing
 * requests bound for this machine. The in-process key is made once when the class loads and is
 * never written anywhere. The local-machine key is read from a file in the config folder, or
 * written there first, so processes that find the same file share it. On the client side,
 * send_request and send_poll add both keys as service contexts. On the server side,
 * receive_request_service_contexts runs acceptRequest, which passes excluded operations, then
 * tries each key in turn, records per thread how the request was accepted, and otherwise throws.
 */
package com.renvaza.common.utils.corbastuff.interceptors;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.LocalObject;
import org.omg.IOP.ServiceContext;
import org.omg.IOP.TAG_INTERNET_IOP;
import org.omg.IOP.TaggedProfile;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ServerRequestInfo;

/**
 * Implements the CustomRequestInterceptor interface.
 * Authenticates CORBA requests by shared UUIDs passed as request service contexts.
 */
public class SharedUUIDAuthenticationInterceptor extends LocalObject implements CustomRequestInterceptor {
  public static enum AuthenticationType {
    ExcludedMethod,
    InProcess,
    LocalMachine
  }

  /**
   * The constructor and sharedUUIDFileExists both resolve this path, so it must be set before
   * either is used.
   */
  public static String UUID_FILE_PATH = "../config";
  private static final String UUID_FILE = "service_context.txt";
  /**
   * Service context ids under which the two keys travel; client and server must use the same
   * numbers.
   */
  private static final int AUTHENTICATION_SHARED_UUID_INPROCESS_CONTEXT_ID = 100001;
  private static final int AUTHENTICATION_SHARED_UUID_EXTPROCESS_CONTEXT_ID = 100002;
  private static final String SHARED_UUID_INPROCESS = UUID.randomUUID().toString();
  /**
   * Not final because loadOrCreateUuidFile replaces it with the file's key; being static, every
   * instance in the JVM uses the last value loaded.
   */
  private static String SHARED_UUID_EXTPROCESS = UUID.randomUUID().toString();
  private static final Logger LOGGER = LogHelper.getMyLogger();
  private final List<String> unauthenticatedPrefixes = new ArrayList<String>();

  /**
   * Static, so it is shared by all interceptor instances; it is touched only inside the
   * synchronized acceptRequest.
   */
  private static final Map<Thread, AuthenticationType> AUTHENTICATION_TYPE_PER_THREAD = new HashMap<Thread, AuthenticationType>();

  public SharedUUIDAuthenticationInterceptor() {
    loadOrCreateUuidFile();
  }

  /**
   * Prefixes are tried in the order added and the first match wins; an operation such as "getName"
   * matches the prefix "get".
   */
  protected final void addUnauthenticatedPrefix(String prefix) {
    unauthenticatedPrefixes.add(prefix);
  }


  public void send_request(ClientRequestInfo ri) throws ForwardRequest {
    addAuthenticationServiceContext(ri);
  }

  /**
   * Polling requests carry the same keys as ordinary requests.
   */
  public void send_poll(ClientRequestInfo ri) {
    addAuthenticationServiceContext(ri);
  }

  protected void addAuthenticationServiceContext(ClientRequestInfo ri) {
    // Both keys are sent to a server on this machine, and the server accepts either; a server
    // elsewhere can check neither and is not told them. With replace set to true, a second send on
    // the same request overwrites the contexts rather than failing.
    if (!isOnThisMachine(ri)) {
      return;
    }
    ri.add_request_service_context(
      new ServiceContext(AUTHENTICATION_SHARED_UUID_INPROCESS_CONTEXT_ID, SHARED_UUID_INPROCESS.getBytes()),
      true);
    ri.add_request_service_context(
      new ServiceContext(AUTHENTICATION_SHARED_UUID_EXTPROCESS_CONTEXT_ID, SHARED_UUID_EXTPROCESS.getBytes()),
      true);
  }

  /**
   * Whether the host of the target's IIOP profile (a CDR encapsulation: byte order, version, then
   * the host as a string) is this machine. A host that does not resolve here is not; a target
   * without a readable IIOP profile counts as this machine.
   */
  private static boolean isOnThisMachine(ClientRequestInfo ri) {
    try {
      TaggedProfile profile = ri.effective_profile();
      if (profile.tag != TAG_INTERNET_IOP.value) {
        return true;
      }
      byte[] body = profile.profile_data;
      // Byte 0 is the byte-order flag (0 means big-endian), bytes 1-2 hold the version, and
      // alignment pads to offset 4, where the host string's length sits. The string starts at
      // offset 8 and its length counts a trailing NUL, so "localhost" has length 10 and 9
      // characters are read.
      int length = ByteBuffer.wrap(body).order(body[0] == 0 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN).getInt(4);
      InetAddress host = InetAddress.getByName(new String(body, 8, length - 1, StandardCharsets.ISO_8859_1));
      return host.isLoopbackAddress() || host.isAnyLocalAddress() || NetworkInterface.getByInetAddress(host) != null;
    } catch (UnknownHostException e) {
      return false;
    } catch (RuntimeException | SocketException e) {
      // A short or malformed profile throws index errors here, and these fall back to treating the
      // target as local.
      return true;
    }
  }

  protected synchronized boolean acceptRequest(ServerRequestInfo ri) {
    // Clears the entry from an earlier request served on this thread, so a rejected request leaves
    // no accepted type behind.
    AUTHENTICATION_TYPE_PER_THREAD.remove(Thread.currentThread());
    String operation = ri.operation();
    for (String prefix : unauthenticatedPrefixes) {
      if (operation.startsWith(prefix)) {
        LOGGER.log(Level.FINE, "CORBA request {0} requires no authentication", operation);
        AUTHENTICATION_TYPE_PER_THREAD.put(Thread.currentThread(), AuthenticationType.ExcludedMethod);
        return true;
      }
    }

    try {
      ServiceContext context = ri.get_request_service_context(AUTHENTICATION_SHARED_UUID_INPROCESS_CONTEXT_ID);
      if (context != null) {
        // Decoded with the platform charset, matching getBytes() on the sending side.
        String requestKey = new String(context.context_data);
        // The in-process key is checked before the local-machine key, so a same-JVM caller is
        // recorded as InProcess even though it sends both keys.
        if (SHARED_UUID_INPROCESS.equals(requestKey)) {
          LOGGER.log(Level.FINE, "In-process CORBA request {0}", operation);
          AUTHENTICATION_TYPE_PER_THREAD.put(Thread.currentThread(), AuthenticationType.InProcess);
          return true;
        }
      }
    } catch (BAD_PARAM e) {
      // expected if key is missing
    }

    try {
      ServiceContext context = ri.get_request_service_context(AUTHENTICATION_SHARED_UUID_EXTPROCESS_CONTEXT_ID);
      if (context == null) {
        return false;
      }
      String requestKey = new String(context.context_data);
      if (!SHARED_UUID_EXTPROCESS.equals(requestKey)) {
        return false;
      }
      LOGGER.log(Level.FINE, "Local machine CORBA request {0}", operation);
      AUTHENTICATION_TYPE_PER_THREAD.put(Thread.currentThread(), AuthenticationType.LocalMachine);
      return true;
    } catch (BAD_PARAM e) {
      // expected if key is missing
      return false;
    }
  }

  public void receive_request_service_contexts(ServerRequestInfo ri) throws ForwardRequest {
    if (acceptRequest(ri)) {
      return;
    }
    // Any request that no check accepts ends here with this unchecked exception and never reaches
    // receive_request.
    throw new AuthenticationException("Not authorized");
  }

  public void receive_request(ServerRequestInfo ri) throws ForwardRequest {
  }

  public void receive_reply(ClientRequestInfo ri) {
  }

  public void receive_exception(ClientRequestInfo ri) throws ForwardRequest {
  }

  public void receive_other(ClientRequestInfo ri) throws ForwardRequest {
  }

  public void send_reply(ServerRequestInfo ri) {
  }

  public void send_exception(ServerRequestInfo ri) throws ForwardRequest {
  }

  public void send_other(ServerRequestInfo ri) throws ForwardRequest {
  }

  public void destroy() {
  }

  public String name() {
    return "Custom Interceptor";
  }

  public static boolean sharedUUIDFileExists() {
    // A null folder means the config folder was not found, so there can be no file.
    File folder = FileSystemHelper.findFile(UUID_FILE_PATH);
    if (folder == null) {
      return false;
    }
    File file = new File(folder, UUID_FILE);
    return file.exists();
  }

  /**
   * Runs once per construction; the first process to find no file writes its own key, and later
   * processes adopt that key.
   */
  private void loadOrCreateUuidFile() {
    File folder = FileSystemHelper.findFile(UUID_FILE_PATH);
    if (folder == null) {
      LOGGER.log(Level.INFO, "Folder {0} for writing UUID file not found", UUID_FILE_PATH);
      return;
    }

    File file = new File(folder, UUID_FILE);
    if (file.exists()) {
      try (FileReader f = new FileReader(file)) {
        StringBuilder out = new StringBuilder();
        int c;
        // Reads one character at a time until read() returns -1 at end of file.
        while ((c = f.read()) >= 0) {
          out.append((char) c);
        }
        // Trimming drops surrounding whitespace such as a trailing newline added when editing the
        // file.
        SHARED_UUID_EXTPROCESS = out.toString().trim();
      } catch (IOException ex) {
        LOGGER.log(Level.INFO, "UUID file could not be written to " + file.getPath(), ex);
      }
    } else {
      try (FileWriter f = new FileWriter(file)) {
        f.write(SHARED_UUID_EXTPROCESS);
      } catch (IOException ex) {
        LOGGER.log(Level.INFO, "UUID file could not be written to " + file.getPath(), ex);
      }
    }
  }
}
