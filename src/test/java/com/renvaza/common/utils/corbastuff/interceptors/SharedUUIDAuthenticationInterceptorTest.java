/*
 * Starts a server ORB with the shared UUID interceptor's initializer, activates its root POA, and
 * exports a RemoteTranslatorImpl as a stringified reference. A client ORB set up the same way can
 * call the servant. A plain ORB without the interceptor gets a SystemException instead. The server
 * ORB, the plain ORB and the reference are static and shared by both tests, and they are destroyed
 * once after all tests.
 */
package com.renvaza.common.utils.corbastuff.interceptors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslator;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslatorHelper;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * A servant on an ORB with the shared UUID authentication interceptor answers callers that send
 * the shared key and refuses those that don't.
 */
class SharedUUIDAuthenticationInterceptorTest {

    private static ORB serverOrb;
    private static ORB plainOrb;
    private static String ior;

    private static ORB orbWithInterceptor() {
        Properties props = new Properties();
        // A property named ORBInitializerClass.<class name> makes ORB.init run that initializer;
        // the property's value is not used.
        props.put("org.omg.PortableInterceptor.ORBInitializerClass."
                + SharedUUIDAuthenticationInterceptorORBInitializer.class.getName(), "");
        return ORB.init(new String[0], props);
    }

    @BeforeAll
    static void startServer() throws Exception {
        serverOrb = orbWithInterceptor();
        POA poa = POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA"));
        // The POA manager must be activated, or requests to the servant would not be dispatched.
        poa.the_POAManager().activate();
        ior = serverOrb.object_to_string(poa.servant_to_reference(new RemoteTranslatorImpl()));
        // This ORB has no initializer, so its calls carry no shared key.
        plainOrb = ORB.init(new String[0], null);
    }

    @AfterAll
    static void stop() {
        serverOrb.destroy();
        plainOrb.destroy();
    }

    @Test
    void callWithSharedKeyIsAccepted() {
        ORB clientOrb = orbWithInterceptor();
        try {
            RemoteTranslator translator = RemoteTranslatorHelper.narrow(clientOrb.string_to_object(ior));
            // An unknown token comes back as itself, so getting it back shows the call passed the
            // interceptor.
            assertEquals("NO_SUCH_TOKEN", translator.getTranslation("NO_SUCH_TOKEN", "en", "", ""));
        } finally {
            // Each accepted call uses its own client ORB, which is destroyed even when the
            // assertion fails.
            clientOrb.destroy();
        }
    }

    @Test
    void callWithoutKeyIsRefused() {
        // narrow can make a remote type check of its own; unchecked_narrow makes none, so the
        // refusal is expected from getTranslation.
        RemoteTranslator translator = RemoteTranslatorHelper.unchecked_narrow(plainOrb.string_to_object(ior));
        assertThrows(SystemException.class, () -> translator.getTranslation("NO_SUCH_TOKEN", "en", "", ""));
    }
}
