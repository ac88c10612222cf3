/*
 * Drives drag-and-drop of selected gui containers between container editors and carries out the
 * drop as a move or copy on the remote project, with undo entries. One shared instance holds the
 * drag state. createTransferable records the source, and importData on the drop side records
 * target and data without changing anything. exportDone on the drag side then performs the
 * operation and clears the state. Listeners hear inDragAndDrop true when a drag starts and false
 * when it ends.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.GuiContainerEditor;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoCreateObject;
import com.renvaza.ihivision.undo.UndoMoveObject;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.undo.CompoundEdit;

public class GuiTransferHandler extends TransferHandler {
    public static DataFlavor selectionFlavor = new DataFlavor(Vector.class, "GuiSelection");

    private JComponent target, source;
    private Vector transferData;
    private static GuiTransferHandler theHandler;
    private final List listeners = new ArrayList();

    public static GuiTransferHandler instance() {
        if (theHandler == null) {
            theHandler = new GuiTransferHandler();
        }
        return theHandler;
    }

    private GuiTransferHandler() {
    }


    public void addGuiTransferHandlerlistener(GuiTransferHandlerListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }


    public void removeGuiTransferHandlerlistener(GuiTransferHandlerListener listener) {
        listeners.remove(listener);
    }


    public Transferable createTransferable(JComponent c) {
        // Drags start only from a container editor while edit mode is on; otherwise null is
        // returned and no drag begins.
        if (c instanceof GuiContainerEditor && IndHiVisionGuiActions.instance().getEditMode()) {
            GuiContainerEditor gce = (GuiContainerEditor) c;
            source = c;
            fireInDragAndDrop(true);

            return new GuiSelection(gce.getSelectedGuiContainers());
        }
        return null;
    }

    public int getSourceActions(JComponent c) {
        // Both actions are offered; the one chosen for the drop reaches exportDone as its action
        // argument.
        return COPY_OR_MOVE;
    }

    public boolean importData(JComponent c, Transferable data) {
        if (canImport(c, data.getTransferDataFlavors())) {
            try {
                // Only records the drop; the move or copy happens later in exportDone, which needs
                // target and transferData set here.
                target = c;
                transferData = (Vector) data.getTransferData(selectionFlavor);
                return true;
            } catch (UnsupportedFlavorException ufe) {
                // never fails, we only support the one type
            } catch (java.io.IOException ioe) {
                // shouldn't occur, data is local
            }

            target = null;
            transferData = null;
            return false;
        }

        return false;
    }

    protected void importGuiContainers(GuiContainerEditor gce, Vector selection, boolean move) {
        RemoteProject project = ProjectCache.instance().getRemoteProject();

        // The editor's selected container becomes the new parent; a negative id, such as -1, makes
        // the drop do nothing.
        int newParent = gce.getSelectedGuiContainer();

        if (newParent < 0) {// can not connect to -1
            return;
        }


        try {
            if (move) {
                if (newParent == project.getRogueDeviceMap()) {
                    // Objects may not be moved into the rogue device map
                    Component window = gce.getComponent().getTopLevelAncestor();
                    Translator tl = Translator.instance();
                    String msg = tl.getTranslation("${COULD_NOT_MOVE_OBJECTS}");
                    IHVOptionPane.showMessageDialog(window, msg, tl.getTranslation("ERROR"), 0);
                    return;
                }

                Iterator iter = selection.iterator();

                // Undo entries are built before the move, while each object is still under its old
                // parent, and are bundled into one compound edit so a single undo reverts the
                // whole drop.
                CompoundEdit ce = new UndoActionList();
                while (iter.hasNext()) {
                    int gc = (Integer) iter.next();
                    ce.addEdit(new UndoMoveObject(project, gc));
                }
                ce.end();
                IndHiVisionGuiActions.instance().getUndoManager().addEdit(ce);

                project.move(newParent, GuiSelection.asArray(selection));

            } else // copy
            {
                // Copies are placed with zero offset, unlike clipboard pastes, and the flag
                // GuiClipboard.paste passes as allowCopyUserDefDevices is false; result entries of
                // -1 get no undo entry.
                int[] gcs = project.copy(newParent, GuiSelection.asArray(selection), 0, 0, false);
                CompoundEdit ce = new UndoActionList();
                for (int i = 0; i < gcs.length; i++) {
                    if (gcs[i] != -1) {
                        ce.addEdit(new UndoCreateObject(project, gcs[i], newParent, UndoCreateObject.Type.COPY));
                    }

                }
                ce.end();
                IndHiVisionGuiActions.instance().getUndoManager().addEdit(ce);
            }

        } catch (OperationFailedException ofe) {
            Component window = gce.getComponent().getTopLevelAncestor();
            Translator tl = Translator.instance();
            // The failure reason is used as a translation key for the error dialog.
            String msg = tl.getTranslation(ofe.reason);
            IHVOptionPane.showMessageDialog(window, msg, tl.getTranslation("ERROR"), 0);
        }
    }

    protected void exportDone(JComponent c, Transferable data, int action) {
        try {
            if (target != null) {
                GuiContainerEditor gci = (GuiContainerEditor) target;
                // Any exception here is swallowed so the end-of-drag notice and the reset below
                // always run.
                importGuiContainers(gci, transferData, action == MOVE);
            }
        } catch (Exception e) {
        }
        fireInDragAndDrop(false);
        target = null;
        transferData = null;
    }

    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        for (DataFlavor flavor : flavors) {
            if (selectionFlavor.equals(flavor)) {
                if (c instanceof GuiContainerEditor) {
                    GuiContainerEditor gce = (GuiContainerEditor) c;
                    // The first matching flavor decides. Dropping back onto the editor the drag
                    // started from is refused unless that editor accepts imports from itself. For
                    // example, with source editor A and canImportFromSelf false, a drop on A is
                    // rejected but a drop on editor B is accepted.
                    return gce.canImportFromSelf() || source != c;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void fireInDragAndDrop(boolean b) {
        // Iterates over a copy so a listener may add or remove listeners while being notified.
        List listenerCopy = new ArrayList(listeners);
        for (Iterator it = listenerCopy.iterator(); it.hasNext();) {
            GuiTransferHandlerListener l = (GuiTransferHandlerListener) it.next();
            l.inDragAndDrop(b);
        }
    }


}
