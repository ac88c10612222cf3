/*
 * Renders the children of one project container into a PNG byte array by rebuilding them as
 * figures on an off-screen ZoomableDrawingView and painting that view into an image.
 * Non-connection children become GuiContainerFigures first. Connections are rebuilt afterwards
 * from connection infos, and each one looks up its endpoint figures in the drawing by container
 * id, so the figures must already be present. Drawing changes go through
 * SwingUtilities.invokeAndWait, so the export has to run on a thread other than the event dispatch
 * thread. Exceptions that reach the top-level method yield null instead of propagating.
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

public class TopologyExporter
{

    public TopologyExporter()
    {
    }

    /**
     * Returns the PNG bytes, or null when the container lookup, a remote call or image creation
     * throws, because the empty catch turns each such exception into that null. Only the children
     * of containerId are drawn, never the container itself.
     */
    public byte[] getTopologyDisplayImageForFolder(int containerId)
    {
        //
        // Prepare
        final ZoomableDrawingView panel = new ZoomableDrawingView();
        try
        {
            final Project project = HiVisionModel.instance().getProject();
            // Makes two remote calls: the first resolves the parent's attributes to read its child
            // ids, and the second fetches the attributes of all those children.
            GuiContainerAttributes[] childInfos =
                    RemoteProjectUtils.getAttributeList(project,
                            RemoteProjectUtils.getAttributes(project, containerId).children);
            int childCount = childInfos.length;
            //
            // Create!
            for (int i = 0; i < childCount; i++)
            {
                final GuiContainerAttributes info = childInfos[i];
                final int container = info.guiContainer;
                boolean isConnection =
                        GuiContainerAttributeHelper.isConnectionFlag(info.attributeFlags);
                // Connection children are skipped here because they are rebuilt afterwards from
                // connection infos, once every endpoint figure is already in the drawing.
                if (!isConnection)
                {
                    addFigure(panel, container, info);
                }
            }
            //
            // Create connections later when there is at least one child
            if (childCount > 0)
            {
                // With no children there can be no endpoint figures, so the connection query is
                // skipped entirely.
                GuiContainerConnectionInfo[] connectionInfo =
                        RemoteProjectUtils.getChildGuiConnectionInfos(project, containerId);
                int connectionCount = connectionInfo.length;
                for (int i = 0; i < connectionCount; i++)
                {
                    // A null info makes connectFigures fetch the connection's own attributes, and
                    // a null line makes it create a fresh EthernetLineDirect.
                    addConnectionFigure(panel, connectionInfo[i], null, null);
                }
            }
            //
            Dimension d = panel.calcMinimumSize();
            // Adds a 10 pixel margin and enforces a minimum of 100 by 20. For example, a minimum
            // size of 50 by 5 gives a 100 by 20 image, and 300 by 200 gives 310 by 210.
            int width = Math.max(d.width + 10, 100); 
            int height = Math.max(d.height + 10, 20); 
            final BufferedImage img = ExportHelper.createEmptyImage(width, height);
            Graphics g = img.getGraphics();
            panel.clearSelection();
            panel.paint(g);
            // The Graphics obtained from getGraphics is disposed after painting; the image itself
            // keeps the pixels.
            g.dispose();

            return convertImageintoByteArray(img, "png");

        }
        catch (Exception ex)

        {
        }
        return null;
    }



    /**
     * Encodes the image with ImageIO under the given format name and returns null if writing
     * throws an IOException. If ImageIO has no writer for the type, write returns false and the
     * stream stays empty, which gives a zero-length array rather than null.
     */
    private static byte[] convertImageintoByteArray(BufferedImage image, String type)
    {
        byte[] imageString = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
 
        try {
            ImageIO.write(image, type, bos);
            byte[] imageBytes = bos.toByteArray();
            imageString = imageBytes;
            bos.close();
        } catch (IOException e) {
        }
        return imageString;
    }

    /**
     * Creates one node figure on the event dispatch thread and waits for it to finish. A null info
     * adds nothing, and the container argument is not read because the figure takes its identity
     * from info. If the thread is interrupted or the runnable throws, the error is logged and the
     * export continues without that figure.
     */
    private void addFigure(final ZoomableDrawingView panel, int container,
            final GuiContainerAttributes info)
    {
        if (info == null)
            return;
        try
        {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run()
                {
                    final GuiContainerFigure fgl = new GuiContainerFigure(info, null, true);
                    panel.drawing().add(fgl);
                    // Fix position
                    MapPresentationTopology.moveFigureTo(fgl, info.x, info.y);
                    fgl.invalidate();
                    panel.update();
                    panel.repaint();
                }
            });
        } catch (InterruptedException | InvocationTargetException ex)
        {
            Logger.getLogger(TopologyExporter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Chooses endpoints by how many the connection lists. None gives a free-floating line, one
     * gives a line attached only at its start, and two gives a normal link. A connection listing
     * more than two endpoints is not drawn.
     */
    private void addConnectionFigure(final ZoomableDrawingView panel,
            GuiContainerConnectionInfo connectionInfo, GuiContainerAttributes info,
            EthernetLineDirect line)
    {
        // Find endpoints
        switch (connectionInfo.endPoints.length)
        {
            case 0:
                addConnectionFigure(panel, connectionInfo, info, (ConnectionEndPointInfo)null,
                        (ConnectionEndPointInfo)null, line);
                return;
            case 1:
                addConnectionFigure(panel, connectionInfo, info, connectionInfo.endPoints[0],
                        (ConnectionEndPointInfo)null, line);
                return;
            case 2:
                // normal
                addConnectionFigure(panel, connectionInfo, info, connectionInfo.endPoints[0],
                        connectionInfo.endPoints[1], line);
                return;
            default:
                System.out.println("addConnectionFigure > 2 TODO!");
                return;
        }
    }

    /**
     * Resolves each endpoint's container id to a figure already in the drawing, on the event
     * dispatch thread, and hands the pair to connectFigures. An endpoint whose figure is missing,
     * or whose holder is not a GuiContainerFigure, counts as unconnected. The last branch also
     * takes the case of a missing start with a found end, which passes a null start figure.
     */
    private void addConnectionFigure(final ZoomableDrawingView panel,
            final GuiContainerConnectionInfo connectionInfo, final GuiContainerAttributes info,
            final ConnectionEndPointInfo startInfo, final ConnectionEndPointInfo endInfo,
            final EthernetLineDirect line)
    {
        try
        {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run()
                {
                    // Find figures for endpoints
                    GuiContainerFigure figStart = null;
                    if (startInfo != null)
                    {
                        figStart = findFigureFor(panel, startInfo.guiContainer);
                    }
                    GuiContainerFigure figEnd = null;
                    if (endInfo != null)
                    {
                        figEnd = findFigureFor(panel, endInfo.guiContainer);
                    }
                    //
                    if (figStart == null && figEnd == null)
                    {
                        // Create disconnected
                        connectFigures(panel, connectionInfo, info, null, null, null, null, line);
                    }
                    else if (figStart != null && figEnd == null)
                    {
                        // Create semi-connected
                        connectFigures(panel, connectionInfo, info, figStart, null, startInfo, null,
                                line);
                    }
                    else
                    {
                        // Create connected
                        connectFigures(panel, connectionInfo, info, figStart, figEnd, startInfo,
                                endInfo, line);
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException ex)
        {
            Logger.getLogger(TopologyExporter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Narrows the holder found by container id to a GuiContainerFigure. A holder of another type
     * fails the cast and yields null, and a null holder casts to null.
     */
    private GuiContainerFigure findFigureFor(ZoomableDrawingView panel, int guiContainer)
    {
        GuiContainerHolder gch = findFigureOrLineFor(panel, guiContainer);
        try
        {
            return (GuiContainerFigure)gch;
        } catch (ClassCastException e)
        {
            return null;
        }
    }

    /**
     * Scans every figure in the drawing in order and returns the first GuiContainerHolder whose
     * container id matches, or null if none does. With duplicate ids the earliest figure wins.
     */
    private GuiContainerHolder findFigureOrLineFor(ZoomableDrawingView panel, int guiContainer)
    {
        // Search all figures for the guiContainer
        FigureEnumeration e = panel.drawing().figures();
        while (e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (o instanceof GuiContainerHolder)
            {
                GuiContainerHolder f = (GuiContainerHolder)o;
                int gc = f.getGuiContainer();
                if (guiContainer == gc)
                {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Builds or reuses an EthernetLineDirect for one connection, labels its ends, attaches it to
     * the endpoint figures' connectors and restores its bend points, then adds it to the drawing.
     * When info is null the connection's attributes are fetched from the project; if that
     * container no longer exists, the connection is dropped and no line is added.
     */
    private void connectFigures(final ZoomableDrawingView panel, GuiContainerConnectionInfo gccInfo,
            GuiContainerAttributes info, GuiContainerFigure figStart, GuiContainerFigure figEnd,
            ConnectionEndPointInfo startInfo, ConnectionEndPointInfo endInfo,
            final EthernetLineDirect line)
    {
        // Get or retrieve latest info
        if (info == null)
        {
            try
            {
                info = RemoteProjectUtils.getAttributes(HiVisionModel.instance().getProject(),
                        gccInfo.guiContainer);
            } catch (NoSuchGuiContainerException ex)
            {
                return;
            }
        }
        // Figure out what to connect
        Connector conStart = null;
        // A null figure leaves its connector null, so that end of the line stays free.
        if (figStart != null)
        {
            conStart = figStart.getConnector();
        }
        
        Connector conEnd = null;
        if (figEnd != null)
        {
            conEnd = figEnd.getConnector();
        }
        // Create the line
        EthernetLineDirect con = line;
        if (con == null)
        {
            // The speed-based line width flag and the VLAN ids come from the container attributes,
            // while label, status, speed and connection state come from the connection info.
            boolean lineWidthSpeed = GuiContainerAttributeHelper.hasLineWidthSpeedFlag(info.attributeFlags);
            con = new EthernetLineDirect(null, gccInfo.guiContainer,
                    gccInfo.label, gccInfo.status, gccInfo.speed, gccInfo.statusReason, gccInfo.statusChanged,
                    gccInfo.connectionState.value(), lineWidthSpeed, info.vlanIds);
        }

        // End point descriptions
        String startLabel = null;
        int startPoint = -1;
        // An end gets a point index and a label only when both its info and its figure exist;
        // otherwise it keeps -1 and no label.
        if (startInfo != null && figStart != null)
        {
            startPoint = startInfo.endPoint;
            // End point descriptions
            int startGc = figStart.getGuiContainer();
            // figStart was looked up by startInfo.guiContainer, so on this path the id comparison
            // below always holds and the reset depends on isRepresentative alone; the same holds
            // for the end.
            startLabel = MapPresentationTopology.getEndPointDescription(startPoint, startGc, false);
            // Representative - no end point info
            if (startInfo.guiContainer == startGc && startInfo.isRepresentative)
            {
                startLabel = null;
                startPoint = -1;
            }
        }
        String endLabel = null;
        int endPoint = -1;
        if (endInfo != null && figEnd != null)
        {
            endPoint = endInfo.endPoint;
            // End point descriptions
            int endGc = figEnd.getGuiContainer();
            endLabel = MapPresentationTopology.getEndPointDescription(endPoint, endGc, false);
            // Representative - no end point info
            if (endInfo.guiContainer == endGc && endInfo.isRepresentative)
            {
                endLabel = null;
                endPoint = -1;
            }
        }

        // Connect
        try
        {
            // setEndPoints reads the indices straight from both infos. Any exception, including
            // the one raised when a free or semi-connected line has a null info, is ignored, and
            // setEndInfos still runs.
            con.setEndPoints(startInfo.endPoint, endInfo.endPoint);
        } catch (Exception ex)
        {
            // Don't care...
        }
        // Receives the possibly reset values, so representative or unattached ends carry -1 and no
        // label.
        con.setEndInfos(startPoint, startLabel, endPoint, endLabel);
        con.connectStart(conStart);
        con.connectEnd(conEnd);

        //
        // Recreate points and segments from info
        int startX = info.segments[0].x;
        int startY = info.segments[0].y;
        List<PolyLineFigure.PointInfo> pointInfos = new ArrayList<PolyLineFigure.PointInfo>();
        for (int i = 0; i < info.segments.length; i++)
        {
            LineSegment ls = info.segments[i];
            // Each stored segment becomes one point, and the point's SegmentInfo user data keeps
            // that segment's bend offset.
            PolyLineFigure.PointInfo pi = con.newPointInfo(new Point(ls.x, ls.y));
            EthernetLineDirect.SegmentInfo si = (EthernetLineDirect.SegmentInfo)pi.userData;
            si.bendOffset = ls.bendOffset;
            pointInfos.add(pi);
        }
        // Add a dummy point at the end
        pointInfos.add(con.newPointInfo(new Point(startX + 50, startY + 50)));
        // Set
        con.setPoints(pointInfos);
        try{
            // Exceptions while recomputing the connection are ignored, so the line is still added
            // with the restored points.
            con.updateConnection();
        } catch (Exception ex)
        {
        }
        // Add
        panel.drawing().add(con);

    }
}
