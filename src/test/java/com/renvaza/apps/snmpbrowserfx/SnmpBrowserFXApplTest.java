/*
 * Drives the JavaFX MIB tree viewer and SNMP viewer, each shown in a new Stage, by running the
 * test code on the JavaFX application thread through the fx helper. The toolkit is started once
 * for the class with Platform.startup. fx queues a Callable with Platform.runLater and blocks the
 * test thread on a future for up to 60 s, so assertion failures inside the callable reach JUnit as
 * an ExecutionException. The Get test returns from fx as soon as the request starts, then waits on
 * its own future for the Get button to be enabled again. Listeners record whether each of those
 * changes arrived on the JavaFX thread.
 */
package com.renvaza.apps.snmpbrowserfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.network.mib.Mib;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JavaFX SNMP browser's MIB tree and SNMP viewer, each in a window of its own: a right-click
 * on the tree shows its popup at the pointer and the popup's Expand opens every row; the default
 * attribute is selected in the tree; when a Get ends, its message and the buttons come back on
 * the JavaFX application thread.
 */
class SnmpBrowserFXApplTest {

    @BeforeAll
    static void startJavaFx() {
        // Platform.startup throws IllegalStateException if the JavaFX toolkit is already running
        // in this JVM.
        Platform.startup(() -> {
        });
    }

    @Test
    void rightClickOnTheMibTreeShowsItsPopupAndExpandOpensEveryRow() throws Exception {
        fx(() -> {
            MibTreeViewer viewer = new MibTreeViewer();
            show(viewer.getLayout());
            MibTreeModel tree = viewer.getController().getMibTreeModel();
            tree.getSelectionModel().select(1); // iso
            // The event's screen coordinates come from the tree's local point 20,10, so the
            // popup's anchor can be compared with the same pointer.
            Point2D pointer = tree.localToScreen(20, 10);
            // The flags mark the secondary button as down and the press as a popup trigger; the
            // event is not marked as synthesized.
            tree.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 20, 10, pointer.getX(), pointer.getY(), MouseButton.SECONDARY, 1,
                    false, false, false, false, false, false, true, false, true, false, null));
            // The popup is taken as the first ContextMenu among all open windows.
            ContextMenu popup = (ContextMenu) Window.getWindows().filtered(w -> w instanceof ContextMenu).get(0);
            assertTrue(popup.isShowing());
            assertEquals(pointer.getX(), popup.getAnchorX());
            assertEquals(pointer.getY(), popup.getAnchorY());
            assertEquals("iso", viewer.getController().getSelectedNode().getName());
            assertEquals("Expand", popup.getItems().get(2).getText());
            popup.getItems().get(2).fire();
            // getExpandedItemCount counts the rows visible after Expand, and each of them is
            // checked by index through getTreeItem.
            for (int i = 0; i < tree.getExpandedItemCount(); i++) {
                assertTrue(tree.getTreeItem(i).isExpanded());
            }
            return null;
        });
    }

    @Test
    void theDefaultAttributeIsSelectedInTheTree() throws Exception {
        fx(() -> {
            MibTreeViewer viewer = new MibTreeViewer();
            show(viewer.getLayout());
            MibtreeviewerController controller = viewer.getController();
            // The default attribute is a node name in brackets; the test expects
            // showDefaultAttribute to return true and that node to be selected afterwards.
            controller.setDefaultAttribute("[iso]");
            assertTrue(controller.showDefaultAttribute());
            assertEquals("iso", controller.getSelectedNode().getName());
            return null;
        });
    }

    @Test
    void theMessageAndTheButtonsComeBackOnTheJavaFxThreadWhenAGetEnds() throws Exception {
        CompletableFuture<Boolean> onJavaFxThread = new CompletableFuture<>();
        List<Boolean> messageOnJavaFxThread = new CopyOnWriteArrayList<>();
        fx(() -> {
            // The viewer works on whatever Mib.getMib returns.
            SnmpViewer viewer = new SnmpViewer(Mib.getMib());
            Parent layout = viewer.getLayout();
            show(layout);
            SnmpviewerController controller = viewer.getController();
            // Only where the completion runs is checked, not what the Get to this local address
            // returned.
            controller.getIpAddressComboBox().addItemAtEnd("127.0.0.1");
            controller.getIpAddressComboBox().setSelectedIndex(0);
            controller.initConnection();
            ((TextField) layout.lookup("#ivjMIBObjectIDTextField")).setText("1.3.6.1.2.1.1.5");
            ((TextField) layout.lookup("#instanceTextField")).setText("0");
            ((TextArea) layout.lookup("#messageTextArea")).textProperty()
                    .addListener((property, was, text) -> messageOnJavaFxThread.add(Platform.isFxApplicationThread()));
            Button get = (Button) layout.lookup("#getButton");
            // The button becoming enabled again marks the end of the Get; the future records
            // whether that change happened on the JavaFX thread.
            get.disableProperty().addListener((property, was, disabled) -> {
                if (!disabled) {
                    onJavaFxThread.complete(Platform.isFxApplicationThread());
                }
            });
            get.fire();
            // This still runs inside the runLater task, so no completion queued to the JavaFX
            // thread can re-enable the button before this check.
            assertTrue(get.isDisabled());
            return null;
        });
        // Waits up to 60 s for the button to be enabled again.
        assertTrue(onJavaFxThread.get(60, TimeUnit.SECONDS));
        // The message area must have changed at least once, and never off the JavaFX thread.
        assertTrue(!messageOnJavaFxThread.isEmpty() && !messageOnJavaFxThread.contains(false), messageOnJavaFxThread.toString());
    }

    /**
     * Each view gets a new Stage, and the code never closes it.
     */
    private static void show(Parent layout) {
        Stage stage = new Stage();
        stage.setScene(new Scene(layout));
        stage.show();
    }

    /**
     * Catching Throwable also carries an AssertionError, which is not an Exception, to the waiting
     * test thread.
     */
    private static <T> T fx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }
}
