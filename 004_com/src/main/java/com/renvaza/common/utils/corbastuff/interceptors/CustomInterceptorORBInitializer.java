package com.renvaza.common.utils.corbastuff.interceptors;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;

/**
 * ORB initializer that installs the interceptor of {@link #createInterceptor()} as client and as
 * server request interceptor of each ORB that is created with this initializer class in its
 * properties ("org.omg.PortableInterceptor.ORBInitializerClass." + class name).
 */
public abstract class CustomInterceptorORBInitializer extends LocalObject implements ORBInitializer {

    /** Creates the interceptor to install. */
    protected abstract CustomRequestInterceptor createInterceptor();

    @Override
    public void pre_init(ORBInitInfo info) {
        CustomRequestInterceptor interceptor = createInterceptor();
        try {
            info.add_client_request_interceptor(interceptor);
            info.add_server_request_interceptor(interceptor);
        } catch (DuplicateName e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void post_init(ORBInitInfo info) {
    }
}
