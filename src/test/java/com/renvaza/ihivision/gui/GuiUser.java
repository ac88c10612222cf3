package com.renvaza.ihivision.gui;

import com.renvaza.common.draw.framework.Figure;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.ihivision.gui.component.MapView;
import com.renvaza.ihivision.gui.dialog.DialogAboutFingerprint;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the users of the GUI tests do at the screen, in the GUI's process that GuiMaster starts: the
 * main classes of those users call these.
 */
final class GuiUser {
    private static final Set<JOptionPane> accepted = Collections.newSetFromMap(new IdentityHashMap<>());

    interface Call<T> {
        T call() throws Exception;
    }

    interface Work {
        void run() throws Exception;
    }

    private GuiUser() {
    }

    /** Starts the GUI with its arguments while the work runs beside it; the process ends with 0 once the work is done, 1 if it fails. */
    static void run(Work work, String[] args) throws Exception {
        Thread user = new Thread(() -> {
            try {
                work.run();
                System.exit(0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            System.exit(1);
        });
        user.setDaemon(true);
        user.start();
        IndustrialHiVisionApplication.main(args);
    }

    static <T> T onEdt(Call<T> call) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    static <T> List<T> all(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** Accepts the kernel's certificate where its dialog shows, once each (on the event thread); @return whether one was */
    static boolean acceptCertificate() {
        boolean any = false;
        for (Window window : Window.getWindows()) {
            for (JOptionPane pane : all(window, JOptionPane.class)) {
                if (window.isShowing() && pane.getMessage() instanceof DialogAboutFingerprint && accepted.add(pane)) {
                    // after the dialog's COMPONENT_SHOWN, which resets the value (set before, the dialog answers
                    // "closed" or stays open): its show, on the GUI's connecting thread, posts that event
                    // holding the tree lock after it became showing
                    synchronized (window.getTreeLock()) {
                        SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptions()[0]));
                    }
                    any = true;
                }
            }
        }
        return any;
    }

    /** Waits for the main window, accepting the kernel's certificate meanwhile; @return its map */
    static MapView waitForMap() throws Exception {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(500);
            MapView map = onEdt(() -> {
                acceptCertificate();
                return map();
            });
            if (map != null) {
                return map;
            }
        }
        throw new IllegalStateException("no main window");
    }

    /** @return the map of the main window once it shows, else null (on the event thread) */
    static MapView map() {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && !all(window, IndHiVisionPanel.class).isEmpty()) {
                for (MapView map : all(window, MapView.class)) {
                    if (map.isShowing()) {
                        return map;
                    }
                }
            }
        }
        return null;
    }

    /** @return the figure of that label on the main window's map, else null (on the event thread) */
    static GuiContainerFigure figure(String label) {
        FigureEnumeration figures = map().drawing().figures();
        while (figures.hasMoreElements()) {
            Figure figure = figures.nextFigure();
            if (figure instanceof GuiContainerFigure && label.equals(((GuiContainerFigure) figure).getLabel())) {
                return (GuiContainerFigure) figure;
            }
        }
        return null;
    }
}
