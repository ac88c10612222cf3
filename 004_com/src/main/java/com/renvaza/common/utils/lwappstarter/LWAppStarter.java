package com.renvaza.common.utils.lwappstarter;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Starts another Java application in this program as a lightweight application: its classes are
 * loaded again, from the class path of this program, by a class loader of its own (so its
 * singletons are its own), and it runs in a thread group of its own. destroyApplication ends it
 * and closes its windows.
 */
public class LWAppStarter {

    /** Told when the application cannot be started. */
    public interface StarterListener {

        void startFailed(StarterEvent event);
    }

    /** Why an application could not be started. */
    public static class StarterEvent extends EventObject {

        private static final long serialVersionUID = 1L;

        public final Throwable throwable;

        public StarterEvent(LWAppStarter source, Throwable throwable) {
            super(source);
            this.throwable = throwable;
        }
    }

    private AppletClassLoader classLoader;
    private ThreadGroup threadGroup;

    /** The method main(String[]) with the arguments. */
    public static LWAppMethod getDefaultMainMethod(String[] args) {
        return new LWAppMethod("main", new Class<?>[] { String[].class }, new Object[] { args });
    }

    /**
     * Loads the class and starts the application in its own thread group: the create method (a
     * static method of the class, may be null) makes the instance, then the start method runs, on
     * that instance or, without one, as a static method. Returns when the instance is made.
     *
     * @param className    the main class of the application
     * @param createMethod the static method that makes the instance, or null
     * @param startMethod  the method that starts the application
     * @param listener     told when it cannot be loaded, made or started
     * @return the application; its main class is null when it could not be loaded
     */
    public LWApplication createApplication(String className, final LWAppMethod createMethod,
            final LWAppMethod startMethod, final StarterListener listener) throws InterruptedException {
        final Class<?> mainClass;
        try {
            classLoader = new AppletClassLoader(ownClassPath(), ClassLoader.getPlatformClassLoader());
            mainClass = classLoader.loadClass(className);
        } catch (Throwable t) {
            fail(listener, t);
            return new LWApplication(null, null);
        }
        final Object[] instance = new Object[1];
        final CountDownLatch created = new CountDownLatch(1);
        threadGroup = new ThreadGroup("LWApplication " + className);
        Thread starter = new Thread(threadGroup, () -> {
            try {
                if (createMethod != null) {
                    instance[0] = invoke(mainClass, null, createMethod);
                }
                created.countDown();
                invoke(mainClass, instance[0], startMethod);
            } catch (InvocationTargetException e) {
                fail(listener, e.getCause());
            } catch (Throwable t) {
                fail(listener, t);
            } finally {
                created.countDown();
            }
        }, className + " starter");
        starter.setContextClassLoader(classLoader);
        starter.start();
        created.await();
        return new LWApplication(mainClass, instance[0]);
    }

    private static Object invoke(Class<?> mainClass, Object target, LWAppMethod method) throws Exception {
        Method m = mainClass.getMethod(method.name, method.parameterTypes);
        return m.invoke(target, method.args);
    }

    private void fail(StarterListener listener, Throwable t) {
        if (listener != null) {
            listener.startFailed(new StarterEvent(this, t));
        }
    }

    /** Whether the current thread runs in the application's thread group (or one below it). */
    public boolean isParentOfCurrentThread() {
        ThreadGroup group = threadGroup;
        return group != null && group.parentOf(Thread.currentThread().getThreadGroup());
    }

    /** Closes the application's windows, interrupts its threads and gives up its classes. */
    public void destroyApplication() {
        if (classLoader != null) {
            for (Window w : Window.getWindows()) {
                if (w.getClass().getClassLoader() == classLoader) {
                    w.dispose();
                }
            }
        }
        if (threadGroup != null) {
            threadGroup.interrupt();
            threadGroup = null;
        }
        if (classLoader != null) {
            try {
                classLoader.close();
            } catch (IOException e) {
                // the classes loaded so far stay usable
            }
            classLoader = null;
        }
    }

    private static URL[] ownClassPath() throws MalformedURLException {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                urls.add(new File(entry).toURI().toURL());
            }
        }
        return urls.toArray(new URL[0]);
    }
}
