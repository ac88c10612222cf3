/*
 * Renders one project folder's topology as PNG bytes. A new off-screen ZoomableDrawingView gets a
 * figure for each non-connection child, then a line for each connection info of the folder. Lines
 * look up their end figures in that drawing, so all figures must be added first. Drawing changes
 * run through SwingUtilities.invokeAndWait, so the public method must not be called on the event
 * dispatch thread. The view is then painted into an image sized from its minimum size and encoded
 * with ImageIO.
 */
package com.renvaza.ihivision.service.http.services.rest.impl;

import com.renvaza.common.draw.figures.PolyLineFigure;
import com.renvaza.common.draw.framework.Connector;
import com.renvaza.common.draw.framework.FigureEnumeration;
import com.renvaza.ihivision.gui.GuiContainerHolder;
import com.renvaza.ihivision.gui.common.ExportHelper;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.MapPresentationTopology;
import com.renvaza.ihivision.gui.component.ZoomableDrawingView;
import com.renvaza.ihivision.gui.connection.EthernetLineDirect;
import com.renvaza.ihivision.gui.figure.GuiContainerFigure;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.RemoteProjectUtils;
import com.renvaza.ihivision.model.corba.project.ConnectionEndPointInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.LineSegment;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Has no fields; each call builds and discards its own view, so calls share no drawing state.
 */
public class TopologyExporter {

    /**
     * Helper method to render the content of the given folder as PNG image.
     *
     * @param folderId the id of the folder
     * @return the PNG bytes, or null on failure
     */
    public byte[] getTopologyDisplayImageForFolder(int folderId) {
        // A fresh view per call means figures from earlier exports never appear in this image.
        ZoomableDrawingView jZoomableDrawingView = new ZoomableDrawingView();
        try {
            Project project = HiVisionModel.instance().getProject();
            GuiContainerAttributes folderInfo = RemoteProjectUtils.getAttributes(project, folderId);
            GuiContainerAttributes attributes[] = RemoteProjectUtils.getAttributeList(project, folderInfo.children);
            // display at first all entries inside (only elements, no connections!)
            for (int i = 0; i < attributes.length; i++) {
                GuiContainerAttributes attrs = attributes[i];
                int guiContainer = attrs.guiContainer;
                // Connection containers are skipped here; the second pass draws them from the
                // connection infos, which carry the end points.
                if (!GuiContainerAttributeHelper.isConnectionFlag(attrs.attributeFlags)) {
                    addFigure(jZoomableDrawingView, guiContainer, attrs);
                }
            }
            // second run, display the connection lines
            if (attributes.length > 0) {
                GuiContainerConnectionInfo[] guiContainerConnectionInfo = RemoteProjectUtils.getChildGuiConnectionInfos(project, folderId);
                for (int i = 0; i < guiContainerConnectionInfo.length; i++) {
                    addConnectionFigure(jZoomableDrawingView, guiContainerConnectionInfo[i], null, null);
                }
            }
            Dimension dim = jZoomableDrawingView.calcMinimumSize();
            // Adds a 10 px margin and enforces a 100x20 minimum. Example: a 300x5 drawing gives a
            // 310x20 image; an empty folder gives 100x20.
            BufferedImage img = ExportHelper.createEmptyImage(Math.max(dim.width + 10, 100), Math.max(dim.height + 10, 20));
            Graphics g = img.getGraphics();
            // Clears the selection before painting so no selection handles end up in the image.
            jZoomableDrawingView.clearSelection();
            jZoomableDrawingView.paint(g);
            g.dispose();
            return convertImageintoByteArray(img, "png");

        } catch (Exception e) {
            // Any failure, such as an unknown folder id, is reported only as null; nothing is
            // logged.
            return null;
        }

    }
    
    /**
     * Writes the image in the named ImageIO format. It returns null if writing throws an
     * IOException.
     */
    private static byte[] convertImageintoByteArray(BufferedImage bufferedImage, String format) {
        byte[] imageBytes = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufferedImage, format, byteArrayOutputStream);
            imageBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException exp) {
        }
        return imageBytes;
    }


    /**
     * A null info adds nothing. The figure is created, placed and added on the event thread while
     * the caller waits. Interruption or an exception inside run is logged, not thrown.
     */
    private void addFigure(final ZoomableDrawingView panel, int guiContainer, final GuiContainerAttributes info) {
        if (info == null) {
            return;
        }

        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {

                    GuiContainerFigure figure = new GuiContainerFigure(info, null, true);
                    panel.drawing().add(figure);
                    // Places the figure at the x and y stored in the container's attributes.
                    MapPresentationTopology.moveFigureTo(figure, info.x, info.y);
                    figure.invalidate();
                    panel.update();
                    panel.repaint(); 
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            Logger.getLogger(TopologyExporter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Picks the end points by count: 0 draws a line with no ends, 1 gives a start only, 2 gives
     * start and end. With more than 2 it prints a message and draws nothing.
     */
    private void addConnectionFigure(ZoomableDrawingView panel, final GuiContainerConnectionInfo info, final GuiContainerAttributes lineInfo, EthernetLineDirect line) {
        switch (info.endPoints.length) {
            case 0:
                addConnectionFigure(panel, info, lineInfo, null, null, line);
                break;
            case 1:
                addConnectionFigure(panel, info, lineInfo, info.endPoints[0], null, line);
                break;
            case 2:
                addConnectionFigure(panel, info, lineInfo, info.endPoints[0], info.endPoints[1], line);
                break;
            default:
                System.out.println("addConnectionFigure > 2 TODO!");
        }
    }

    /**
     * Looks up the end figures and draws the line on the event thread, so the lookup sees every
     * figure added by the first pass.
     */
    private void addConnectionFigure(final ZoomableDrawingView panel, final GuiContainerConnectionInfo connectionInfo,final GuiContainerAttributes info, final ConnectionEndPointInfo startInfo,final ConnectionEndPointInfo endInfo, final EthernetLineDirect line) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    GuiContainerFigure startFigure = null;
                    if (startInfo != null) {
                        startFigure = findFigureFor(panel, startInfo.guiContainer);
                    }
                    GuiContainerFigure endFigure = null;
                    if (endInfo != null) {
                        endFigure = findFigureFor(panel, endInfo.guiContainer);
                    }

                    if (startFigure != null || endFigure != null) {
                        // When only the start figure exists, the end info is dropped as well, so
                        // that end gets no label and no end point.
                        if (startFigure != null && endFigure == null) {
                            connectFigures(panel, connectionInfo, info, startFigure, null, startInfo, null, line);
                        } else {
                            connectFigures(panel, connectionInfo,info, startFigure, endFigure, startInfo, endInfo, line);
                        }
                    } else {
                        // When neither figure is in the drawing, all end-point data is dropped and
                        // the line is placed from its segments only.
                        connectFigures(panel, connectionInfo, info, null, null, null, null, line);
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            Logger.getLogger(TopologyExporter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Find the figure associated to guiContainer.
     */
    private GuiContainerFigure findFigureFor(ZoomableDrawingView panel, int guiContainer) {
        GuiContainerHolder item = findFigureOrLineFor(panel, guiContainer);
        try {
            // Casting null yields null. A holder that is not a GuiContainerFigure, such as a line,
            // also yields null.
            return (GuiContainerFigure) item;
        } catch (ClassCastException ex) {
            // Not a GuiContainerFigure.
            return null;
        }
    }

    /**
     * Scans the drawing in figure order and returns the first holder with the given container id,
     * or null.
     */
    private GuiContainerHolder findFigureOrLineFor(ZoomableDrawingView panel, int guiContainer) {
        FigureEnumeration figEnum = panel.drawing().figures();
        while (figEnum.hasMoreElements()) {
            Object currentFigure = (Object) figEnum.nextElement();
            if (currentFigure instanceof GuiContainerHolder) {
                GuiContainerHolder guiContainerHolder = (GuiContainerHolder) currentFigure;
                if (guiContainer == guiContainerHolder.getGuiContainer()) {
                    return guiContainerHolder;
                }
            }
        }
        return null;
    }

    /**
     * Connect visually the figures. (main data source is the info and attributes, the figures are used to extract
     * the correct connector. This is necessary e.g. for the case: only the target element is loaded, but not the
     * source.)
     */
    private void connectFigures(ZoomableDrawingView view, GuiContainerConnectionInfo info, GuiContainerAttributes attributes, GuiContainerFigure startFigure, GuiContainerFigure endFigure, ConnectionEndPointInfo startGuiContainerInfo, ConnectionEndPointInfo endGuiContainerInfo, EthernetLineDirect line) {
        // Attributes can be null; fetch them from the project then.
        if (attributes == null) {
            try {
                // The connection's own container id is used to fetch its attributes. If the
                // container is gone, no line is drawn.
                attributes = RemoteProjectUtils.getAttributes(HiVisionModel.instance().getProject(), info.guiContainer);
            } catch (NoSuchGuiContainerException cause) {
                return;
            }
        }
        // A missing figure leaves its connector null, so that end of the line stays unconnected.
        Connector startConnector = null;
        if (startFigure != null) {
            startConnector = startFigure.getConnector();
        }
        Connector endConnector = null;
        if (endFigure != null) {
            endConnector = endFigure.getConnector();
        }

        EthernetLineDirect realLine = line;
        // The export path always passes null here, so a new line is built from the connection info
        // and the attributes.
        if (realLine == null) {
            boolean lineWidthSpeedFlag = GuiContainerAttributeHelper.hasLineWidthSpeedFlag(attributes.attributeFlags);
            realLine = new EthernetLineDirect(null, info.guiContainer, info.label, info.status, info.speed, info.statusReason, info.statusChanged, info.connectionState.value(), lineWidthSpeedFlag, attributes.vlanIds);
        }
        
        String startTexText = null;
        int startEp = -1;
        if (startGuiContainerInfo != null && startFigure != null) {
            startEp = startGuiContainerInfo.endPoint;
            int value = startFigure.getGuiContainer();
            startTexText = MapPresentationTopology.getEndPointDescription(startEp, value, false);
            // An end point that belongs to the figure's own container and is marked representative
            // counts as part of the same device. It gets no label and end point -1.
            if (startGuiContainerInfo.guiContainer == value && startGuiContainerInfo.isRepresentative) {
                // A part of the same device.
                startTexText = null;
                startEp = -1;
            }

        }
        String endTexText = null;
        int endEp = -1;
        if (endGuiContainerInfo != null && endFigure != null) {
            endEp = endGuiContainerInfo.endPoint;
            int value = endFigure.getGuiContainer();
            endTexText = MapPresentationTopology.getEndPointDescription(endEp, value, false);
            if (endGuiContainerInfo.guiContainer == value && endGuiContainerInfo.isRepresentative) {
                // A part of the same device.
                endTexText = null;
                endEp = -1;
            }
        }
        try {
            // This uses the raw end infos. If either is null, the exception is swallowed and the
            // line's end points are not set.
            realLine.setEndPoints(startGuiContainerInfo.endPoint, endGuiContainerInfo.endPoint);
        } catch (Exception e) {
        }
        realLine.setEndInfos(startEp, startTexText, endEp, endTexText);
        realLine.connectStart(startConnector);
        realLine.connectEnd(endConnector);
               
        // The first segment is the anchor, so attributes must have at least one segment. Otherwise
        // the exception escapes run, is logged by the caller, and no line is added.
        int x = attributes.segments[0].x;
        int y = attributes.segments[0].y;

        List pointInfo = new ArrayList();
        for (int i = 0; i < attributes.segments.length; i++) {
            LineSegment endpoint = attributes.segments[i];
            PolyLineFigure.PointInfo pinfo = realLine.newPointInfo(new Point(endpoint.x, endpoint.y));
            // The cast assumes newPointInfo attaches a SegmentInfo as userData; each point takes
            // its segment's bend offset.
            EthernetLineDirect.SegmentInfo sinfo = (EthernetLineDirect.SegmentInfo) pinfo.userData;
            sinfo.bendOffset = endpoint.bendOffset;
            pointInfo.add(pinfo);
        }
        // Appends one more point 50 px right of and 50 px below the first segment. Example: first
        // segment at (200,120) gives (250,170).
        pointInfo.add(realLine.newPointInfo(new Point(x + 50, y + 50)));
        realLine.setPoints(pointInfo);

        try {
            // If updating the connection fails, the line is still added with the points set above.
            realLine.updateConnection();
        } catch (Exception e) {
        }

        view.drawing().add(realLine);
    }
}
