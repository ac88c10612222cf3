package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.GuiContainerEditor;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.undo.UndoActionList;
import com.renvaza.ihivision.undo.UndoCreateObject;
import com.renvaza.ihivision.undo.UndoMoveObject;

import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.undo.CompoundEdit;

/**
 * This class is used for drag and drop (and copy/paste)
 * 
 */
public class GuiTransferHandler extends TransferHandler
{
    /**
     * Carries a Vector of Integer gui container ids.
     */
    public static DataFlavor selectionFlavor = new DataFlavor(Vector.class, "GuiSelection");

    private JComponent target;

    private JComponent source;

    /**
     * Holds the dropped ids from importData until exportDone has performed the copy or move.
     */
    private Vector transferData;

    private static GuiTransferHandler theHandler;

    /**
     * Notifications iterate a copy of this list, so listeners may unregister during a callback.
     */
    private final List listeners = new ArrayList();

    public static GuiTransferHandler instance()
    {
        if (theHandler == null)
        {
            new GuiTransferHandler();
        }
        return theHandler;
    }

    private GuiTransferHandler()
    {
        theHandler = this;
    }

    /**
     * Adds a GuiTransferHandlerlistener
     * 
     * @param listener
     *            the listener
     */
    public void addGuiTransferHandlerlistener(GuiTransferHandlerListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Removes a GuiTransferHandlerListener
     * 
     * @param listener
     *            the listener
     */
    public void removeGuiTransferHandlerlistener(GuiTransferHandlerListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Creates a Transferable for the selection
     * 
     * @param c
     *            the Component
     * @return the Transferable
     */
    public Transferable createTransferable(JComponent c)
    {
        // A drag only starts from a GuiContainerEditor in edit mode; returning null starts no
        // transfer.
        if ((!(c instanceof GuiContainerEditor)) || !IndHiVisionGuiActions.instance().getEditMode())
        {
            return null;
        }
        GuiContainerEditor editor = (GuiContainerEditor) c;
        // Remembered so canImport can tell a drop back onto the source component.
        source = c;
        // Paired with the false notification in exportDone.
        fireInDragAndDrop(true);
        return new GuiSelection(editor.getSelectedGuiContainers());
    };

    /**
     * Returns the possible source actions
     * 
     * @param c
     *            the component
     * @return the source actions
     */
    public int getSourceActions(JComponent c)
    {
        return COPY_OR_MOVE;
    };

    /**
     * Imports data
     * 
     * @param c
     *            the component
     * @param t
     *            the Transferable
     * @return true, if the data has been imported
     */
    public boolean importData(JComponent c, Transferable t)
    {
        // Only the target and data are stored here. The actual copy or move happens in exportDone,
        // once the performed action is known.
        if (canImport(c, t.getTransferDataFlavors()))
        {
            try
            {
                target = c;
                transferData = (Vector) t.getTransferData(selectionFlavor);
                return true;
            }
            catch (UnsupportedFlavorException ufe)
            {
                target = null;
                transferData = null;
                return false;
            }
            catch (IOException ieo)
            {
                target = null;
                transferData = null;
                return false;
            }
        }
        return false;
    };

    /**
     * Imports the gui containers.
     * 
     * @param c
     *            the Component
     * @param convenientTargets
     *            The ids of the transferred gui containers.
     * @param move
     *            indicates, if a move operation is to be executed
     */
    protected void importGuiContainers(GuiContainerEditor c, Vector convenientTargets, boolean move)
    {
        RemoteProject project = ProjectCache.instance().getRemoteProject();
        // A negative id means no container is selected, and nothing is imported.
        int target = c.getSelectedGuiContainer();
        if (target < 0)
        {
            return;
        }

        try
        {
            if (move)
            {
                // Moving onto the rogue device map is refused with a dialog; copying there is
                // still allowed.
                if (target == project.getRogueDeviceMap())
                {
                    Container popupParent = c.getComponent().getTopLevelAncestor();
                    String errorTitle = Translator.instance().getTranslation("ERROR");
                    String couldNotMove = Translator.instance().getTranslation(
                            "${COULD_NOT_MOVE_OBJECTS}");
                    IHVOptionPane.showMessageDialog(popupParent, couldNotMove, errorTitle,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // One undo entry per moved object is built and registered before the move is
                // executed.
                CompoundEdit compoundEdit = new UndoActionList();
                Iterator i = convenientTargets.iterator();
                while (i.hasNext())
                {
                    int o = ((Integer) i.next()).intValue();
                    compoundEdit.addEdit(new UndoMoveObject(project, o));
                }
                compoundEdit.end();

                IndHiVisionGuiActions.instance().getUndoManager().addEdit(compoundEdit);
                project.move(target, GuiSelection.asArray(convenientTargets));
            }
            else
            {
                // A drag-copy is placed without offset and passes false for duplicateObject.
                int copied[] = project.copy(target, GuiSelection.asArray(convenientTargets), 0, 0,
                        false);
                CompoundEdit compoundEdit = new UndoActionList();
                for (int i = 0; i < copied.length; i++)
                {
                    // -1 entries in the copy result get no undo entry.
                    if (copied[i] != -1)
                    {
                        compoundEdit.addEdit(new UndoCreateObject(project, copied[i], target,
                                UndoCreateObject.Type.COPY));
                    }
                }
                compoundEdit.end();

                IndHiVisionGuiActions.instance().getUndoManager().addEdit(compoundEdit);
            }
        }
        catch (OperationFailedException e)
        {
            Container popupParent = c.getComponent().getTopLevelAncestor();
            String errorTitle = Translator.instance()
                    .getTranslation("ERROR");
            // The failure reason is used as a translation key for the dialog text.
            String couldNotMove = Translator.instance().getTranslation(e.reason);
            IHVOptionPane.showMessageDialog(popupParent, couldNotMove, errorTitle,
                    JOptionPane.ERROR_MESSAGE);
        }

    };

    /**
     * Invoked to clean up after the export is done. The general contract of
     * exportDone is: If the data was successfully transferred, the action that was
     * performed should be passed in as the DnDConstants, otherwise,
     * DnDConstants.ACTION_NONE should be specified. The NONE constant should only be used
     * when it is so indicated within the drag and drop documentation.
     * 
     * @param c
     *            the Component indicated in the createTransferable call
     * @param t
     *            the data is the same Transferable returned by createTransferable
     * @param action
     *            The action that was performed on this data
     */
    protected void exportDone(JComponent c, Transferable t, int action)
    {
        // Import errors are swallowed so the state reset below always runs.
        try
        {
            if (target != null)
            {
                // target is only set by a successful importData, and canImport only accepts
                // GuiContainerEditor, which makes this cast hold. Every action other than MOVE is
                // treated as a copy.
                importGuiContainers((GuiContainerEditor) target, transferData,
                        action == MOVE);
            }
        }
        catch (Exception ignore)
        {
        }
        fireInDragAndDrop(false);
        target = null;
        transferData = null;
    }

    /**
     * Checks whether the component can import one of the given flavors.
     * 
     * @param c
     *            the component to receive the transfer
     * @param flavors
     *            the data flavors to transfer
     * @return true, if the gui selection can be imported by the component
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors)
    {
        for (DataFlavor dataFlavor : flavors)
        {
            if (selectionFlavor.equals(dataFlavor))
            {
                if (c instanceof GuiContainerEditor)
                {
                    // A drop onto the drag source is accepted only if the editor allows importing
                    // from itself.
                    return ((GuiContainerEditor) c).canImportFromSelf() || source != c;
                }
                // The selection flavor was found but the component is not an editor, so the import
                // is refused.
                break;
            }
        }
        return false;
    }

    /**
     * Notifies listeners when a drag and drop operation is beeing executed
     * 
     * @param inDragAndDrop
     *            the current status
     */
    private void fireInDragAndDrop(boolean inDragAndDrop)
    {
        // Iterating a copy lets listeners add or remove themselves during the callback.
        Iterator it = new ArrayList(listeners).iterator();
        while (it.hasNext())
        {
            GuiTransferHandlerListener listener = (GuiTransferHandlerListener) it.next();
            listener.inDragAndDrop(inDragAndDrop);
        }
    }
}
