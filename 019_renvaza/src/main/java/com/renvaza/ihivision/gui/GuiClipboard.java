package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.awt.Point;
import java.util.Vector;

/**
 * Clipboard for a number of GuiContainers. Can support a number of operations
 * <ul>
 * <li> cut: selected objects in the cliboard can be removed from their current location and pasted elsewhere </li>
 * <li> copy: selected objects can be pasted multiple times </li>
 * <li> link: selected objects can be linked multiple times </li>
 * </ul>
 * Two types of atomic object move actions are distinguished (within VirtualNetworks, KopierVorlagen or the rest). Within the rest,
 * copying is the only allowed option. The VirtualNetwork may only be sensibly cut or pasted.
 *
 */
public class GuiClipboard {

    /**
     * No action pending
     */
    public static final int ACTION_NONE = 0;
    /**
     * Cut objects
     */
    public static final int ACTION_CUT = 1;
    /**
     * Copy objects
     */
    public static final int ACTION_COPY = 2;

    /**
     * Pixel step for paste offsets. The first paste after a copy or cut lands at (20,20), the next
     * at (40,40), and so on.
     */
    private static final int OFFSET = 20;
    private static GuiClipboard theClipboard = null;
    private int action = ACTION_NONE;
    private Vector<Integer> contents = new Vector<Integer>();
    private Vector<GuiClipboardChangeListener> listeners = new Vector<GuiClipboardChangeListener>();
    private Point insertOffset = new Point(OFFSET, OFFSET);
    /**
     * Computed only when the contents are filled, and not refreshed after that.
     */
    private boolean canPasteAsLink;

    /**
     * Gets the GuiClipboard instance
     * @return the GuiClipboard instance
     */
    public static GuiClipboard instance() {
        if (theClipboard == null) {
            theClipboard = new GuiClipboard();
        }

        return theClipboard;
    }

    /**
     * Releases the instance
     *
     */
    public void release() {
        // Clears the contents and listeners, then drops the singleton, so the next instance() call
        // creates a fresh, empty clipboard.
        contents.clear();
        listeners.clear();
        theClipboard = null;
    }

    /**
     * Checks whether a cut operation is pending
     * @return true if something is in the clipboard and cutting is the case
     */
    public boolean hasPendingCut() {
        return canPaste() && (action == ACTION_CUT);
    }

    /**
     * Checks wether paste might be performed
     * @return true if a pending action has actually been stored
     */
    public boolean canPaste() {
        return !contents.isEmpty();
    }

    /**
     * Checks wether a link operation can be performed on the clipboard content
     * @return true in case a pending action exists, is of type copy and the content can be pasted as link
     */
    public boolean canPasteLink() {
        // Paste resets the action to copy, so a cut that has been pasted once can afterwards be
        // linked as well.
        return canPaste() && (action == ACTION_COPY) && canPasteAsLink;
    }

    /**
     * Checks wether a pending action may also be performed on the networks.
     * @return true if a pending action may be performed
     */
    public boolean canPasteNewNetwork() {
        // Returns false if the selection contains a special folder. If a clipboard entry no longer
        // exists, the clipboard is emptied and false is returned without firing clipboardChanged.
        try {
            if (ProjectCache.instance() != null) {
                if (ProjectCache.instance().getRemoteProject() != null) {
                    if (ProjectCache.instance().getRemoteProject().containsSpecialFolder(getSelection(contents))) {
                        return false;
                    }
                }
            }
        } catch (NoSuchGuiContainerException nsgce) {
            emptyClipboard();
            return false;
        }

        return canPaste() && (action == ACTION_COPY);
    }


    /**
     * Empties the clipboard and fills it with the selected GuiContainer
     * @param sel the Vector of selected GuiContainers to be copied into the clipboard
     */
    public void copy(Vector<Integer> sel) {
        // Fires only clipboardChanged. A previously pending cut was already reported as false
        // while emptying.
        copy(sel, ACTION_COPY);
        fireClipboardChanged();
    }

    /**
     * Empties the clipboard and fills it with the selected GuiContainer
     * @param sel Vector of selected GuiContainers to be copied into the clipboard
     */
    public void cut(Vector<Integer> sel) {
        // Listeners get hasPendingCut(true) before clipboardChanged.
        copy(sel, ACTION_CUT);
        fireHasPendingCut(true);
        fireClipboardChanged();
    }

    /**
     * Paste GuiContainers stored in the Clipboard according to the action
     * type.
     * @param parentGuiContainer parent container to which the GuiContainers will be pasted into
     * @param allowCopyUserDefDevices if set to true also copy devices that are user defined and therefor
     * are not copied normally, user defined devices from mib definitions are unaffected
     * @return informations about the new guicontainers
     *
     * @throws OperationFailedException if the IHVServer is not able to paste at the destination
     */
    public CopyMoveInfo paste(int parentGuiContainer, boolean allowCopyUserDefDevices) throws OperationFailedException {
        boolean copy;

        int[] selection = getSelection(contents);
        int[] parents = null;
        int[] ret = new int[0];
        // For a cut, each parent is read before the move changes it, and -1 marks an entry whose
        // lookup failed.
        if (action == ACTION_CUT) {
            parents = new int[selection.length];
            for (int i = 0; i < selection.length; i++) {
                try {
                    parents[i] = ProjectCache.instance().getParentGuiContainer(selection[i]);
                } catch (NoSuchGuiContainerException nsgce) {
                    parents[i] = -1;
                }
            }
            ProjectCache.instance().getRemoteProject().move(parentGuiContainer, selection);
            // Moved objects keep their ids, so the selection itself is returned.
            ret = selection;
            copy = false;
        } else {//ACTION_COPY
            ret = ProjectCache.instance().getRemoteProject().copy(parentGuiContainer, selection, insertOffset.x, insertOffset.y, allowCopyUserDefDevices);
            copy = true;
        }

        // After any paste the clipboard acts as a copy: a cut moves the objects once, and later
        // pastes copy the same ids.
        action = ACTION_COPY;
        fireHasPendingCut(false);

        // The next paste operation will occur somewhat to the right and to the bottom of the previous position to visualize the stepping ;-)
        insertOffset.translate(OFFSET, OFFSET);

        return new CopyMoveInfo(copy, ret, parents);
    }

    /**
     * Connect pasted GuiContainers with the container from which it was copied from.
     *
     * @param guiContainer id of the guicontainer into which the data is moved
     * @return the guiContainer ids of the pasted links
     * @throws OperationFailedException if the IHVServer is not able to perform paste at the destination
     */
    public int[] pasteLink(int guiContainer) throws OperationFailedException {
        // Leaves the action unchanged and shares the stepping offset with paste.
        int[] selection = getSelection(contents);
        int[] ret = ProjectCache.instance().getRemoteProject().link(guiContainer, selection, insertOffset.x, insertOffset.y);
        // The next paste operation will occur somewhat to the right and to the bottom of the previous position to visualize the stepping ;-)
        insertOffset.translate(OFFSET, OFFSET);
        return ret;
    }

    /**
     * Gets the current clipboard contents
     * @return the currently selected GuiContainers; may be empty
     */
    public int[] getSelectedObjects() {
        return getSelection(contents);
    }

    /**
     * Replaces the contents and resets the offset to (20,20). sel must not be null, because
     * Vector.addAll throws on null.
     */
    private void copy(Vector<Integer> sel, int action) {
        emptyClipboard();

        this.action = action;
        insertOffset = new Point(OFFSET, OFFSET);
        contents.addAll(sel);
        canPasteAsLink = ProjectCache.instance().canBePastedAsLink(contents);
    }

    private void emptyClipboard() {
        // Only a discarded cut notifies listeners. The assignment below covers the copy case as
        // well.
        if (action == ACTION_CUT) {
            action = ACTION_NONE;
            fireHasPendingCut(false);
        }

        action = ACTION_NONE;
        contents.removeAllElements();
    }


    /**
     * Converts a Vector of GuiContainers to the IDL definitions format
     * @param sel Vector to be converted
     * @return array of longs
     */
    public static int[] getSelection(Vector<Integer> sel) {
        // A null vector yields an empty array, but a null element throws when it is unboxed.
        if (sel == null)
            return new int[0];

        int l = sel.size();
        int[] res = new int[l];
        for (int i = 0; i < l; i++) {
            res[i] = ((Integer) sel.elementAt(i)).intValue();
        }

        return res;
    }

    private void fireClipboardChanged() {
        for (GuiClipboardChangeListener listener : listeners) {
            listener.clipboardChanged();
        }
    }

    private void fireHasPendingCut(boolean flag) {
        for (GuiClipboardChangeListener listener : listeners) {
            listener.hasPendingCut(flag);
        }
    }

    /**
     * Adds a listener to the selected objects
     * @param listener the new listener
     */
    public void addGuiClipboardChangeListener(GuiClipboardChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener from the selected objects
     * @param listener the listener to remove
     */
    public void removeGuiClipboardChangeListener(GuiClipboardChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Private constructor; use instance()
     */
    private GuiClipboard() {
        theClipboard = this;
    }

    /**
     * Informations about a copy or a move
     */
    public class CopyMoveInfo {

        /**
         * Set in case the action was a copy
         */
        final boolean copy;
        private final int[] guiContainers;
        //will be filled in case the action was cut
        int[] parentGuiContainers = null;

        /**
         * Both arrays are copied. parentGuiContainers stays null unless parents were passed, which
         * happens only for a cut.
         */
        CopyMoveInfo(boolean copy, int[] guiContainers, int[] parentGuiContainers) {
            this.copy = copy;
            this.guiContainers = new int[guiContainers.length];
            for (int i = 0; i < guiContainers.length; i++) {
                this.guiContainers[i] = guiContainers[i];
            }
            if (parentGuiContainers != null) {
                this.parentGuiContainers = new int[parentGuiContainers.length];
                for (int i = 0; i < parentGuiContainers.length; i++) {
                    this.parentGuiContainers[i] = parentGuiContainers[i];
                }
            }
        }

        /**
         * For example, moving 5 and 7 out of parent 3 gives "Move: GC: 5 7 Parent GC: 3 3 ".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (copy) {
                sb.append("Copy: ");
            } else {
                sb.append("Move: ");
            }
            sb.append("GC: ");
            for (int gc : guiContainers) {
                sb.append(gc).append(' ');
            }
            if (parentGuiContainers != null) {
                sb.append("Parent GC: ");
                for (int gc : parentGuiContainers) {
                    sb.append(gc).append(' ');
                }
            }
            return sb.toString();
        }
        
        public int[] getGuiContainers(){
        	return guiContainers;
        }
    }
}
