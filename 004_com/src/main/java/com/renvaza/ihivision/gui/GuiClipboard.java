package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

/**
 * Singleton Class containing copied/cut gui containers
 * 
 */
public class GuiClipboard
{
    public static final int ACTION_NONE = 0;

    public static final int ACTION_CUT = 1;

    public static final int ACTION_COPY = 2;

    private Vector<Integer> contents;

    /**
     * Paste positions start at (20,20) and move by this step after each paste.
     */
    private static final int OFFSET = 20;

    private static GuiClipboard theClipboard;

    private int action = GuiClipboard.ACTION_NONE;

    private Vector<GuiClipboardChangeListener> listeners;

    /**
     * The first paste after copy or cut goes to (20,20), the second to (40,40), and so on. Copy
     * and cut reset it.
     */
    private Point insertOffset;

    /**
     * Whether the contents can be pasted as links
     */
    private boolean canPasteAsLink;

    /**
     * Result of a paste. copy is false for a move. Parent ids are only set for a move, with -1
     * where the parent could not be found.
     */
    public class CopyMoveInfo
    {
        final boolean copy;

        private final int[] guiContainers;

        int[] parentGuiContainers = null;

        CopyMoveInfo(boolean copy, int[] guiContainers, int[] parentGuiContainers)
        {
        	this.copy = copy;
            // The arrays are copied, so later changes to the caller's arrays do not affect this
            // object.
            this.guiContainers = new int[guiContainers.length];
            for (int i = 0; i < guiContainers.length; i++)
            {
            	this.guiContainers[i] = guiContainers[i];
            }
            if (null != parentGuiContainers)
            {
            	this.parentGuiContainers = new int[parentGuiContainers.length];
	            for (int i = 0; i < parentGuiContainers.length; i++)
	            {
	            	this.parentGuiContainers[i] = parentGuiContainers[i];
	            }
            }
        }

        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            if (copy)
            {
                builder.append("Copy: ");
            }
            else
            {
                builder.append("Move: ");
            }

            builder.append("GC: ");
            for (int id : guiContainers)
            {
                builder.append(id).append(' ');
            }
            if (null != parentGuiContainers)
            {
	            builder.append("Parent GC: ");
	            for (int id : parentGuiContainers)
	            {
	                builder.append(id).append(' ');
	            }
            }
            return builder.toString();
        }

        /**
         * Returns the guiContainers.
         * @return Returns the guiContainers.
         */
        public int[] getGuiContainers()
        {
            // Returns the internal array; changes made by the caller show up here.
            return guiContainers;
        }
    }


    /**
     * singleton Private constructor prevents instantiation
     */
    private GuiClipboard()
    {
        contents = new Vector<Integer>();
        listeners = new Vector<GuiClipboardChangeListener>();
        insertOffset = new Point(OFFSET, OFFSET);

        // The constructor stores itself, which is why instance() discards the result of new.
        theClipboard = this;
    }

    /**
     * Retrieves the clipboard
     * 
     * @return A reference to the clipboard
     */
    public static GuiClipboard instance()
    {
        // Created lazily. After release() the next call returns a new, empty clipboard with no
        // listeners.
        if (theClipboard == null)
        {
            new GuiClipboard();
        }
        return theClipboard;
    }

    public void release()
    {
        contents.clear();
        // Listeners are dropped too and must register again on the next instance.
        listeners.clear();
        theClipboard = null;
    }

    /**
     * Checks, if there is some Gui container ready to be pasted which was cut
     * 
     * @return true, if there is a cut object awaiting for pasting
     */
    public boolean hasPendingCut()
    {
        return canPaste() && action == GuiClipboard.ACTION_CUT;
    }

    /**
     * Checks, if there is some Gui container ready to be pasted
     * 
     * @return true, if there is some content
     */
    public boolean canPaste()
    {
        return !contents.isEmpty();
    }

    /**
     * Checks, if there is some Gui container ready to be pasted as link
     * 
     * @return true, if there is something to be pasted as a link
     */
    public boolean canPasteLink()
    {
        return canPaste() && action == GuiClipboard.ACTION_COPY && canPasteAsLink;
    }

    /**
     * Checks, if there is some Gui container ready to be pasted as new network.
     * Contents containing special folders cannot be pasted as new network.
     * 
     * @return true, if copy action had been pressed
     */
    public boolean canPasteNewNetwork()
    {
        // The special-folder check only runs when a project and a remote project are available.
        try
        {
            ProjectCache instance = ProjectCache.instance();
            if (instance != null && instance.getRemoteProject() != null
                    && instance.getRemoteProject().containsSpecialFolder(getSelection(contents)))
            {
                return false;
            }
        }
        catch (NoSuchGuiContainerException e)
        {
            /*
             * if we cannot get a GuiContainer to check for the status of the special
             * folders, the content might be gone already make sure that we don't try again
             * by removing it from the clipboard
             */
            emptyClipboard();
            return false;
        }
        return canPaste() && action == GuiClipboard.ACTION_COPY;
    }

    /**
     * Copies one or more Gui Containers from the project
     * 
     * @param selection
     *            Vector of the GuiContainer-ids to clone
     */
    public void copy(Vector<Integer> selection)
    {
        copy(selection, GuiClipboard.ACTION_COPY);
        // Copy only reports a content change; it never announces a pending cut.
        fireClipboardChanged();
    }

    /**
     * Cuts one or more Gui Containers from the project
     * 
     * @param selection
     *            Vector of the GuiContainer-ids to cut
     */
    public void cut(Vector<Integer> selection)
    {
        copy(selection, GuiClipboard.ACTION_CUT);
        // Listeners learn about the pending cut before the general change notification.
        fireHasPendingCut(true);
        fireClipboardChanged();
    }

    /**
     * pastes the GuiContainter-ids in the clipboards to the given container id
     * 
     * @param targetContainer
     *            The id of the container
     * @param duplicateObject
     *            Passed on to the remote copy operation. Only used if copy
     * 
     * @return CopyMoveInfo
     * @throws OperationFailedException
     *             if the operation failed
     */
    public CopyMoveInfo paste(int targetContainer, boolean duplicateObject) throws OperationFailedException
    {
        int selectedObjects[] = getSelectedObjects();

        int parentGuiContainer[] = null;

        CopyMoveInfo copyMoveInfo = null;
        int[] gcIds = new int[0];
        boolean isCopy = false;

        // Parents are looked up before the move, so they refer to where the objects came from.
        if (action == GuiClipboard.ACTION_CUT)
        {
            parentGuiContainer = new int[selectedObjects.length];
            for (int i = 0; i < selectedObjects.length; i++)
            {
                try
                {
                    parentGuiContainer[i] = ProjectCache.instance().getParentGuiContainer(selectedObjects[i]);
                }
                catch (NoSuchGuiContainerException e)
                {
                    // -1 marks an object whose parent could not be determined.
                    parentGuiContainer[i] = -1;
                }
            }
            // For a move the ids stay the same, and the insert offset is not used.
            ProjectCache.instance().getRemoteProject().move(targetContainer, selectedObjects);
            gcIds = selectedObjects;
        }
        else
        {
            // A copy returns the ids of the new containers, which are reported instead of the
            // originals.
            gcIds = ProjectCache.instance().getRemoteProject().copy(targetContainer, selectedObjects,
                    insertOffset.x, insertOffset.y, duplicateObject);
            isCopy = true;
        }
        // After any paste the action becomes copy. A cut is therefore moved once, and later pastes
        // copy the contents left in the clipboard.
        action = GuiClipboard.ACTION_COPY;
        fireHasPendingCut(false);
        // The offset advances after moves as well, even though move does not use it.
        insertOffset.translate(OFFSET, OFFSET);

        copyMoveInfo = new CopyMoveInfo(isCopy, gcIds, parentGuiContainer);
        return copyMoveInfo;
    }

    /**
     * Paste a link
     * 
     * @param targetContainer
     *            The container to paste the object to
     * @return The GuiContainer indices of the new linked objects
     * @throws OperationFailedException
     *             if the operation failed
     */
    public int[] pasteLink(int targetContainer) throws OperationFailedException
    {
        // Neither canPasteLink nor the clipboard action is checked or changed here.
        int selectedObjects[] = getSelectedObjects();
        int[] guiContainerIds = ProjectCache.instance().getRemoteProject().link(targetContainer,
                selectedObjects, insertOffset.x, insertOffset.y);
        insertOffset.translate(OFFSET, OFFSET);
        return guiContainerIds;
    }

    /**
     * @return The array of the selected objects.
     */
    public int[] getSelectedObjects()
    {
        return getSelection(contents);
    }

    /**
     * Copies the given selection to the Clipboard
     * 
     * @param selection
     *            The selectied objects
     * @param action
     *            The kind of copy
     */
    private void copy(Vector<Integer> selection, int action)
    {
        // Emptying first ends any pending cut, and listeners are told so before the new contents
        // are set.
        emptyClipboard();
        this.action = action;
        insertOffset = new Point(OFFSET, OFFSET);
        contents.addAll(selection);

        // Check, whether currently selected objects can be pasted as links
        ProjectCache instance = ProjectCache.instance();
        // Evaluated once when copying or cutting. Later project changes do not update it.
        canPasteAsLink = instance.canBePastedAsLink(contents);
    }

    /**
     * Remove cut objects and other selected objects from clipboard. 
     */
    private void emptyClipboard()
    {
        // A pending cut of false is announced only when a cut was actually pending.
        if (action == GuiClipboard.ACTION_CUT)
        {
            action = GuiClipboard.ACTION_NONE;
            fireHasPendingCut(false);
        }
        action = GuiClipboard.ACTION_NONE;
        contents.removeAllElements();
    }

    /**
     * Extracts the gui container ids from the vector
     * 
     * @param selection
     *            the vector containing the ids
     * @return the ints
     */
    public static int[] getSelection(Vector<Integer> selection)
    {
        // A null selection gives an empty array. A null element would fail when unboxed.
        if (selection == null)
        {
            return new int[0];
        }
        int[] gcIds = new int[selection.size()];
        for (int i = 0; i < gcIds.length; i++)
        {
            Object o = selection.elementAt(i);
            gcIds[i] = ((Integer) o).intValue();
        }
        return gcIds;
    }

    /**
     * Informs all listeners that the clipboard has changed
     */
    private void fireClipboardChanged()
    {
        // The live list is iterated, so a listener must not register or unregister during this
        // callback.
        Iterator<GuiClipboardChangeListener> it = listeners.iterator();
        while (it.hasNext())
        {
            GuiClipboardChangeListener listener = it.next();
            listener.clipboardChanged();
        }
    }

    /**
     * Notifies all listeners whether or not there is pending cut.
     * 
     * @param hasPendingCut
     *            true, if there is still a cut operation pending
     */
    private void fireHasPendingCut(boolean hasPendingCut)
    {
        Iterator<GuiClipboardChangeListener> it = listeners.iterator();
        while (it.hasNext())
        {
            GuiClipboardChangeListener listener = it.next();
            listener.hasPendingCut(hasPendingCut);
        }
    }

    /**
     * Adds a listener
     * 
     * @param listener
     *            a GuiClipBoardChangeListener
     */
    public void addGuiClipboardChangeListener(GuiClipboardChangeListener listener)
    {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Removes the listener
     * 
     * @param listener
     *            the listener
     */
    public void removeGuiClipboardChangeListener(GuiClipboardChangeListener listener)
    {
        listeners.remove(listener);
    }
}
