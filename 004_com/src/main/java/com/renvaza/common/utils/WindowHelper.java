package com.renvaza.common.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This class centralizes window helper functionality.
 */
public abstract class WindowHelper {

    /**
     * Created on first use and shared by every caller. It is never shown or disposed here.
     */
    private static Frame secretFrame = null;

    /**
     * Centers the {@code window} over the screen.
     *
     * @param window The Window to apply changes to
     * 
     * @return {@code window} is returned to enable some kind of call cascade
     * mechanism
     */
    public static Window center(Window window) {
        return center(window, null);
    }

    /**
     * Centers and parents the {@code window} according to the parameter
     * {@code parent} The according API calls are very quirky, see API
     * documentation for details.
     *
     * @param parent The component to which this window should be centered
     * @param window The Window to apply changes to
     * 
     * @return {@code window} is returned to enable some kind of call cascade
     * mechanism
     */
    public static Window center(Window window, Component parent) {
        // A null parent centres the window on the screen.
        window.setLocationRelativeTo(parent);
        return window;
    }

    /**
     * Yet a wrapper for API because the API call for centering a window over
     * its own parent window is very quirky and not very readable.
     *
     * @param window Window to apply changes to
     * 
     * @return {@code window} is returned to enable some kind of call cascade
     * mechanism
     */
    public static Window centerToOwner(Window window) {
        return center(window, window.getOwner());
    }

    /**
     * Finds the parent window object. If {@code component} is itself a
     * window, it is returned.
     *
     * @param component with Parent to find
     * @return Parent window
     */
    public static Window getWindowAncestor(Component component) {
        if (component instanceof Window) {
            return (Window) component;
        } else {
            // Returns null when the component is not inside any window.
            return SwingUtilities.getWindowAncestor(component);
        }
    }

    /**
     * Provides a hook to access a {@code JComponent's} Frame.
     *
     * @param component JComponent
     * @return Parent Frame fitting the {@code component}
     */
    public static Frame getFrame(JComponent component) {

        // A top-level ancestor that is not a Frame, or none at all, gets the hidden frame instead.
        // This way callers always get an owner for modal dialogs.
        Container _c = component.getTopLevelAncestor();
        if (_c instanceof Frame) {
            return (Frame) _c;
        } else {
            return getSecretFrame();
        }
    }

    /**
     * A parent Window is needed for creating a disabling modal dialog. If there
     * is none available a secret Frame is introduced here.
     *
     * @return Our secret frame
     */
    private static Frame getSecretFrame() {
        if (secretFrame == null) {
            secretFrame = new JFrame();
        }

        return secretFrame;
    }

    /**
     * This method finds the surface for a window. Meaning the device into which
     * its area the most of its space is overlapped.
     *
     * @param window The window to compute the device for
     * @return the device with the largest overlap with this window
     */
    private static GraphicsDevice findMonitorforWindow(Window window) {
        Rectangle windowBounds = window.getBounds();
        long wOverG = windowBounds.width * windowBounds.height;
        GraphicsDevice[] devices = GraphicsEnvironment.
                getLocalGraphicsEnvironment().getScreenDevices();
        GraphicsDevice current = null;
        long maxIntersection = 0L;
        // With >=, a device is chosen even when the overlap area is zero, and ties go to the later
        // device in the array.
        for (GraphicsDevice d : devices) {
            Rectangle gconfigBounds = d.getDefaultConfiguration().getBounds();
            Rectangle intersection = gconfigBounds.intersection(windowBounds);
            long intersectionW = intersection.width * intersection.height;
            if (intersectionW >= maxIntersection) {
                maxIntersection = intersectionW;
                current = d;
            }
        }
        return current;
    }

    /**
     * Method to maximize a window to the exact size of the physical device it's
     * currently on.
     *
     * @param window The window to maximize
     * @return the bounds of the window before maximizing
     */
    public static Rectangle maximizeToMonitor(Window window) {
        // The bounds are captured before moving, so the caller can pass them to
        // restoreWindowedMode.
        final Rectangle windowBounds = window.getBounds();

        GraphicsDevice current = findMonitorforWindow(window);

        // null means the current device is not found
        if (current != null) {
            Rectangle screenBounds =
                    current.getDefaultConfiguration().getBounds();
            // Uses the full device bounds, so screen insets such as a taskbar are covered.
            window.setLocation(screenBounds.getLocation());
            window.setSize(screenBounds.getSize());
        }
        return windowBounds;
    }

    /**
     * This method causes the window to recapture the same monitor it was on
     * before, and then sets it to the original bounds.
     *
     * @param window The window to restore
     * @param rect Rectangle to restore ( If <code>null</code> nothing changes)
     */
    public static void restoreWindowedMode(Window window, Rectangle rect) {
        findMonitorforWindow(window);
        if (rect != null) {
            window.setBounds(rect);
        }
        // Focus is requested first, then the window is raised above the others.
        window.requestFocus();
        window.toFront();
    }

    /**
     * Returns a rectangle that covers the total screen estate available on all
     * monitors, is the intersection of this with the passed rectangle. In short
     * the given rectangle is trimmed to the visible area.
     *
     * @param rect Rectangle to intersect with.
     * @return Maximum allowed rectangle on all monitors include preferences
     * dimension
     */
    public static Rectangle calcMaxRectangle(Rectangle rect) {
        // Collects the bounds of every configuration of every device, not only the default one.
        List<Rectangle> rectList = new ArrayList<>();
        GraphicsDevice[] devices = GraphicsEnvironment.
                getLocalGraphicsEnvironment().getScreenDevices();
        for (int i = 0, l = devices.length; i < l; i++) {
            for (GraphicsConfiguration config
                    : devices[i].getConfigurations()) {
                // A copy is stored because the other overload enlarges the first list element in
                // place.
                rectList.add(new Rectangle(config.getBounds()));
            }
        }
        return calcMaxRectangle(rect, rectList);
    }

    /**
     * Returns a rectangle that covers the total screen estate available on all
     * monitors, is the intersection of this with the passed rectangle.
     *
     * @param maxRectangle The max Rectangle
     * @param rectList rectangles to intersect with.
     * @return Maximum allowed rectangle on all monitors include preferences
     * dimension
     */
    public static Rectangle calcMaxRectangle(Rectangle maxRectangle, List<Rectangle> rectList) {
        // The first list element itself is grown by add(). The result is the bounding box of all
        // rectangles, which includes any gaps between monitors.
        Rectangle rect = null;
        for (Rectangle r : rectList) {
            if (rect == null) {
                rect = r;
            } else {
                rect.add(r);
            }
        }
        if (rect != null && rect.intersects(maxRectangle)) {
            return rect.intersection(maxRectangle);
        } else {
            // An empty list or a rectangle outside every screen gives a zero-size rectangle at the
            // origin.
            return new Rectangle(0, 0, 0, 0);
        }
    }
}
