/*
 * Represents one node in a tree of map containers. Each node holds its position, label, images,
 * two attribute strings and a list of status reasons, and it follows a model status and its model
 * container. A node is either an ordinary container with children, added and removed through add
 * and remove, or a link that takes its model, children and status from a target, while the target
 * records its links and sends them its property change events. Events from the model status, the
 * model container and link targets arrive in propertyChange, which refreshes status reasons, logs
 * status events through EventManager, makes the parent recompute its compound status and re-fires
 * the event through firePropertyChange. Most methods wrap their work in the current project's read
 * or write lock, taken from readLock or writeLock and handed to unlock in a finally block. release
 * ends a container's life by clearing its child list and listener supports.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.CallbackNodeTracer;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.Parallelizer;
import com.renvaza.common.utils.StringListProperties;
import com.renvaza.common.utils.callback.generic.SafePropertyChangeSupport;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ConnectionState;
import com.renvaza.ihivision.model.corba.project.MonitoredState;
import com.renvaza.ihivision.model.corba.project.PollingInfo;
import com.renvaza.ihivision.model.corba.project.PropertyValue;
import com.renvaza.ihivision.model.corba.project.SortInfo;
import com.renvaza.ihivision.model.opc.OpcServiceUtils;
import com.renvaza.ihivision.model.topology.classic.TopologyUtils;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.TreeNode;

/**
 * Implements TreeNode so the container tree can back a Swing tree model directly, and
 * PropertyChangeListener so a container can subscribe to its model status, its model container
 * and, as a link, to its target.
 */
public class GuiContainerImpl
extends AbstractPersistable
implements
GuiContainerConstants,
TreeNode,
PropertyChangeListener, StatusComputable, CallbackDrivenPersistable
{
    /**
     * Pattern with no fraction digits; getPortConnectionParameters uses it to print port speeds as
     * whole numbers, so 100.0 becomes 100.
     */
    private final static DecimalFormat SPEED_FORMAT = new DecimalFormat( "#" );
    /**
     * Database id, exchanged through getDbId and setDbId, loaded by setAllFromDb and sent along
     * with every status event this container logs.
     */
    private long                       guiContainerId              = 0;
    /**
     * Set at most once through setModelStatus and cleared by release; links keep it null and reach
     * their target's status through getUserModelStatus.
     */
    private ModelStatus                modelStatus                 = null;
    /**
     * Cached owning project: getAndUpdateProject fills it from the nearest ancestor that has one,
     * remove fills it before detaching a child, and release clears it.
     */
    private Project                    project                     = null;
    /**
     * x and y start at -1; add treats a child with both coordinates negative as not yet placed and
     * asks Project.setInitialCoordinates for a position, while setX, setY and setXY clamp negative
     * input to 0.
     */
    private int                        x                           = -1;
    private int                        y                           = -1;
    /**
     * Null and the empty string mean the same: setLabel stores an empty label as null and getLabel
     * returns an empty string for null.
     */
    private String                     label                       = null;
    /**
     * Like symbolName and backgroundImage, stored as null when set to an empty string through its
     * setter and read through a getter that turns null into an empty string.
     */
    public String                      imageName;
    public String                      symbolName;
    public String                      backgroundImage;

    /** if true, we forward our own status to our parent */
    public boolean                     forwardStatus               = true;
    /**
     * Marks a connection, whose children are link ports: it decides whether add rejects non-link
     * children, whether children get a connection index, and whether speed and connection state
     * are computed at all.
     */
    private boolean                    connection                  = false;
    /**
     * Together with chassis it makes isChildHelpValueDisplayer true, which lets
     * getPropertyHelpValueList merge its children's bubble help and lets firePropertyChange pass
     * children's bubble help changes on to the parent.
     */
    private boolean                    aggregation                 = false;
    private boolean                    chassis                     = false;

    /**
     * Tree parent, null for a root or detached container; it is changed through
     * setParentGuiContainer, which fires a parent event.
     */
    private GuiContainerImpl           parentGuiContainer          = null;
    /**
     * Synchronized Vector of children in insertion order; add never inserts the same child twice,
     * and release sets the field to null, after which tree walks over this container throw.
     */
    private List<GuiContainerImpl>     childList                   = new Vector<>();
    /**
     * Links that point at this container, created on the first addLink; every link in it is also
     * registered as a property change listener of this container.
     */
    private Set<GuiContainerImpl>      guiContainerLinkList        = null;
    /**
     * A non-null target makes this container a link: model status, model container, children and
     * status are then taken from the target, and isLink tests nothing but this field.
     */
    private GuiContainerImpl           linkedGuiContainer          = null;
    private GuiContainerImpl           linkedGuiContainerImpl      = null;
    /**
     * Index handed to StatusCalculatorFactory to choose the calculator that calcCompoundStatus
     * uses for this container.
     */
    private int                        statusCalculatorMethod      = 0;
    /**
     * Position of a port within its connection; -1 until setConnectionIndex assigns 0 or 1, and
     * getConnectionChildList sorts ports by it.
     */
    private int                        connectionIndex             = -1;
    private boolean                    drawingElement              = false;
    private boolean                    isText                      = false;
    /**
     * Recomputed from OpcServiceUtils.getUniqueName whenever the label changes or a child is added
     * with setOpcName, and sent out as an opcTagName event.
     */
    private String                     opctagname                  = "";
    /**
     * Key and value list held as one string and parsed by StringListProperties on every access; it
     * carries bend offsets, edge points, thresholds, mtbf, mttr and flags such as invisible and
     * cloud.
     */
    private String                    persistentAttributes            = "";
    /**
     * Same string format as persistentAttributes, but setAllFromDb never loads it and changes go
     * out as runtimeAttributes events.
     */
    private String                    runtimeAttributes            = "";
    /**
     * Stays CS_INVALID for anything that is not a connection; calcConnectionState recomputes it
     * through ConnectionStateCalculator.
     */
    private ConnectionState            connectionState             = ConnectionState.CS_INVALID;
    /**
     * Text cached from statusReasonList by getStatusReason; setting it to null makes the next read
     * rebuild it from the list.
     */
    private String                     statusReason;
    /**
     * Wrapped as a synchronized list; work that spans several calls, such as copying it or
     * replacing its content, also synchronizes on the list itself.
     */
    private final List<StatusCalculator.StatusReasonEntry> statusReasonList = Collections.synchronizedList(new ArrayList<StatusCalculator.StatusReasonEntry>());
    /**
     * Created by the first addPropertyChangeListener; while it is null firePropertyChange notifies
     * nobody.
     */
    private SafePropertyChangeSupport  propChangeSupport           = null;
    
    /**
     * Created by the first addContainerListener; insert, remove and release events go through it,
     * and release clears it.
     */
    private ContainerListenerSupport   contListSupport             = null;
    private static final Logger        LOGGER                      = LogHelper.getMyLogger( GuiContainerImpl.class );
    public static DecimalFormat        DF_XX                       = new DecimalFormat( "00" );
    /**
     * Meaningful only for connections: setSpeed ignores other containers, and calcSpeed derives
     * the value through GuiContainerUtilities.
     */
    private double                     speed;
    /**
     * Highest status per category, three entries, rebuilt by setStatusReasonList; until the first
     * rebuild it is null and getCategoryStatus returns 0.
     */
    private int[]                      categoryStatus;
    private boolean                    exporting;
    /**
     * Shared by all instances: firePropertyChange marks a container here while it notifies and
     * unmarks it afterwards, so an event that loops back through listeners to a container already
     * marked is dropped instead of recursing.
     */
    static CallbackNodeTracer<PropertyChangeListener> cbTracerPropertyChange = new CallbackNodeTracer<>();
    
    /**
     * Creates a container without model status; setModelStatus can still attach one later because
     * it only refuses a second assignment.
     */
    public GuiContainerImpl() {
        this((ModelStatus) null);
    }

    public GuiContainerImpl( final ModelStatus modelStatus ) {
        this( modelStatus, false );
    }

    /**
     * configureSecurityStatusForwarding must run after setModelStatus because it reads the
     * property type through the status just attached.
     */
    public GuiContainerImpl( final ModelStatus modelStatus,
            boolean connection )
    {
        this.connection = connection;
        setModelStatus( modelStatus );
        configureSecurityStatusForwarding();
    }

    /**
     * Creates a link to gc that copies gc's position, label, images and forwarding flag; the link
     * gets no model status of its own.
     */
    public GuiContainerImpl( final GuiContainerImpl gc ) {
        setUserLinkedGuiContainerImpl( gc, true );
    }

    /**
     * Only containers whose property type has category 1 take determineStatus and forwardStatus
     * from the user preference for newly polled devices; without a model status, model container
     * or property type nothing is changed.
     */
    private void configureSecurityStatusForwarding() {
        if ( this.modelStatus == null
                || this.modelStatus.getModelContainer() == null
                || this.modelStatus.getModelContainer().getPropertyType() == null )
        {
            return;
        }
        if ( this.modelStatus.getModelContainer().getPropertyType().hasCategory( 1 ) ) {
            boolean defaultPollingDeviceSecurityStatus;
            // A NullPointerException while reading the preference falls back to true, so both
            // status determination and forwarding are switched on.
            try {
                defaultPollingDeviceSecurityStatus = UserPrefs.instance()
                        .getBoolProperty( UserPrefs.PROPERTY_DEFAULT_POLLING_NEW_DEVICE_SECURITY_STATUS );
            } catch ( NullPointerException e ) {
                defaultPollingDeviceSecurityStatus = true;
            }
            this.modelStatus.setDetermineStatus( defaultPollingDeviceSecurityStatus );
            setForwardStatus( defaultPollingDeviceSecurityStatus );
        }
    }
    
    /**
     * Hands back the read lock of the project that HiVisionModel currently holds, not of this
     * container's project field, or null when no project is loaded; callers pass the result to
     * unlock in a finally block.
     */
    public Lock readLock() {
        Project p = HiVisionModel.instance().getProject();

        if ( p != null ) {
            return p.getLock().readLock();
        }
        LOGGER.fine( "Project is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
        return null;
    }

    /**
     * Write counterpart of readLock, with the same null result when no project is loaded.
     */
    public Lock writeLock() {
        Project p = HiVisionModel.instance().getProject();

        if ( p != null ) {
            return p.getLock().writeLock();
        }
        LOGGER.fine( "Project is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
        return null;

    }

    /**
     * Accepts the null that readLock and writeLock return when there is no project.
     */
    private void unlock( Lock l ) {
        if ( l != null ) {
            l.unlock();
        }
    }

    /**
     * Copies this container's own settings but not its children, parent, id, OPC tag name or
     * connection state. A link's copy becomes a new link to the same target, a drawing element
     * gets no model status, and anything else gets a model status cloned by HiVisionModel.
     */
    @Override
    public Object clone() {
        Lock lock = writeLock();
        try {
            GuiContainerImpl newGc;

            if ( isLink() ) {
                newGc = new GuiContainerImpl( getLinkedGuiContainerImpl() );
            }
            else if ( getDrawingElement() ) {
                newGc = new GuiContainerImpl( null, isConnection() );
            }
            else {
                newGc = new GuiContainerImpl( HiVisionModel.instance()
                        .cloneModelStatus( modelStatus ), isConnection() );
            }

            newGc.x = x;
            newGc.y = y;
            newGc.label = label;
            newGc.imageName = imageName;
            newGc.symbolName = symbolName;
            newGc.backgroundImage = backgroundImage;
            newGc.forwardStatus = forwardStatus;
            newGc.statusReason = statusReason;

            // The source list stays locked while setStatusReasonList copies it, which also
            // rebuilds the copy's category status from the copied entries.
            synchronized ( statusReasonList ) {
                newGc.setStatusReasonList( statusReasonList );
            }
            newGc.connectionIndex = connectionIndex;
            // connection: just in constructor
            newGc.aggregation = aggregation;
            newGc.chassis = chassis;
            newGc.drawingElement = drawingElement;
            newGc.isText = isText;
            newGc.persistentAttributes = persistentAttributes;
            newGc.runtimeAttributes = runtimeAttributes;
            newGc.exporting = exporting;
            return newGc;
        }
        finally {
            unlock( lock );
        }
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * Ignored on anything but a connection; with sendCBs a speed event is fired, which
     * firePropertyChange drops when old and new speed are equal.
     */
    public void setSpeed(double speed, boolean sendCBs) {
        if ( !isConnection() ) { // only for connections
            return;
        }
        double oldSpeed = this.speed;
        this.speed = speed;
        if (sendCBs) {
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.speed", oldSpeed, speed ) );
        }
    }

    public boolean isExporting() {
        return exporting;
    }

    /**
     * Fires an exporting event only when the flag actually changes.
     */
    public void setExporting(boolean exporting) {
        boolean oldExporting = this.exporting;
        if ( exporting != oldExporting ) {
            this.exporting = exporting;
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.exporting", oldExporting, exporting ) );
        }
    }

    /**
     * The Threshold attribute holds two booleans split by a semicolon, lower first, so true;false
     * gives true here and false from getUpperThreshold; a missing attribute reads as false.
     */
    public boolean getLowerThreshold() {
        String ths = getPersistentAttribute( "Threshold" );
        if ( ths == null ) {
            return false;
        }
        return Boolean.parseBoolean( ths.split( ";" )[0] );
    }

    /**
     * Reads the second field of the Threshold attribute, so a stored value needs the semicolon and
     * both fields.
     */
    public boolean getUpperThreshold() {
        String ths = getPersistentAttribute( "Threshold" );
        if ( ths == null ) {
            return false;
        }
        return Boolean.parseBoolean( ths.split( ";" )[1] );
    }

    /**
     * Returns true if this container is a link placed inside a connection.
     */
    public boolean isTightLink() {
        Lock lock = readLock();
    	try {
    		return this.parentGuiContainer != null && isLink() && this.parentGuiContainer.isConnection();
    	}
    	finally {
            unlock( lock );
        }
    }
    
    /**
     * Removal works by key prefix, so every key that begins with bend, x or y goes, such as
     * bend.1, x.1 and y.3; movePoints uses this when stored points cannot be rewritten.
     */
    public void removePersistentConnectionAttributes( boolean fireEvent ) {
        persistentAttributes = removeAttribute( persistentAttributes, "bend" );
        persistentAttributes = removeAttribute( persistentAttributes, "x" );
        persistentAttributes = removeAttribute( persistentAttributes, "y" );
        setPersistentAttributes( persistentAttributes, fireEvent );
    }

    /**
     * Reads key bend.<segmentNr>; unlike getMtbf it lets the NumberFormatException through when
     * the key is missing or not a number.
     */
    public int getBendOffset( int segmentNr ) {
        return getIntPersistentAttribute( "bend." + segmentNr );
    }

    public boolean useImageSize(){
        return getBoolPersistentAttribute( "useImageSize" );
    }

    /**
     * Each point is stored as two keys, x.<n> and y.<n>, and exists only when both are present; a
     * value that is not an integer raises NumberFormatException.
     */
    public java.awt.Point getEdge( int edgeNr ) {
        String sx = getPersistentAttribute( "x." + edgeNr );
        String sy = getPersistentAttribute( "y." + edgeNr );
        if ( sx == null || sy == null ) {
            return null;
        }
        return new java.awt.Point( Integer.parseInt( sx ), Integer
                .parseInt( sy ) );
    }

    /**
     * Shifts every stored edge point of a connection by dx and dy. Points are numbered from 1 and
     * the walk stops at the first missing number, so with points 1 and 2 stored and dx 10 both
     * move right by 10. Points are written without events and one persistentAttributes event
     * follows; any failure while rewriting drops all bend and point keys.
     */
    public void movePoints( int dx, int dy ) {
        if ( isConnection() ) {
            String oldAttributes = getPersistentAttributes();
            try {
                int nr = 1;
                for ( Point p = null; ( p = getEdge( nr ) ) != null; nr++ ) {
                    p.translate( dx, dy );
                    setEdge( nr, p, false );
                }
            } catch ( Exception e ) {
                removePersistentConnectionAttributes( false );
            }
            firePropertyChange( new PropertyChangeEvent( this,
                    "GuiContainer.persistentAttributes", oldAttributes,
                    persistentAttributes ) );
        }
    }

    /**
     * A missing or non-numeric mtbf counts as 0, because the Integer constructor rejects both null
     * and bad text with NumberFormatException; getMttr behaves the same.
     */
    public int getMtbf() {
        try {
            return getIntPersistentAttribute( "mtbf" );
        } catch ( NumberFormatException e ) {
            return 0;
        }
    }

    public int getMttr() {
        try {
            return getIntPersistentAttribute( "mttr" );
        } catch ( NumberFormatException e ) {
            return 0;
        }
    }

    public void setBendOffset( int segmentNr, int bendOffset, boolean fireEvent ) {
        setPersistentAttribute( "bend." + segmentNr, new Integer( bendOffset ),
                fireEvent );
    }

    /**
     * x and y are written separately, so with fireEvent one point change produces two attribute
     * events.
     */
    public void setEdge( int edgeNr, Point edge, boolean fireEvent ) {
        setPersistentAttribute( "x." + edgeNr, new Integer( edge.x ), fireEvent );
        setPersistentAttribute( "y." + edgeNr, new Integer( edge.y ), fireEvent );
    }

    public void setMtbf( int mtbf ) {
        setPersistentAttribute( "mtbf", new Integer( mtbf ), true );
    }
    
    public void setMttr( int mttr ) {
        setPersistentAttribute( "mttr", new Integer( mttr ), true );
    }
    
    public String getPersistentAttributes() {
        return persistentAttributes;
    }

    /**
     * Replaces the whole list; the event carries an empty string as old value, so setting an empty
     * list produces no event because firePropertyChange drops equal values.
     */
    public void setPersistentAttributes( String attr, boolean fireEvent ) {
        persistentAttributes = attr;
        if (fireEvent) {
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.persistentAttributes", "", persistentAttributes ) );
        }
    }

    public String getPersistentAttribute( String key ) {
        return getAttribute( persistentAttributes, key );
    }

    /**
     * A missing key passes null to the Integer constructor, which throws NumberFormatException.
     */
    public int getIntPersistentAttribute( String key ) {
        return new Integer( getPersistentAttribute( key ) ).intValue();
    }

    /**
     * Boolean.valueOf gives true only for the text true in any letter case, so a missing key reads
     * as false.
     */
    public boolean getBoolPersistentAttribute( String key ) {
        return Boolean.valueOf(getPersistentAttribute( key ));
    }

    /**
     * For a link the value is written into the final target as well, and then this container's own
     * list is updated and, if requested, announced with old and new list.
     */
    public void setPersistentAttribute(String key, Object value, boolean fireEvent) {
        if ( isLink() ) {
            getFinalLinkedGuiContainer().setPersistentAttribute( key, value, fireEvent );
        }
        String oldAttributeList = persistentAttributes;
        persistentAttributes = setAttribute( persistentAttributes, key, value );
        if (fireEvent) {
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.persistentAttributes", oldAttributeList, persistentAttributes ) );
        }
    }

    public String getRuntimeAttributes() {
        return runtimeAttributes;
    }
    
    public void setRuntimeAttributes( String attr, boolean fireEvent ) {
        runtimeAttributes = attr;
        if (fireEvent) {
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.runtimeAttributes", "", runtimeAttributes ) );
        }
    }
    
    /**
     * Runtime counterpart of setPersistentAttribute with the same link handling and a
     * runtimeAttributes event.
     */
    public void setRuntimeAttribute( String key, Object value, boolean fireEvent ) {
        if ( isLink() ) {
            getFinalLinkedGuiContainer().setRuntimeAttribute( key, value, fireEvent );
        }
        String oldAttributeList = runtimeAttributes;
        runtimeAttributes = setAttribute( runtimeAttributes, key, value );
        if (fireEvent) {
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.runtimeAttributes", oldAttributeList, runtimeAttributes ) );
        }
    }
    
    public String getRuntimeAttribute( String key ) {
        return getAttribute( runtimeAttributes, key );
    }
    
    /**
     * Parses the given attribute string with StringListProperties on each call and returns the
     * value stored for key; callers treat null as a missing key.
     */
    private String getAttribute( String attributes, String key ) {
        if ( isLink() ) {
            return getFinalLinkedGuiContainer().getAttribute( attributes, key );
        }
        StringListProperties slp = new StringListProperties( attributes );
        return slp.getAttribute( key );
        
    }
    
    /**
     * Rebuilds the string without any key that starts with keyPrefix, removing through the key
     * iterator of StringListProperties and serialising the rest back with toString.
     */
    private String removeAttribute( String attributes, String keyPrefix ) {
        if ( isLink() ) {
            getFinalLinkedGuiContainer().removeAttribute( attributes, keyPrefix );
        }
        StringListProperties slp = new StringListProperties( attributes );
        Iterator it = slp.keys();
        while( it.hasNext() ) {
            String key = (String) it.next();
            if ( key.startsWith( keyPrefix ) ) {
                it.remove();
            }
        }
        
        
        return slp.toString();
    }
    
    /**
     * Parses the list, sets one key and serialises it again, leaving all other keys as they were.
     */
    private String setAttribute( String attributes, String key, Object value ) {
        StringListProperties slp = new StringListProperties( attributes );
        slp.setAttribute( key, value );
        attributes = slp.toString();
        return attributes;
    }
    
    /**
     * Copies this subtree in two passes. The first records original to copy for ordinary
     * containers in copyDict and new link to original target in linkDict; adjustLinkCopies then
     * points each new link at the copy of its target when that target was copied, otherwise at the
     * original. The second pass is needed because a link may be copied before its target.
     */
    public GuiContainerImpl copyTree() {
        Lock lock = writeLock();
        try {
            Hashtable<GuiContainerImpl, GuiContainerImpl> copyDict = new Hashtable<GuiContainerImpl, GuiContainerImpl>();
            Hashtable<GuiContainerImpl, GuiContainerImpl> linkDict = new Hashtable<GuiContainerImpl, GuiContainerImpl>();
            GuiContainerImpl newTopLevel = copyTree( this, copyDict, linkDict );
            adjustLinkCopies( copyDict, linkDict );
            return newTopLevel;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Uses setUserLinkedGuiContainerImpl without copying settings, so each new link keeps the
     * image, symbol and attributes set during copying and is registered with its new target
     * through addLink.
     */
    public void adjustLinkCopies( Hashtable<GuiContainerImpl, GuiContainerImpl> copyDict, Hashtable<GuiContainerImpl, GuiContainerImpl> linkDict ) {
        Lock lock = writeLock();
        try {
            for ( Enumeration<GuiContainerImpl> e = linkDict.keys(); e.hasMoreElements(); ) {
                GuiContainerImpl link = e.nextElement();
                GuiContainerImpl org = linkDict.get( link );
                GuiContainerImpl newOrg = copyDict.get( org );
                link.setUserLinkedGuiContainerImpl( ( newOrg != null ) ? newOrg : org, false );
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Copies the subtree below this container into the given dictionaries but does not call
     * adjustLinkCopies, so the caller has to run it afterwards as the no-argument copyTree does;
     * topLevel decides which link targets count as inside the copy.
     */
    public GuiContainerImpl copyTree( GuiContainerImpl topLevel, Hashtable<GuiContainerImpl, GuiContainerImpl> copyDict, Hashtable<GuiContainerImpl, GuiContainerImpl> linkDict ) {
        Lock lock = writeLock();
        try {
            return copyTreeInternal(topLevel, copyDict, linkDict);
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * topLevel stays fixed through the recursion. A link whose target has topLevel as itself or an
     * ancestor becomes a fresh, still unlinked link recorded in linkDict, carrying image, symbol
     * and persistent attributes; a link to a target elsewhere is cloned and keeps pointing at that
     * target. Children are attached with no event, with status calculation, without link check,
     * with an OPC name and without exporting update.
     */
    private GuiContainerImpl copyTreeInternal( GuiContainerImpl topLevel, Hashtable<GuiContainerImpl, GuiContainerImpl> copyDict, Hashtable<GuiContainerImpl, GuiContainerImpl> linkDict ) {
        
        Lock lock = writeLock();
        try {
            
            GuiContainerImpl newGc = null;
            
            if ( ! isLink() ) {
                newGc = HiVisionModel.instance().cloneGuiContainer( this );
                copyDict.put( this, newGc );
            }
            else {
                if ( getLinkedGuiContainerImpl().hasParent( topLevel ) ) {
                    newGc = HiVisionModel.instance().newGuiContainerLink( null );
                    if ( newGc.getImageName().isEmpty() ) {
                        newGc.setImageName( imageName );
                    }
                    if ( newGc.getSymbolName().isEmpty() ) {
                        newGc.setSymbolName( symbolName );
                    }
                    linkDict.put( newGc, getLinkedGuiContainerImpl() );
                    newGc.setPersistentAttributes( getPersistentAttributes(), false );
                } else {
                    // link to outside of copied tree
                    newGc = HiVisionModel.instance().cloneGuiContainer( this );
                }
            }
            
            for ( GuiContainerImpl child : childList ) {
                newGc.add( child.copyTreeInternal( topLevel, copyDict, linkDict ), false, true, false, true, false);
            }
            
            return newGc;
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Yields ', ${CURRENT_VALUE}:' followed by the value label only for numeric property types,
     * e.g. ', ${CURRENT_VALUE}:42' for value label 42; any exception while finding the type, such
     * as a missing model container, yields an empty string.
     */
    private String getCurrentValueString(){
        Lock lock = readLock();
    	try {
        	boolean needsLabel = false;
        	try {
        		needsLabel = getModelContainer().getPropertyType().isNumberType();
        	} catch ( Exception e ) {}
        	
        	if ( !needsLabel ) {
        		return "";
        	}
            return ", ${CURRENT_VALUE}:" + getValueLabel();
    	}
    	finally {
            unlock( lock );
        }
    }

    /**
     * Rebuilds a property's reason list from scratch. The cached text is reset so getStatusReason
     * rebuilds it, and a single entry is added only when the status is 3 or higher. Its text joins
     * source label, a slash, component label, the model status reason and the current value, and
     * it is filed under the property type's category, or 0 when there is none.
     */
    private void updatePropertyStatusReason() {
        Lock lock = readLock();
        try {

            statusReason = null;
            statusReasonList.clear();

            int newStatus = getUserModelStatus().getStatus();
            int category = 0;
            ModelContainer mc = getModelContainer();

            if ( mc != null ) {
                PropertyType pt = mc.getPropertyType();

                if ( pt != null ) {
                    category = pt.getCategory();
                }
            }

            String sourceLabel = getSourceLabel();
            String componentLabel = getComponentLabel();

            if ( newStatus >= 3 ) {
                StringBuilder reason = new StringBuilder();
                reason.append( sourceLabel ).append( "/" ).append( componentLabel ).append(
                        getUserModelStatus().getStatusReason() ).append( getCurrentValueString() );

                statusReasonList.add( new StatusCalculator.StatusReasonEntry( 0,
                        newStatus, reason.toString(), category ) );
            }
        } finally {
            unlock( lock );
        }
    }

    /**
     *  Updates the status reasons of all children recursively and recalculates the compound status without firing events.
     */
    public void updateStatusReasonRecursive() {
        // Children are handled before calcCompoundStatus runs here, so the compound result sees
        // fresh child reasons; property children only refresh their own reason and are not
        // descended into.
        Lock lock = readLock();
        try {
        	// recursion
        	for ( GuiContainerImpl child : childList ) {
        		if ( child.isProperty() ) {
        			child.updatePropertyStatusReason();
        		} else {
        		    child.updateStatusReasonRecursive();
        		}
        	}
        	calcCompoundStatus(false);
        } finally {
            unlock( lock );
        }
    }
    
    /**
     *  @see #updateStatusReasonRecursive
     *  This version uses multiple threads to update the status reasons. 
     */
    public void updateStatusReasonRecursiveParallel() {
        // Each visited node does what one step of the sequential version does: properties refresh
        // their reason and all other nodes recompute compound status without events; this method
        // does not recurse itself but leaves the visiting to Parallelizer.executeBottomUp.
        Lock lock = readLock();
        try {
        	Parallelizer.Runnable<GuiContainerImpl> action = new Parallelizer.Runnable<GuiContainerImpl>() {
        	    @Override
        	    public void run(GuiContainerImpl gc) {
                	if ( gc.isProperty() ) {
                		gc.updatePropertyStatusReason();
            	    } else {
            	    	gc.calcCompoundStatus(false);
            	    }
                }
            };
        	Parallelizer.executeBottomUp(this, action);
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * A link returns its target's reason; otherwise the text is built from statusReasonList under
     * the list's monitor and cached until something sets statusReason back to null.
     */
    public String getStatusReason() {
        Lock lock = readLock();
        try {
            if ( isLink() ) {
                return getLinkedGuiContainerImpl().getStatusReason();
            }
            if ( statusReason == null ) {
            	synchronized (statusReasonList) {
            		statusReason = StatusCalculator.getStatusReason( statusReasonList );
            	}
            }
            return statusReason;
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * Replaces the reason list and recomputes categoryStatus: each of the three categories starts
     * at 2 and is raised to the highest status among its entries. Entries with category 0 status
     * 4, category 0 status 3 and category 2 status 1 give 4, 2, 2; a category outside 0 to 2
     * raises ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setStatusReasonList( Collection<StatusCalculator.StatusReasonEntry> reasons ) {
    	synchronized (statusReasonList) {
    		statusReasonList.clear();
    		statusReasonList.addAll( reasons );
    		if (categoryStatus == null) {
    			categoryStatus = new int[3];
    		}
    		for (int i = 0; i < categoryStatus.length; i++) {
    			categoryStatus[i] = 2;
    		}
    		for (StatusCalculator.StatusReasonEntry entry : statusReasonList) {
    			if (entry.status > categoryStatus[entry.category]) {
    				categoryStatus[entry.category] = entry.status;
    			}
    		}
    	}
    }
    
    /**
     * Returns an unmodifiable snapshot copied under the list's monitor, so callers can iterate
     * without locking; a link reads the list of its direct target.
     */
    @Override
    public List<StatusCalculator.StatusReasonEntry> getStatusReasonList() {
        Lock lock = readLock();
        try {
            List<StatusCalculator.StatusReasonEntry> source = isLink() ? getLinkedGuiContainerImpl().statusReasonList : statusReasonList;
            synchronized (source) {
            	return Collections.unmodifiableList( new ArrayList<StatusCalculator.StatusReasonEntry>(source) );
            }

        } finally {
            unlock( lock );
        }
    }
    
    /**
     * Returns the cached project, or takes the first project found from this container upward
     * through its ancestors and caches it, null included.
     */
    private Project getAndUpdateProject() {
        if ( project != null ) {
            return project;
        }
        Lock lock = writeLock();
        try {
            Project p = null;
            GuiContainerImpl gci = this;
            while ( p == null && gci != null ) {
                p = gci.getProject();
                gci = gci.getParentGuiContainer();
                // If project not yet set in this tree, use project of parent.
            }
            setProject( p );
            return p;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Absolute file names and names starting with PSM< are returned unchanged; any other name gets
     * the icon theme preference put in front of it.
     */
    public static String getImageName( String baseName ) {
        if ( FileSystemHelper.isAbsoluteFilename( baseName ) )
        {
            return baseName;
        }
        if ( baseName.startsWith( "PSM<" ) ) // Psm graphics
        {
            return baseName;
        }
        return UserPrefs.instance().getStringProperty(
                UserPrefs.PROPERTY_ICONTHEME )
                + baseName;
    }
    
    /**
     * Adds without an event and without updating the exporting flag, but with status calculation,
     * link check and an OPC name.
     */
    public void add( GuiContainerImpl gc ) {
        add( gc, false, false );
    }
    
    /**
     * Adds with status calculation, link check and an OPC name, without updating the exporting
     * flag.
     */
    public void add( GuiContainerImpl gci, boolean propagateEvent ) {
    	add( gci, propagateEvent, true, true, true, false );
    }
    
    /**
     * No Model constructing access. Just the real GUI.
     * 
     * @param gci GuiContainerImpl that shall be added as child.
     * @param propagateEvent Send container inserted event.
     * @param updateExporting Update the isExporting property of the child and subchilds.
     */
    public void add( GuiContainerImpl gci, boolean propagateEvent, boolean updateExporting ) {
        add( gci, propagateEvent, true, true, true, updateExporting );
    }

    /**
     * No Model constructing access. Just the real GUI.
     * 
     * @param gci GuiContainerImpl that shall be added as child.
     * @param propagateEvent Send container inserted event.
     * @param calcStatus Calculate the status and speed.
     * @param checkForLink Reject children that are not links if this is a connection.
     * @param setOpcName Set the OPC tag name.
     * @param updateExporting Update the isExporting property of the child and subchilds.
     */
    public void add( GuiContainerImpl gci, boolean propagateEvent, boolean calcStatus, boolean checkForLink, boolean setOpcName, boolean updateExporting ) {
        Lock lock = writeLock();
        try {
            // A link keeps no children of its own, so the new child goes to its target with the
            // same options.
            if ( isLink() ) {
                getLinkedGuiContainerImpl().add( gci, propagateEvent, calcStatus, checkForLink, setOpcName, updateExporting );
                return;
            }

            // With checkForLink a connection silently ignores any child that is not a link.
            if ( isConnection() && !gci.isLink() && checkForLink ) {
                return;
            }

            // Only a child with both coordinates negative, such as a new one still at -1 and -1,
            // is given initial coordinates; one placed at 0 keeps its place.
            if ( (gci.x < 0) && (gci.y < 0) ) {
                Project.setInitialCoordinates( this, gci );
            }

            // A child already present is not inserted twice, but every later step still runs for
            // it.
            if ( !childList.contains( gci ) ) {
                childList.add( gci );
            }

            // The parent must be set before setConnectionIndex, which reads the child list of the
            // new parent.
            gci.setParentGuiContainer( this );

            if ( isConnection() ) {
                gci.setConnectionIndex();
            }

            // The child is registered with the project found through this container or its
            // ancestors, if any.
            Project p = getAndUpdateProject();
            if ( p != null ) {
                p.addGuiContainer( gci, updateExporting );
            }

            if ( propagateEvent ) {
                gci.containerInsertedRecursive();
            }

            // Status, connection state and speed are recomputed after the insert;
            // calcCompoundStatus can in turn make ancestors recompute when the reason changes.
            if( calcStatus ) {
                calcCompoundStatus();
                calcConnectionState();
                calcSpeed();
            }
            
            if ( setOpcName ) {
                gci.setOpcTagName(OpcServiceUtils.getUniqueName(gci));
            }
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * Collects insert events for this container and its subtree through ContainerListenerSupport
     * and fires them as one batch through this container's listener support.
     */
    private void containerInsertedRecursive() {
        Lock lock = readLock();
        try {
            Vector<ContainerEvent> eventList = new Vector<ContainerEvent>();
            ContainerListenerSupport.collectContainerInsertEvents( this, eventList );
            ContainerEvent[] events = eventList.toArray( new ContainerEvent[eventList.size()] );
            contListSupport.fireContainersInserted( events );
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * A container that is not a child is reported on standard error with a stack trace and left
     * alone; otherwise its index is taken before removal so the removed event can report where it
     * was.
     */
    public void remove( GuiContainerImpl gci, boolean propagateEvent ) {
        Lock lock = writeLock();
        try {
            int removedIndex;
            if ( (removedIndex = childList.indexOf( gci )) < 0 ) {
                System.err
                .print( "GuiContainerImpl.remove: I don't own this container" );
                System.err.println( " this: " + this
                        + ", gci: " + gci );
                new Throwable().printStackTrace();
                return;
            }
            gci.getAndUpdateProject(); // keep the project reference of the removed container
            if ( ! childList.remove( gci ) ) {
                System.err.println("GuiContainerImpl.remove: child not removed");
            }
            gci.setParentGuiContainer( null );
            if ( propagateEvent ) {
                ContainerEvent[] events = {new ContainerEvent( this, gci, removedIndex )};
                contListSupport.fireContainersRemoved( events );
            }

            // Status, connection state and speed are recomputed without the removed child.
            calcCompoundStatus();
            calcConnectionState();
            calcSpeed();
            
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Iterates over a copy because each link's delete ends in release, which calls removeLink and
     * so changes guiContainerLinkList during the loop.
     */
    public void deleteLinks() {
        Lock lock = writeLock();
        try {
            if ( guiContainerLinkList != null ) {
                List<GuiContainerImpl> links = new ArrayList<GuiContainerImpl>( guiContainerLinkList );
                Iterator<GuiContainerImpl> it = links.iterator();
                while ( it.hasNext() ) {
                    GuiContainerImpl link = it.next();
                    link.delete();
                }
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Only a childless container can be deleted, otherwise IllegalArgumentException is thrown. Its
     * links are deleted first, then reporting references are cleared, then it is removed from its
     * parent with a removed event, and release detaches it last.
     */
    public void delete() {
        Lock lock = writeLock();
        try {
            if ( childList != null && childList.size() > 0 ) {
                throw new IllegalArgumentException("GuiContainerImpl.delete: childList not empty");
            }
            deleteLinks();
            HiVisionModel.instance().getProject().clearReportingReferences(this);
            GuiContainerImpl parent = getParentGuiContainer();
            if ( parent != null ) {
                parent.remove( this, true );
            }
            release();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Fires the released event, unregisters from the cached project, drops the parent and, for a
     * link, its registration with the target, and stops listening to model status and model
     * container; the fields are then nulled, so the container cannot be used again.
     */
    private void release() {
        Lock lock = writeLock();
        try {
            if ( contListSupport != null ) {
                contListSupport.fireContainerReleased( this );
            }
            if ( project != null ) {
                project.removeGuiContainer( this );
            }
            this.project = null;
            setParentGuiContainer( null );
            if ( isLink() ) {
                ( linkedGuiContainer).removeLink( this );
                setLinkedGuiContainerImpl( null );
            }
            if ( this.modelStatus != null ) {
                ModelContainer mc = this.modelStatus.getModelContainer();
                this.modelStatus.removePropertyChangeListener( this );
                this.modelStatus.removeGuiContainer( this );
                if ( mc != null ) {
                    mc.removePropertyChangeListener( this );
                }
                this.modelStatus = null;
            }
            childList = null;
            propChangeSupport = null;
            contListSupport = null;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Creates a ContainerListenerSupportDb bound to this container on first use.
     */
    @Override
    public void addContainerListener( ContainerListener listener ) {
        if ( contListSupport == null ) {
            contListSupport = new ContainerListenerSupportDb( this );
        }
        contListSupport.addContainerListener( listener );
    }
    
    @Override
    public void removeContainerListener( ContainerListener listener ) {
        if ( contListSupport == null ) {
            return;
        }
        contListSupport.removeContainerListener( listener );
    }
    
    public void setConnection( boolean connection ) {
        this.connection = connection;
    }
    
    public boolean isConnection() {
        return connection;
    }

    /**
     * Read from the cloud persistent attribute; a missing key means false.
     */
    public boolean isCloud() {
        return getBoolPersistentAttribute("cloud");
    }

    /**
     * Stored as a persistent attribute with an event; invisible ports are left out of
     * getConnectionChildList and setConnectionIndex.
     */
    public void setInvisibleGuiContainer( boolean invisible ) {
        setPersistentAttribute( "invisible", invisible, true );
    }
    
    public boolean isInvisibleGuiContainer() {
        return getBoolPersistentAttribute( "invisible" );
    }
    
    /**
     * True only for a connection with at least one child that is a WLAN port.
     */
    public boolean isWlanConnection() {
        if ( ! connection ) {
            return false;
        }
        for ( GuiContainerImpl gc : childList ) {
            if (gc.isWlanPort()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isAggregation() {
        return aggregation;
    }
    
    public void setAggregation( boolean aggregation ) {
        this.aggregation = aggregation;
    }
    
    public boolean isChassis() {
        return chassis;
    }
    
    public void setChassis( boolean chassis ) {
        this.chassis = chassis;
    }
    
    public void setParentGuiContainer( GuiContainerImpl parentGuiContainer ) {
        Lock lock = writeLock();
        try {
            GuiContainerImpl oldParent = this.parentGuiContainer;
            this.parentGuiContainer = parentGuiContainer;
            firePropertyChange( new PropertyChangeEvent( this,
                    "GuiContainer.parent", oldParent, parentGuiContainer ) );
        } finally {
            unlock( lock );
        }
    }
    
    public GuiContainerImpl getParentGuiContainer() {
        Lock lock = readLock();
        try {
            return parentGuiContainer;
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * Replaces the list object itself, so add, remove and the tree methods then work on the given
     * list.
     */
    public void setChildList( List<GuiContainerImpl> childList ) {
        this.childList = childList;
    }
    
    @Override
    public List<GuiContainerImpl> getChildList() {
        return childList;
    }
    
    /**
     * Copies the children, drops invisible ones and sorts by connectionIndex, so a port with index
     * 0 comes first; a released container gives an empty list.
     */
    public List<GuiContainerImpl> getConnectionChildList() {
        Lock lock = readLock();
        try {
            Comparator<GuiContainerImpl> comp = new ConnectionIndexComparator();
            ArrayList<GuiContainerImpl> ret = childList == null ? new ArrayList<GuiContainerImpl>()
                    : new ArrayList<GuiContainerImpl>( childList );
                    Iterator<GuiContainerImpl> it = ret.iterator();
                    while ( it.hasNext() ) {
                        if ( it.next().isInvisibleGuiContainer() ) {
                            it.remove();
                        }
                    }
                    Collections.sort( ret, comp );
                    return ret;
        } finally {
            unlock( lock );
        }
    }
    
    public void setProject( Project project ) {
        this.project = project;
    }
    
    public Project getProject() {
        return project;
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public String getLabel() {
        if ( label == null ) {
            return "";
        }
        return label;
    }
    
    /**
     * A tight link, one placed directly in a connection, shows its target's label rather than its
     * own.
     */
    public String getUserLabel() {
        Lock lock = readLock();
        try {
            if ( isTightLink() ) {
                return linkedGuiContainer.getUserLabel();
            }
            return getLabel();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Walks upward, putting each display label in front with a slash, and returns the path once an
     * IP device is reached, the device itself excluded: a port Port 1 in module Module 2 inside a
     * device gives Module 2/Port 1. An IP device itself gets an empty string, and with no IP
     * device above, the slash-separated description label is returned instead.
     */
    public String getComponentLabel() {
        Lock lock = readLock();
        try {
            StringBuilder l = new StringBuilder();

            GuiContainerImpl gc = this;
            while ( gc != null ) {
            	
            	if ( gc.isIpDevice() ) {
            		return l.toString();
            	}
            	
            	if ( l.length() > 0 ) {
            		l.insert( 0, "/" );
            	}
            	l.insert( 0, gc.getDisplayLabel() );
            	gc = gc.getParentGuiContainer();
            }

            return getDescriptionLabel( "/" );
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Walks up to the first IP device that has a model container and returns the device's IP
     * address and display label joined by ' : '. The loop has no exit of its own: it ends with
     * that return, or when stepping past the root leaves current null and the next call throws;
     * the exception is logged at fine level and this container's display label is returned.
     */
    String getSourceDeviceCopyInfo() {
        Lock lock = readLock();
        try {
            GuiContainerImpl current = this;
            do {
                if ( current.isIpDevice() ) {
                    ModelContainer mc = current.getModelContainer();
                    if (mc != null) {
                        ModelContainer deviceContainer = mc.getRootContainer();
                        Device device = deviceContainer.getDevice();

                        return device.getIpAddr() + " : " + current.getDisplayLabel();
                    }
                }

                current = current.getParentGuiContainer();

            } while ( true );

        } catch ( Exception e ) {
            LOGGER.fine( "No root device found." );
        } finally {
            unlock( lock );
        }

        return getDisplayLabel();
    }
    
    /**
     * @return Device identification for Eventlist.ipDevice
     */
    protected String getSourceDeviceInfo() {
        // Without a model container, or when reaching the root device throws, the display label is
        // returned.
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();

            if ( mc != null ) {
                ModelContainer deviceContainer = mc.getRootContainer();
                Device device = deviceContainer.getDevice();

                return device.getEventDeviceDescription();
            }
        } catch ( Exception e ) {
            LOGGER.fine( "No root device found." );
        }
        finally {
            unlock( lock );
        }

        return getDisplayLabel();
    }
    
    /**
     * Prefers the display label of the nearest IP device at or above this container, then the
     * short description of the model's root container, then this container's own display label.
     */
    private String getSourceLabel() {
        Lock lock = readLock();
        try {
            GuiContainerImpl gc = this;
            String l = null;

            while ( gc != null ) {
                if ( gc.isIpDevice() ) {
                    l = gc.getDisplayLabel();
                    break;
                }
                gc = gc.getParentGuiContainer();
            }

            if ( l != null ) {
                return l;
            }

            ModelContainer mc = getModelContainer();

            if ( mc != null ) {

                ModelContainer device = mc.getRootContainer();
                l = device.getShortDescriptionLabel( false, false );

                if ( (l != null) && (l.length() > 0) ) {
                    return l;
                }
            }

            return getDisplayLabel();
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getDescriptionLabel( String separator ) {
        return getDescriptionLabel( separator, true );
    }
    
    /**
     * The project's new device, trash, root and rogue device maps are recognised by identity and
     * get fixed placeholders. Otherwise the model container describes itself, using the separator
     * when one is given, and an empty or missing result falls back to the display label.
     */
    public String getDescriptionLabel( String separator, boolean includeToplevel ) {
        Lock lock = readLock();
        try {
            if ( HiVisionModel.instance().getProject().getNewDeviceMap() == this ) {
                return "${NEW_DEVICES}";
            }
            if ( HiVisionModel.instance().getProject().getTrashMap() == this ) {
                return "${UNUSED_DEVICES}";
            }
            if ( HiVisionModel.instance().getProject().getRootMap() == this ) {
                return "${PROJECT}";
            }
            if ( HiVisionModel.instance().getProject().getRogueDeviceMap() == this ) {
                return "${ROGUE_DEVICES}";
            }
            ModelContainer mc = getModelContainer();
            String ret = null;
            if ( mc != null ) {
                if ( separator == null ) {
                    ret = mc.getDescriptionLabel( includeToplevel );
                }
                else {
                    ret = mc.getDescriptionLabel( separator, includeToplevel );
                }
            }
            if ( ret == null || ret.length() == 0 ) {
                ret = getDisplayLabel();
            }
            return ret;
        }
        finally {
            unlock( lock );
        }
    }

    public String getDescriptionLabel( boolean includeToplevel ) {
        return getDescriptionLabel( null, includeToplevel );
    }

    public String getDescriptionLabel() {
        return getDescriptionLabel( null );
    }

    /**
     * The user label wins when it is not empty; otherwise the label is derived from the model.
     */
    public String getDisplayLabel() {
        Lock lock = readLock();
        try {
            String l = getUserLabel();
            if ( l.length() > 0 ) {
                return l;
            }
            return getDisplayLabel_NotUserLabel();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Joins both forms as user label followed by the derived label in brackets, e.g. Core (Port
     * 3); when either is empty the other is returned alone.
     */
    public String getExtendedDisplayLabel() {
        Lock lock = readLock();
        try {
            String dl = getDisplayLabel_NotUserLabel();
            String ul = getUserLabel();

            if ( ul.length() <= 0 ) {
                return dl;
            }

            if ( dl.length() <= 0 ) {
                return ul;
            }

            return ul + " (" + dl + ")";
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Compares the final target of any link chain with the special maps, so a link to one shows
     * the same placeholder. A user-defined property type supplies its own label; otherwise the
     * property type label is translated, the key PSM_DEVICE contributing no text, and a non-empty
     * instance is appended after a space, e.g. Port and instance 3 give Port 3.
     */
    public String getDisplayLabel_NotUserLabel() {
        Lock lock = readLock();
        try {
            if ( HiVisionModel.instance().getProject().getNewDeviceMap() == getFinalLinkedGuiContainer() ) {
                return ( "${NEW_DEVICES}" );
            }
            if ( HiVisionModel.instance().getProject().getTrashMap() == getFinalLinkedGuiContainer() ) {
                return ( "${UNUSED_DEVICES}" );
            }
            if ( HiVisionModel.instance().getProject().getRootMap() == getFinalLinkedGuiContainer() ) {
                return ( "${PROJECT}" );
            }

            ModelContainer mc = getModelContainer();

            if ( mc == null ) {
                return "";
            }

            UserDefPropertyType udpt = mc.getUserDefPropertyType();

            if ( udpt != null ) {
                return LabelUtils.getTranslatableLabel( udpt.getLabel(), mc.getPropertyType()
                        .getPsm() );
            }

            PropertyType pt = mc.getPropertyType();

            if ( pt == null ) {
                return "";
            }

            String key = pt.getLabel();

            if ( (key == null) || (key.length() <= 0) ) {
                return "";
            }

            Psm psm = pt.getPsm();
            StringBuffer ret;

            if ( key.equals( "PSM_DEVICE" ) ) {
                ret = new StringBuffer();
            }
            else {
                if ( psm == null ) {
                    ret = new StringBuffer( LabelUtils.getTranslatableLabel( key ) );
                }
                else {
                    ret = new StringBuffer( LabelUtils.getTranslatableLabel( key, psm ) );
                }
            }

            String instance = mc.getInstance();

            if ( (instance != null) && (instance.length() != 0) ) {
                if ( ret.length() > 0 ) {
                    ret.append( " " );
                }

                ret.append( instance );
            }

            return ret.toString();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * A tight link shows its target's image.
     */
    public String getImage() {
        Lock lock = readLock();
        try {
            if ( isTightLink() ) {
                return linkedGuiContainer.getImage(); 
            }
            return getImageName();
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * A tight link shows its target's symbol; without a symbol of its own the image is used.
     */
    public String getSymbol() {
        Lock lock = readLock();
        try {
            if ( isTightLink() ) {
                return linkedGuiContainer.getSymbol();
            }
            String sn = getSymbolName();
            if (sn.length() != 0) {
                return sn;
            }
            /* fallback, if symbol is not set */
            return getImage();
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Sets the image name; if no symbol is set, the previous image becomes the symbol.
     */
    public void setImage( String imagePath ) {
        Lock lock = readLock();
        try {
            String oldVal = getImageName();
            setImageName( imagePath );
            firePropertyChange( new PropertyChangeEvent( this,
                    "GuiContainer.image", oldVal, getImageName() ) );
            // Without a symbol of its own the symbol follows the image, so a symbol change is
            // sent after the image event.
            if ( getSymbolName().length() == 0 ) {
                firePropertyChange( new PropertyChangeEvent( this,
                        "GuiContainer.symbol", oldVal, getImageName() ) );
            }
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * The event carries the names as returned by getSymbolName, an empty string standing for none.
     */
    public void setSymbol( String symbolPath ) {
        Lock lock = readLock();
        try {
            String oldVal = getSymbolName();
            setSymbolName( symbolPath );
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.symbol", oldVal, getSymbolName() ) );
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * An empty name is stored as null, so null and the empty string both read back as an empty
     * string; setImageName works the same.
     */
    public void setSymbolName( String symbolName ) {
        if ( symbolName != null && symbolName.length() == 0 ) {
            this.symbolName = null;
        } else {
            this.symbolName = symbolName;
        }
    }

    public String getSymbolName() {
        if ( symbolName == null ) {
            return "";
        }
        return symbolName;
    }

    public void setImageName( String imageName ) {
        if ( imageName != null && imageName.length() == 0 ) {
            this.imageName = null;
        } else {
            this.imageName = imageName;
        }
    }

    public String getImageName() {
        if ( imageName == null ) {
            return "";
        }
        return imageName;
    }

    /**
     * Negative values are clamped to 0, and the difference is applied to stored edge points
     * through movePoints, so moving x from 100 to 130 shifts a connection's points by 30.
     */
    public void setX( int x ) {
        if ( x < 0 ) {
            x = 0;
        }
        Lock lock = readLock();
        try {
            int oldVal = this.x;
            this.x = x;
            movePoints( this.x - oldVal, 0 );
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.position", new Point( oldVal,
                    y ), new Point( x, y ) ) );
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Same as setX for the vertical axis, with the clamping and edge point shift.
     */
    public void setY( int y ) {
        if ( y < 0 ) {
            y = 0;
        }
        Lock lock = readLock();
        try {
            int oldVal = this.y;
            this.y = y;
            movePoints( 0, this.y - oldVal );
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.position", new Point(
                    x, oldVal ), new Point( x, y ) ) );
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Clamps like setX and setY but leaves edge points alone and fires a position event only when
     * a coordinate changes.
     */
    public void setXY( int x, int y ) {
        if ( x < 0 ) {
            x = 0;
        }
        if ( y < 0 ) {
            y = 0;
        }
        Lock lock = readLock();
        try {
            int oldX = this.x;
            int oldY = this.y;
            this.x = x;
            this.y = y;
            if ( oldX != x || oldY != y ) {
                firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.position", new Point(
                        oldX, oldY ), new Point( x, y ) ) );
            }
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Centres x in a grid column: column 2 with an x offset of 100 gives 2 * 100 + 50 = 250.
     */
    public void setColumn( int column ) {
        Lock lock = readLock();
        try {
            int oldVal = this.x;
            int xOffset = Project.getXOffset();
            this.x = column * xOffset + xOffset / 2;
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.position", new Point( oldVal,
                    y ), new Point( x, y ) ) );
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Centres y in a grid row: row 3 with a y offset of 60 gives 3 * 60 + 30 = 210.
     */
    public void setRow( int row ) {
        Lock lock = readLock();
        try {
            int oldVal = this.y;
            int yOffset = Project.getYOffset();
            this.y = row * yOffset + yOffset / 2;
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.position", new Point( x,
                    oldVal ), new Point( x, y ) ) );
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * x is computed as in setColumn, y as row times y offset plus one whole offset: column 1, row
     * 2 with offsets 100 and 60 give x 150 and y 180; the event fires only when the position
     * changed.
     */
    public void setColumnAndRow( int column, int row ) {
        Lock lock = readLock();
        try {
            int oldX = this.x;
            int oldY = this.y;
            int xOffset = Project.getXOffset();
            int yOffset = Project.getYOffset();
            this.x = column * xOffset + xOffset / 2;
            this.y = row * yOffset + yOffset;
            if ( oldX != x || oldY != y ) {
                firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.position", new Point(
                        oldX, oldY ), new Point( x, y ) ) );
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Runs only while the index is negative and only under a connection. Siblings are counted
     * without this container and without invisible ones: with none left the port takes 0,
     * otherwise it takes 1 minus the first child's index, so a first port at 0 makes the new one
     * 1.
     */
    private void setConnectionIndex() {
        Lock lock = readLock();
        try {
            if ( connectionIndex >= 0 ) {
                return;
            }
            GuiContainerImpl parent = getParentGuiContainer();
            if ( parent != null && parent.isConnection() ) {
                // GuiContainer is a Port
                
                List<GuiContainerImpl> tmpChildList = new ArrayList<GuiContainerImpl>(parent.getChildList());
                tmpChildList.remove( this );
                Iterator<GuiContainerImpl> it = tmpChildList.iterator();
                while ( it.hasNext() ) {
                    GuiContainerImpl cgc = it.next();
                    if ( cgc.isInvisibleGuiContainer() ) {
                        it.remove();
                    }
                }
                
                if ( tmpChildList.isEmpty() ) {
                    connectionIndex = 0;
                } else {
                    GuiContainerImpl sibling = (GuiContainerImpl) parent
                            .getChildAt( 0 );
                    connectionIndex = 1 - sibling.connectionIndex; 
                }
            }
        } finally {
            unlock( lock );
        }

    }

    public int getConnectionIndex() {
        return connectionIndex;
    }

    public void setConnectionIndex( int connectionIndex ) {
        this.connectionIndex = connectionIndex;
    }

    /**
     * Counts this container's links whose parent is a connection; without links the result is 0.
     */
    public int getNumberIsInConnection() {
        int ret = 0;
        if ( getGuiContainerLinkList() == null ) {
            return ret;
        }
        for ( GuiContainerImpl gc : getGuiContainerLinkList() ) {
            if ( gc.getParentGuiContainer() != null && gc.getParentGuiContainer().isConnection() ) {
                ret++;
            }
        }
        return ret;
    }
    
    public boolean getDrawingElement() {
        return drawingElement;
    }

    public void setDrawingElement( boolean drawingElement ) {
        this.drawingElement = drawingElement;
    }

    public boolean getIsText() {
        return isText;
    }
    
    public void setIsText( boolean isText ) {
        this.isText = isText;
    }

    /**
     * Returns early for the same label, compared by reference and then by equals. The event
     * carries display labels before and after, not raw labels, and the OPC tag name is recomputed
     * from the container.
     */
    public void setLabel( String label ) {
        Lock lock = readLock();
        try {
            if ( this.label == label ) {
                return;
            }
            if ( this.label != null && this.label.equals( label ) ) {
                return;
            }
            String oldVal = getDisplayLabel();
            if ( label != null && label.length() == 0 ) {
                this.label = null;
            } else {
                this.label = label;
            }
            String newLabel = getDisplayLabel();
            setOpcTagName( OpcServiceUtils.getUniqueName( this ) );
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.label", oldVal, newLabel ) );
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * A model status can be attached only once: a second call while one is set throws
     * IllegalArgumentException, even with the same object. The container registers with the status
     * before subscribing to it and its model container.
     */
    public void setModelStatus( ModelStatus modelStatus ) {
        Lock lock = writeLock();
        try {
            if ( this.modelStatus != null ) {
                throw new IllegalArgumentException( "ModelStatus cannot be changed" );
            }
            this.modelStatus = modelStatus;
            if ( modelStatus != null ) {
                modelStatus.addGuiContainer( this );
            }
            setModelStatusPropertyChangeListener();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Subscribes to the model status and its model container and fills in default images: an image
     * or symbol that is null, empty or contains unknown.png is taken from a user-defined property
     * type first and, if still missing or unknown, from the property type.
     */
    private void setModelStatusPropertyChangeListener() {
        Lock lock = readLock();
        try {
        // This is where gci gets connected with its ms/mc
        if ( this.modelStatus != null ) {
            this.modelStatus.addPropertyChangeListener( this );
            
            ModelContainer mc = modelStatus.getModelContainer();
            if ( mc != null ) {
                mc.addPropertyChangeListener( this );
                
                // for user defined property get default icon from user defined properties
                UserDefPropertyType udpt = mc.getUserDefPropertyType();
                if (udpt != null) {
                    if (imageName == null || imageName.isEmpty() || imageName.contains( "unknown.png" )) { 
                        setImageName( udpt.getImage() );
                    }
                    if (symbolName == null || symbolName.isEmpty() || symbolName.contains( "unknown.png" )) {
                        setSymbolName( udpt.getSymbol() );
                    }
                }
                PropertyType pt = mc.getPropertyType();
                if ( pt != null ) {
                    if ( imageName == null || imageName.isEmpty() || imageName.contains( "unknown.png" ) )
                    {
                        setImageName( pt.getImage() );
                    }
                    if ( symbolName == null || symbolName.isEmpty() || symbolName.contains( "unknown.png" ) )
                    {
                        setSymbolName( pt.getSymbol() );
                    }
                }
            }
            
        }
        }
        finally {
            unlock( lock );
        }

    }
    
    /**
     * Repeats the model subscription for every node of this tree through Parallelizer.
     */
    public void setAllModelStatusPropertyChangeListener() {
        Lock lock = readLock();
        try {
            Parallelizer.Runnable<GuiContainerImpl> r = new Parallelizer.Runnable<GuiContainerImpl>() {
                @Override
                public void run(GuiContainerImpl child) {
                    child.setModelStatusPropertyChangeListener();
                }
            };
            Parallelizer.executeBottomUp(this, r);
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Registers every container of this tree as db listener and re-attaches the
     * link and connection listeners of each of them.
     */
    public void setAllGuiContainerPropertyChangeListener() {
        // Besides the database registration, links are added as listeners of their targets and
        // connections repeat the model subscription.
        Lock lock = readLock();
        try {
            Parallelizer.Runnable<GuiContainerImpl> r = new Parallelizer.Runnable<GuiContainerImpl>() {
                @Override
                public void run(GuiContainerImpl child) {
                    HiVisionModel.instance().getDbConnection().addDbListener( child );
                    if ( child.isLink() ) {
                        child.getLinkedGuiContainerImpl().addPropertyChangeListener( child );
                    }
                    if ( child.isConnection() ) {
                        child.setModelStatusPropertyChangeListener();
                    }
                }
            };
            Parallelizer.executeBottomUp(this, r);
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Recomputes connection state and speed without callbacks for this container and its whole
     * subtree, and updates protocol links for each connection on the way.
     */
    public void calcAllGuiContainerConnectionProperties() {
        Lock lock = writeLock();
        try {
            this.calcConnectionState(false);
            this.calcSpeed(false);
            if ( isConnection() ) {
                ConnectionManager.updateProtocolLinks( project, this );
            }
            for ( int i=0; i<childList.size(); i++ ) {
                GuiContainerImpl child = childList.get( i );
                child.calcAllGuiContainerConnectionProperties();
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Only a connection with exactly two visible ports gets a name from TopologyUtils; anything
     * else gets an empty string.
     */
    public String getConnectionDefaultName() {
        if ( connection ) {
            List<GuiContainerImpl> ports = getConnectionChildList();
            if ( ports.size() == 2 ) {
                return TopologyUtils.getConnectionName( ports.get(0), ports.get(1) );
            }
        }
        return "";
    }
    
    private void calcSpeed() {
        calcSpeed(true);
    }

    /**
     * Does nothing for non-connections, so their speed stays as it was.
     */
    private void calcSpeed(boolean sendCBs) {
        if ( isConnection() ) {
            setSpeed( GuiContainerUtilities.calcSpeed( this ), sendCBs );
        }
    }

    void calcConnectionState() {
        calcConnectionState(true);
    }
    
    /**
     *  Computes the connection state of this connection.
     */
    private void calcConnectionState(boolean sendCBs) {
        // Non-connections are reset to CS_INVALID; for connections the state is compared as int
        // values, so a callback fires only on a real change.
        Lock lock = readLock();
        try {
            if ( ! isConnection() ) {
                connectionState = ConnectionState.CS_INVALID;
                return;
            }
            int oldState = connectionState.value();
            int state = ConnectionStateCalculator.calcConnectionState( this );
            connectionState = ConnectionState.from_int(state);
            // fire callback only if requested and the state changed
            if ( sendCBs && oldState != state ) {
                firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.connectionState", oldState, state ) );
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    public ModelStatus getModelStatus() {
        return modelStatus;
    }
    
    /**
     * Follows the link chain one target at a time until a container that is not a link answers
     * with its own status.
     */
    public ModelStatus getUserModelStatus() {
        Lock lock = readLock();
        try {
            if ( isLink() ) {
                return linkedGuiContainer.getUserModelStatus();
            }
            return modelStatus;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Resolved like getUserModelStatus; a non-link without model status has no model container.
     */
    public ModelContainer getModelContainer() {
        Lock lock = readLock();
        try {
            if ( isLink() ) {
                return linkedGuiContainer.getModelContainer();
            }
            if ( modelStatus == null ) {
                return null;
            }
            return modelStatus.getModelContainer();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * On a change the parent recomputes its compound status before the event fires, since
     * forwardStatus takes part in hasAndForwardsStatus and in calcCompoundStatusChanged.
     */
    public void setForwardStatus( boolean forwardStatus ) {
        Lock lock = readLock();
        try {
            boolean oldForwardStatus = this.forwardStatus;
            this.forwardStatus = forwardStatus;
            if ( oldForwardStatus != this.forwardStatus ) {
                GuiContainerImpl parent = getParentGuiContainer();
                if ( parent != null ) {
                    parent.calcCompoundStatus();
                }
                firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.forwardStatus", oldForwardStatus, forwardStatus ) );
            }
        } finally {
            unlock( lock );
        }
    }
    
    public boolean getForwardStatus() {
        return forwardStatus;
    }
    
    /**
     * Records gc as a link and subscribes it to this container's events, which is how a link hears
     * about changes to its target.
     */
    public void addLink( GuiContainerImpl gc ) {
        Lock lock = writeLock();
        try {
            if ( guiContainerLinkList == null ) {
                guiContainerLinkList = new HashSet<GuiContainerImpl>();
            }
            guiContainerLinkList.add( gc );
            addPropertyChangeListener( gc );
        } finally {
            unlock( lock );
        }
        
    }
    
    /**
     * Undoes addLink; a container that never had links is left alone.
     */
    public void removeLink( GuiContainerImpl gc ) {
        Lock lock = writeLock();
        try {
            if ( guiContainerLinkList == null ) {
                return;
            }
            guiContainerLinkList.remove( gc );
            removePropertyChangeListener( gc );
        }
        finally {
            unlock( lock );
        }
    }
    
    public boolean isLink() {
        return linkedGuiContainer != null;
    }
    
    /**
     * Follows the whole link chain from this container's target; this container itself does not
     * count.
     */
    public boolean isLinkTo( GuiContainerImpl target ) {
        Lock lock = readLock();
        try {
            for ( GuiContainerImpl me = linkedGuiContainer; me != null; me = me.linkedGuiContainer ) {
                if ( me == target ) {
                    return true;
                }
            }
            return false;
        } finally {
            unlock( lock );
        }
    }
    
    public GuiContainerImpl getLinkedGuiContainerImpl() {
        return linkedGuiContainer;
    }
    
    /**
     * Returns this container when it is not a link; the chain of targets has to end in a non-link
     * for the loop to finish.
     */
    public GuiContainerImpl getFinalLinkedGuiContainer() {
        Lock lock = readLock();
        try {
            GuiContainerImpl gci;
            for ( gci = this; gci.getLinkedGuiContainerImpl() != null; gci = gci.getLinkedGuiContainerImpl() ) {
                // just follow the links
            }
            return gci;
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * A container that is already a link cannot be given another target
     * (IllegalArgumentException), though null may always be set. A new target records this link
     * and sends it events; with copySettings the target's position, label, images and forwarding
     * flag are copied too.
     */
    private void setUserLinkedGuiContainerImpl( GuiContainerImpl gc, boolean copySettings ) {
        Lock lock = writeLock();
        try {
            if ( isLink() && gc != null ) {
                throw new IllegalArgumentException( "GuiContainerImpl.linkedGuiContainer already set" );
            }
            this.linkedGuiContainer = gc;
            if ( gc == null ) {
                return;
            }
            linkedGuiContainer.addLink( this );
            if ( copySettings ) {
                x = linkedGuiContainer.x;
                y = linkedGuiContainer.y;
                label = linkedGuiContainer.label;
                imageName = linkedGuiContainer.imageName;
                symbolName = linkedGuiContainer.symbolName;
                backgroundImage = linkedGuiContainer.backgroundImage;
                forwardStatus = linkedGuiContainer.forwardStatus;
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Sets the target directly, with no check and no addLink; release uses it to clear the target
     * after removeLink.
     */
    public void setLinkedGuiContainerImpl( GuiContainerImpl linkedGuiContainer ) {
        this.linkedGuiContainer = linkedGuiContainer;
    }
    
    public Set<GuiContainerImpl> getGuiContainerLinkList() {
        return guiContainerLinkList;
    }
    
    public void setGuiContainerLinkList( Set<GuiContainerImpl> guiContainerLinkList ) {
        this.guiContainerLinkList = guiContainerLinkList;
    }
    
    /**
     * Gathers this container's links together with the links of those links, and with recursive
     * those of the whole subtree, then drops every link whose parent is a connection.
     */
    public Set<GuiContainerImpl> getAllGuiContainerLinkList( boolean recursive ) {
        Lock lock = readLock();
        try {
            Set<GuiContainerImpl> ret = new HashSet<GuiContainerImpl>();
            
            if ( guiContainerLinkList != null && ! guiContainerLinkList.isEmpty() ) {
                Iterator<GuiContainerImpl> it = guiContainerLinkList.iterator();
                while ( it.hasNext() ) {
                    GuiContainerImpl link = it.next();
                    ret.addAll( link.getAllGuiContainerLinkList( false ) );
                }
                ret.addAll( guiContainerLinkList );
            }
            
            if ( recursive ) {
                for ( int i=0; i<childList.size(); i++ ) {
                    GuiContainerImpl child = childList.get( i );
                    ret.addAll( child.getAllGuiContainerLinkList( recursive ) );
                }
            }
            
            Iterator it = ret.iterator();
            while ( it.hasNext() ) {
                GuiContainerImpl link = (GuiContainerImpl) it.next();
                if ( link.getParentGuiContainer() != null && link.getParentGuiContainer().isConnection() ) {
                    it.remove();
                }
            }
            return ret;
        } finally {
            unlock( lock );
        }
    }
    
    public boolean hasLinks() {
        Lock lock = readLock();
        try {
            if ( guiContainerLinkList == null ) {
                return false;
            }
            return ! guiContainerLinkList.isEmpty();
        } finally {
            unlock( lock );
        }
    }

    /**
     * A link passed as child is looked up by its target.
     */
    public boolean isObjectInTree( GuiContainerImpl child ) {
        Lock lock = readLock();
        try {
            GuiContainerImpl c = child;
            if ( c.isLink() ) {
                c = child.getLinkedGuiContainerImpl();
            }
            return isObjectInTree( c, new Vector<GuiContainerImpl>() );
        } finally {
            unlock( lock );
        }
    }
    
    /**
     *  Returns true if the given container is this container or one of its ancestors.
     */
    public boolean hasParent( GuiContainerImpl parent ) {
        Lock lock = readLock();
        try {
            GuiContainerImpl p = this;
            do {
                if ( p == parent ) {
                    return true;
                }
                p = p.getParentGuiContainer();
            } while ( p != null );
            return false;
        } finally {
            unlock( lock );
        }
    }

    /**
     * @return The nearest ancestor port of this container, or null if this container is not
     *         inside an IP device or there is no parent port.
     */
    public GuiContainerImpl getParentPort() {
        Lock lock = readLock();
        try {
        	// Checks for an IP device before each step up, so the walk returns null at a device
        	// and otherwise the first port above this container; a property inside a port inside a
        	// device returns that port, and reaching the root returns null.
        	GuiContainerImpl p = this;
        	if ( ! p.isInIpDevice() ) {
        		return null;
        	}
            do {
                if ( p.isIpDevice() ) {
                    return null;
                }
                p = p.getParentGuiContainer();
            } while ( p != null && !p.isPort() );
            return p;
        } finally {
            unlock( lock );
        }
    }

    /**
     * visitedNodes stops the search from circling through links; it follows links into their
     * targets but never descends into connections.
     */
    public boolean isObjectInTree( GuiContainerImpl child, Vector<GuiContainerImpl> visitedNodes ) {
        Lock lock = readLock();
        try {
            if ( visitedNodes.indexOf( this ) != -1 ) {
                return false;
            }
            visitedNodes.add( this );
            
            if ( this == child ) {
                return true;
            }
            if ( isLink() ) {
                return getLinkedGuiContainerImpl().isObjectInTree( child, visitedNodes );
            }
            Iterator<GuiContainerImpl> it = childList.iterator();
            while ( it.hasNext() ) {
                GuiContainerImpl c = it.next();
                if ( ! c.isConnection() ) {
                    if ( c.isObjectInTree( child, visitedNodes ) ) {
                        return true;
                    }
                }
            }
        } finally {
            unlock( lock );
        }
        return false;
    }
    
    /**
     * A connection is listed even when it is an IP device; only the descent below IP devices is
     * skipped.
     */
    public List<GuiContainerImpl> getAllConnectionsRecursive() {
        Lock lock = readLock();
        try {
            List<GuiContainerImpl> ret = new ArrayList<GuiContainerImpl>();
            if ( isConnection() ) {
                ret.add( this );
            }
            // Don't recurse into IP devices
            if ( ! isIpDevice() ) {
                for ( GuiContainerImpl child : childList ) {
                    ret.addAll( child.getAllConnectionsRecursive() );
                }
            }
            return ret;
        }
        finally {
            unlock( lock );
        }
    }
    
    public Vector<GuiContainerImpl> getAllChildrenRecursive() {
        return getAllChildrenRecursive( false );
    }

    /**
     * Direct children come first, then with followLinks the descendants of a link's target, then
     * each child's descendants in turn; the link target itself is not included.
     */
    public Vector<GuiContainerImpl> getAllChildrenRecursive( boolean followLinks ) {
        Lock lock = readLock();
        try {
            
            Vector<GuiContainerImpl> ret = new Vector<GuiContainerImpl>( childList );
            
            if ( isLink() && followLinks) {
                ret.addAll( getLinkedGuiContainerImpl().getAllChildrenRecursive( followLinks ) );
            }
    
            for ( int i=0; i<childList.size(); i++ ) {
                GuiContainerImpl child = childList.get( i );
                ret.addAll( child.getAllChildrenRecursive( followLinks ) );
            }
    
            return ret;
        } finally {
            unlock( lock );
        }
    }
    
    @Override
    public Enumeration<GuiContainerImpl> children() {
        Lock lock = readLock();
        try {
            // clone list: may be accessed by others ...
            return new Vector<GuiContainerImpl>( childList ).elements();
        } finally {
            unlock( lock );
        }
    }

    /* TreeNode interface ------ Start ------*/
    @Override
    public TreeNode getChildAt( int index ) {
        return childList.get( index );
    }
    
    @Override
    public int getChildCount() {
        return childList.size();
    }
    
    /**
     * Counts every descendant but not this container.
     */
    public int getTotalChildCount() {
        Lock lock = readLock();
        try {
            int ret = childList.size();
            for ( int i=0; i<childList.size(); i++ ) {
                GuiContainerImpl child = childList.get( i );
                ret += child.getTotalChildCount();
            }
            return ret;
        }
        finally {
            unlock( lock );
        }
    }
    
    /** Recursively add all children's models to the HashSet, but don't recurse links */
    public HashSet<ModelContainer> getModelContainerRecursive() {
        Lock lock = readLock();
        try {
            HashSet<ModelContainer> ret = new HashSet<ModelContainer>();

            if ( getModelContainer() != null ) {
                ret.add( getModelContainer() );
            }

            for ( int i = 0; i < childList.size(); i++ ) {
                GuiContainerImpl child = childList.get( i );
                ret.addAll( child.getModelContainerRecursive() );
            }

            return ret;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Only own model statuses are collected, so links, which hold none, add nothing themselves.
     */
    public HashSet<ModelStatus> getModelStatusRecursive() {
        Lock lock = readLock();
        try {
            HashSet<ModelStatus> ret = new HashSet<ModelStatus>();

            if ( getModelStatus() != null ) {
                ret.add( getModelStatus() );
            }

            for ( int i = 0; i < childList.size(); i++ ) {
                GuiContainerImpl child = childList.get( i );
                ret.addAll( child.getModelStatusRecursive() );
            }

            return ret;
        }
        finally {
            unlock( lock );
        }
    }
    
    @Override
    public int getIndex( TreeNode child ) {
        return childList.indexOf( child );
    }
    
    /**
     * Links never allow children and a container without model container always does; otherwise
     * the property type's type code must equal 7.
     */
    @Override
    public boolean getAllowsChildren() {
        Lock lock = readLock();
        try {
            if ( isLink() ) {
                return false;
            }
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return true;
            }
            return mc.getPropertyType().getType() == 7;
        } finally {
            unlock( lock );
        }
    }
    
    @Override
    public TreeNode getParent() {
        return parentGuiContainer;
    }
    
    /**
     * Returns a List where the first item is the root.
     */
    public List<GuiContainerImpl> getPathToNode() {
        // Reverses the node-first path, so Port under Device under Root yields Root, Device, Port.
        List<GuiContainerImpl> path = new ArrayList<GuiContainerImpl>();
        Iterator<GuiContainerImpl> it = getPathToRoot().iterator();
        while ( it.hasNext() ) {
            path.add( 0, it.next() );
        }
        return path;
    }

    /**
     * Returns a List where the first item is the node itself.
     */
    public List<GuiContainerImpl> getPathToRoot() {
        Lock lock = readLock();
        try {
            List<GuiContainerImpl> path = new ArrayList<GuiContainerImpl>();
            path.add( this );
            if ( parentGuiContainer != null ) {
                path.addAll( parentGuiContainer.getPathToRoot() );
            }
            return path;
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * Recurses until a container without parent is reached.
     */
    public GuiContainerImpl getRootParent() {
        Lock lock = readLock();
        try {
            if ( parentGuiContainer == null ) {
                return this;
            }
            return parentGuiContainer.getRootParent();
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * A container belonging to an IP device cannot be edited; one without model container can.
     */
    public boolean isEditable() {
        return ( !isInIpDevice() );
    }
    
    /**
     * A link counts as a leaf even when its target has children.
     */
    @Override
    public boolean isLeaf() {
        Lock lock = readLock();
        try {
            return ( getChildCount() == 0 || isLink() );
        } finally {
            unlock( lock );
        }
    }
    /* TreeNode interface ------ End ------*/
    
    public Device.OperationalState getOperState() {
        // Without a device the container counts as operational.
        Lock lock = readLock();
        try {
            Device device = getDevice();
            if ( device == null ) {
                return Device.OperationalState.Operational;
            }
            return device.getOperationalState();
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * This predicate and the similar ones below resolve through getModelContainer, so a link
     * answers for its target, and a container without model container answers false.
     */
    public boolean isProperty() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isProperty();
        }
        finally {
            unlock( lock );
        }
    }

    public boolean isContainer() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isContainer();
        }
        finally {
            unlock( lock );
        }
    }

    public boolean isPortRedundancy() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isPortRedundancy();
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * True only for a property whose model container is also user defined.
     */
    public boolean isUserDefinedProperty() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isProperty() && mc.isUserDefined();
        }
        finally {
            unlock( lock );
        }
    }

    public boolean isPort() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isPort();
        }
        finally {
            unlock( lock );
        }
    }

    public boolean isPortInterface() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isPortInterface();
        }
        finally {
            unlock( lock );
        }
    }
    
    public boolean isWlanPort() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isWlanPort();
        }
        finally {
            unlock( lock );
        }
    }

    public boolean isInIpDevice() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isInIpDevice();
        }
        finally {
            unlock( lock );
        }
    }
    
    public boolean isIpDevice() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return false;
            }
            return mc.isIpDevice();
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Without a project an empty list is returned.
     */
    @SuppressWarnings("static-access")
    public Collection<Integer> getVlanIds() {
        if ( project != null ) {
            return project.getVlanMemberShipCache().getVlanIds(this);
        } else {
            return new ArrayList<Integer>();
        }
    }
    
    
    /**
     * Synchronized; the registered listeners are compared by identity, so adding the same listener
     * twice keeps one registration even when addLink or setAllGuiContainerPropertyChangeListener
     * runs again.
     */
    @Override
    public synchronized void addPropertyChangeListener( PropertyChangeListener listener ) {
        if ( propChangeSupport == null ) {
            propChangeSupport = new SafePropertyChangeSupport( this );
        }
        // Check for duplicates
        PropertyChangeListener[] pcl = propChangeSupport.getPropertyChangeListeners();
        for ( int i=0; i<pcl.length; i++ ) {
            if ( pcl[i] == listener ) {
                // listener already present, do nothing
                return;
            }
        }
        // add
        propChangeSupport.addPropertyChangeListener( listener );
    }

    
    @Override
    public synchronized void removePropertyChangeListener( PropertyChangeListener listener ) {
        if ( propChangeSupport == null ) {
            return;
        }
        propChangeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Handles events from the model status, the model container and, for a link, its target.
     * forward decides whether the event is re-fired to this container's listeners: always when it
     * does not come from a container, and for container events only when this container has links
     * or is a link.
     */
    @Override
    public void propertyChange( PropertyChangeEvent e ) {
        Lock lock = readLock();
        try {
            String pn = e.getPropertyName();

            boolean fromGui = e.getSource() instanceof GuiContainerImpl;

            boolean forward =
                    hasLinks() ||
                    !fromGui ||
                    (isLink() && fromGui);

            Object source = this;

            // A link re-fires its target's events as its own, events from elsewhere keep their
            // source, and position changes of the target are dropped entirely so a link keeps its
            // own place.
            if ( isLink() ) {
                if ( e.getSource() != linkedGuiContainer ) {
                    source = e.getSource();
                }
                else if ( e.getPropertyName().equals( "GuiContainer.position" ) ) {
                    return;
                }
            }

            // A value change affects status only at status 3 or higher: a property then refreshes
            // its reason and the parent recomputes its compound status.
            if ( pn.equals( "ModelContainer.value" ) ) {
                if ( this.getUserModelStatus() != null ) {
                    if ( this.getUserModelStatus().getStatus() >= 3 ) {
                        if( isProperty() ) {
                            updatePropertyStatusReason();
                        }
                        if ( parentGuiContainer != null ) {
                            parentGuiContainer.calcCompoundStatus();
                        }
                    }
                }
                else {
                    LOGGER.warning( "getUserModelStatus() returned null!" );
                }
                
                // If this gc is a port and the value changed, see if the connection state of any connection needs to be updated.
                GuiContainerUtilities.updateConnectionState(this, e);
                GuiContainerUtilities.updateConnectionSpeed(this, e);

                // Also fire vlan change event if needed (status is at another place).
                ModelContainer sender = null;
                // The sender is the model container itself or, when a container forwarded the
                // event, that container's model container.
                try {
                    sender = (ModelContainer) e.getSource();
                } catch ( java.lang.ClassCastException cex ) {
                    sender = ((GuiContainerImpl) e.getSource()).getModelContainer();
                }
                if ( sender != null ) {
                    String propertyName = sender.getPropertyTypeName();
                    // Changes to any of the three VLAN property types announce a VLAN change on
                    // this container and all its ancestors.
                    if ( "Vlans".equals( propertyName ) ||
                            "PortVlanMembership".equals( propertyName ) ||
                            "PortVlanId".equals( propertyName ) ) {
                        fireVlanChangedEvents();
                    }
                }


            }
            else if ( pn.equals( "ModelContainer.instance" ) ) {
                // An instance change alters the derived display label, so a label event with the
                // current display label follows.
                firePropertyChange( new PropertyChangeEvent( source, "GuiContainer.label", "...", getDisplayLabel() ) );
            }
            else if ( pn.equals( "ModelStatus.status" ) ) {
                int oldStatus = ( (Integer) e.getOldValue() ).intValue();
                int newStatus = ( (Integer) e.getNewValue() ).intValue();


                String sourceLabel = getSourceDeviceCopyInfo();
                String componentLabel = getComponentLabel();
                String explanation = getStatusReason();



                // update status reason list
                if ( isProperty() ) {
                    // A property rebuilds its reason list, fires a reason event at status 2 or
                    // higher, and its event text becomes display label, model status reason and
                    // current value instead of the compound reason.
                    String oldReason = explanation;
                    updatePropertyStatusReason();
                    String curVal = getCurrentValueString();
                    if ( newStatus >= 2 ) {
                        firePropertyChange( new PropertyChangeEvent( this,
                                "GuiContainer.statusReason", oldReason,
                                getStatusReason() ) );
                    }

                    String reason;

                    if ( getUserModelStatus() != null ) {
                        reason = getUserModelStatus().getStatusReason();
                    }
                    else {
                        reason = "ModelStatus(null)";
                    }
                    explanation = getDisplayLabel() + reason + curVal;
                }

                long modelContainerId = 0;
                if ( getModelContainer() != null ) {
                    modelContainerId = getModelContainer().getModelContainerId();
                }

                // Status events are logged only when both old and new status are at least 2.
                if ( (oldStatus >= 2) && (newStatus >= 2) ) {
                    if ( newStatus < oldStatus ) {
                        // status gets better
                        String expl = "";
                        if ( explanation.length() > 0 ) {
                            expl = " (" + explanation + ")";
                        }

                        // An improvement is info, or warning when the new status is 3. For
                        // non-properties the user preference for propagated status events indexes
                        // null, info, info, and null at index 0 means no event. A property going
                        // from 4 to 3 thus logs a warning-level better event.
                        Severity sev = Severity.ES_INFO;

                        if ( newStatus == 3 ) {
                            sev = Severity.ES_WARNING;
                        }
                        
                        if ( !isProperty() ) {
                            Severity[] severities = { null,
                                    Severity.ES_INFO,
                                    Severity.ES_INFO };
                            sev = severities[UserPrefs.instance().getIntProperty( UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS )];
                        }

                        if ( (sev != null) && (!EventManager.isIPDeviceDeleted( this ) && !EventManager.isIPDeviceUnManaged( this )) ) {

                            // A property logs one event, for the first status configuration entry
                            // whose status equals the new status, carrying that entry's reference
                            // value and the current value; when none matches nothing is logged.
                            if ( isProperty() ) {
                                for ( StatusConfigEntry sce : getModelStatus().getStatusConfiguration()
                                        .getStatusConfigEntryList() ) {
                                    if ( (e.getNewValue() instanceof Integer) && (sce.getStatus() == ( (Integer) e.getNewValue() ).intValue()) ) {
                                        EventManager
                                        .instance()
                                        .addEvent(
                                                sev,
                                                Category.EC_STATUS_BETTER,
                                                System.getProperty( "user.name" ),
                                                sourceLabel,
                                                componentLabel,
                                                "${EVENT_STATUS_BETTER}: ${"
                                                        + ModelStatusUtils
                                                        .getStatusLabel( newStatus )
                                                        + "}" + expl,
                                                        sce.getRefValue(),
                                                        getModelContainer().getValue(),
                                                        guiContainerId,
                                                        modelContainerId );
                                        break;
                                    }
                                }
                            }
                            else {
                                EventManager
                                .instance()
                                .addEvent(
                                        sev,
                                        Category.EC_STATUS_BETTER,
                                        System.getProperty( "user.name" ),
                                        sourceLabel,
                                        componentLabel,
                                        "${EVENT_STATUS_BETTER}: ${"
                                                + ModelStatusUtils.getStatusLabel( newStatus )
                                                + "}" + expl,
                                                guiContainerId,
                                                modelContainerId );
                            }
                        }
                    }
                    else if ( newStatus > oldStatus ) {
                        // A worsening to 3 is a warning and above 3 an error; for non-properties
                        // the preference index picks none, info or that severity. A property going
                        // from 2 to 4 thus logs an error-level worse event.
                        if ( newStatus > 2 ) {
                            // status gets worse
                            Severity sev = Severity.ES_WARNING;

                            if ( newStatus > 3 ) {
                                sev = Severity.ES_ERROR;
                            }
                            if ( !isProperty() ) {
                                Severity[] severities = { null,
                                        Severity.ES_INFO,
                                        sev };
                                sev = severities[UserPrefs.instance().getIntProperty( UserPrefs.PROPERTY_STATUSPROPAGATION_EVENTS )];
                            }

                            if ( (sev != null) && (!EventManager.isIPDeviceDeleted( this ) && !EventManager.isIPDeviceUnManaged( this )) ) {

                                if ( isProperty() ) {
                                    for ( StatusConfigEntry sce : getModelStatus().getStatusConfiguration()
                                            .getStatusConfigEntryList() ) {
                                        if ( (e.getNewValue() instanceof Integer) && (sce.getStatus() == ( (Integer) e.getNewValue() ).intValue()) ) {
                                            EventManager
                                            .instance()
                                            .addEvent(
                                                    sev,
                                                    Category.EC_STATUS_WORSE,
                                                    System.getProperty( "user.name" ),
                                                    sourceLabel,
                                                    componentLabel,
                                                    "${EVENT_STATUS_WORSE}: ${"
                                                            + ModelStatusUtils
                                                            .getStatusLabel( newStatus )
                                                            + "} (" + explanation + ")",
                                                            sce.getRefValue(),
                                                            getModelContainer().getValue(),
                                                            guiContainerId,
                                                            modelContainerId );
                                            break;
                                        }
                                    }
                                }
                                else {
                                    EventManager
                                    .instance()
                                    .addEvent(
                                            sev,
                                            Category.EC_STATUS_WORSE,
                                            System.getProperty( "user.name" ),
                                            sourceLabel,
                                            componentLabel,
                                            "${EVENT_STATUS_WORSE}: ${"
                                                    + ModelStatusUtils
                                                    .getStatusLabel( newStatus )
                                                    + "} (" + explanation + ")",
                                                    guiContainerId,
                                                    modelContainerId );
                                }
                            }
                        }
                    }
                }

                // Whether or not an event was logged, the parent recomputes its compound status.
                if ( parentGuiContainer != null ) {
                    parentGuiContainer.calcCompoundStatus();
                }
            }
            else if ( pn.equals( "ModelStatus.statusChanged" ) ) {
                // The changed flag is recomputed on the parent separately from the status itself.
                if ( parentGuiContainer != null ) {
                    parentGuiContainer.calcCompoundStatusChanged();
                }
            }
            if ( forward ) {
                firePropertyChange( new PropertyChangeEvent( source, e.getPropertyName(), e
                        .getOldValue(), e.getNewValue() ) );
            }
            // A tight link copies label, image and symbol changes of its target into itself
            // through the setters, which fire their own events.
            if ( isTightLink() ) {
                if ( pn.equals( "GuiContainer.label" ) ) {
                    setLabel( (String) e.getNewValue() );
                }
                else if ( pn.equals( "GuiContainer.image" ) ) {
                    setImage( (String) e.getNewValue() );
                }
                else if ( pn.equals( "GuiContainer.symbol" ) ) {
                    setSymbol( (String) e.getNewValue() );
                }
            }
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Fires on this container and every ancestor; the old value empty and the new value a dot
     * differ, so firePropertyChange does not drop the event as unchanged.
     */
    private void fireVlanChangedEvents() {
        GuiContainerImpl gc = this;
        while (gc != null) {
            gc.firePropertyChange( new PropertyChangeEvent(gc,
                    "GuiContainer.vlans", "", ".") );
            gc = gc.getParentGuiContainer();
        }
    }
    
    /**
     * A container already marked in the shared tracer is skipped; events with both values null or
     * with equal values are dropped. Chassis and aggregation containers pass bubble help changes
     * coming from children on to their parent with themselves as source.
     */
    private void firePropertyChange( PropertyChangeEvent ev ) {
        Lock lock = readLock();
        try {
            if ( cbTracerPropertyChange.beenHereBefore( this ) ) {
                return;
            }
            cbTracerPropertyChange.enterNode( this );
            if ( ev.getOldValue() == null ) {
                if ( ev.getNewValue() == null ) {
                    return;
                }
            }
            else if ( ev.getOldValue().equals( ev.getNewValue() ) ) {
                return;
            }

            // do reverse event: if your child changed one of your properties
            if ( parentGuiContainer != null
                    && isChildHelpValueDisplayer()
                    && ev.getSource() != this
                    && ev.getPropertyName()
                    .equals( "ModelContainer.bubbleHelpProperties" ) ) {
                // fire reverse event
                parentGuiContainer.firePropertyChange( new PropertyChangeEvent( this, ev.getPropertyName(), ev.getOldValue(), ev.getNewValue() ) );
            }
            
            // Database listeners only receive events whose source is this container, and an
            // exception from one listener is printed while the remaining listeners are still
            // called.
            if ( propChangeSupport != null ) {
                PropertyChangeListener[] listeners = propChangeSupport.getPropertyChangeListeners();
                for ( int i = 0; i < listeners.length; i++ ) {
                    PropertyChangeListener listener = listeners[i];
                    if ( HiVisionModel.instance().getDbConnection().isDbListener( listener ) ) {
                        // db listeners only get events originating from this container
                        if ( ev.getSource() != this ) {
                            continue;
                        }
                    }
                    try {
                        listener.propertyChange( ev );
                    }
                    catch ( Throwable t ) {
                        t.printStackTrace();
                    }
                }
            }
        }
        finally {
            unlock( lock );
            cbTracerPropertyChange.leaveNode( this );
        }
    }
    
    /**
     * True when there is a status, forwarding is on and GuiContainerUtilities does not report that
     * this container reflects its parent's status.
     */
    @Override
    public boolean hasAndForwardsStatus() {
        Lock lock = readLock();
        try {
            ModelStatus ms = getUserModelStatus();
            return ( ms != null && getForwardStatus() && !GuiContainerUtilities.reflectsParentStatus( this ) );
        }
        finally {
            unlock( lock );
        }
    }
    
    
   
    public void calcCompoundStatus() {
        calcCompoundStatus(true);
    }
    
    
    /**
     * Returns without change for a container without status, or one with both a model container
     * and a status configuration.
     */
    public void calcCompoundStatus(boolean propagateChanges) {
        Lock lock = readLock();
        try {
            ModelStatus ms = getUserModelStatus();
    
            if ( ms == null ) {
                return;
            }
    
            if ( (getModelContainer() != null) && (ms.getStatusConfiguration() != null) ) {
                return;
            }
    
            // The old reason is read before statusReason is reset so the event and the comparison
            // below can use it.
            String oldReason = getStatusReason();
    
            if ( oldReason == null ) {
                oldReason = "";
            }
    
            statusReason = null;
    
            // With determineStatus a link lets its target calculate and other containers use the
            // calculator chosen by statusCalculatorMethod; otherwise the reasons are cleared and
            // the status is set to 0.
            if ( ms.getDetermineStatus() ) {
                if ( isLink() ) {
                    getLinkedGuiContainerImpl().calcCompoundStatus(propagateChanges);
                }
                else {
                    StatusCalculatorFactory.getStatusCalculator( statusCalculatorMethod ).calcCompoundState( this, propagateChanges );
                }
            }
            else {
                statusReasonList.clear();
                ms.setStatus( 0, propagateChanges );
            }
    
            String newReason = getStatusReason();
    
            // A changed reason also makes the parent recompute, so the change climbs the tree
            // until some level's reason stays the same.
            if (propagateChanges) {
                firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.statusReason", oldReason, newReason ) );
                if ( !newReason.equals( oldReason ) ) {
                    if ( getParentGuiContainer() != null ) {
                        getParentGuiContainer().calcCompoundStatus();
                    }
                }
            }
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Sets the changed flag when at least one forwarding child with a status has its own flag set;
     * with no children the flag is cleared.
     */
    public void calcCompoundStatusChanged() {
        Lock lock = readLock();
        try {
            ModelStatus ms = getUserModelStatus();
            boolean changed = false;
    
            if ( ms == null ) {
                return;
            }
    
            if ( !childList.isEmpty() ) {
                for ( int i = 0; i < childList.size(); i++ ) {
                    GuiContainerImpl child = childList.get( i );
                    ModelStatus childMs = child.getUserModelStatus();
                    if ( (childMs != null) && child.getForwardStatus() && (childMs.isStatusChanged()) ) {
                        changed = true;
                        break;
                    }
                }
            }
            ms.setStatusChanged( changed );
        } finally {
            unlock( lock );
        }
    }

    /**
     * Acknowledges this container and its subtree, then logs one info event when anything was
     * acknowledged and the device is not deleted.
     */
    public void acknowledgeStatusChange( String username ) {
        Lock lock = readLock();
        try {
            Vector<GuiContainerImpl> acknowledgedObjects = new Vector<GuiContainerImpl>();
    
            acknowledgeStatusChange( username, acknowledgedObjects );
    
            String sl = getSourceDeviceInfo();
            ModelContainer mc = getModelContainer();
            String cl = getSourceLabel();
    
            String stl = "";
            try {
                stl = ModelStatusUtils.getStatusLabel( getUserModelStatus().getStatus() );
            } catch (NullPointerException ex) {
                LOGGER.log( Level.WARNING, "getUserModelStatus() returned null for: {0}", cl );
            }
            String msg = "${EVENT_STATUS_CHANGE_ACK}: ${" + stl + "}";
    
            long modelContainerId = 0;
            if ( mc != null ) {
                modelContainerId = mc.getModelContainerId();
            }
    
            if ( (acknowledgedObjects.size() > 0) && (!EventManager.isIPDeviceDeleted( this )) ) {
                EventManager.instance().addEvent( Severity.ES_INFO,
                        Category.EC_ACKNOWLEDGE_DEVICE,
                        username,
                        sl,
                        cl,
                        msg,
                        guiContainerId,
                        modelContainerId );
            }
        } finally {
            unlock( lock );
        }
    }

    /**
     * Children are acknowledged before this container, each call inside its own database
     * transaction; exceptions are ignored and transactionEnd always runs.
     */
    private void acknowledgeStatusChange( String username,
            Vector<GuiContainerImpl> acknowledgedObjects )
    {
        Lock lock = readLock();
        try {
            HiVisionModel.instance().getDbConnection().transactionBegin();
            try {
                Iterator<GuiContainerImpl> it = new Vector<GuiContainerImpl>( childList ).iterator();
                while ( it.hasNext() ) {
                    GuiContainerImpl gc = it.next();
                    gc.acknowledgeStatusChange( username, acknowledgedObjects );
                }
                if ( getUserModelStatus().isStatusChanged() ) {
                    acknowledgedObjects.add( this );
                    getUserModelStatus().setStatusChanged( false );
                }
            } catch ( Exception e ) {} finally {
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }
        } finally {
            unlock( lock );
        }
    }

    /**
     * Wraps the acknowledgement of every listed container in one outer transaction; every element
     * must be a container, or the cast throws.
     */
    public static void acknowledgeStatusChange( Vector guiContainerList,
            String username )
    {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            Enumeration e = guiContainerList.elements();
            while ( e.hasMoreElements() ) {
                GuiContainerImpl gc = (GuiContainerImpl) e.nextElement();
                gc.acknowledgeStatusChange( username );
            }
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    /**
     * Searches the subtree for a container with the given type and instance.
     */
    public GuiContainerImpl getContainerWithInstance( String type,
            String instance )
    {
        // Depth first: each child is tested before its own subtree and the first match wins;
        // children without model container are searched below.
        Lock lock = readLock();
        try {
            for ( int i = 0; i < getChildCount(); i++ ) {
                GuiContainerImpl gc = (GuiContainerImpl) getChildAt( i );
                ModelContainer mc = gc.getModelContainer();

                if ( (mc != null) && mc.getType().equals( type ) && mc.getInstance().equals( instance ) ) {
                    return gc;
                }

                GuiContainerImpl result = gc.getContainerWithInstance( type, instance );

                if ( result != null ) {
                    return result;
                }
            }

            return null;
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Returns the container on childImpl's path to the root whose parent is this one, that is,
     * which of this container's children holds childImpl: with Root/Device/Port, this Root and
     * childImpl Port the result is Device. Null when childImpl is not below this container.
     */
    public GuiContainerImpl getParent( GuiContainerImpl childImpl ) {
        Lock lock = readLock();
        try {
            while ( childImpl != null ) {
                if ( childImpl.parentGuiContainer == this ) {
                    return childImpl;
                }
                childImpl = childImpl.parentGuiContainer;
            }
            return null;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Compares root-first paths position by position and keeps the matching positions, so Root/A/B
     * and Root/A/C leave Root/A and give A; nothing in common gives null, and an empty list leaves
     * commonPath null, so callers must pass at least one container.
     */
    public static GuiContainerImpl getCommonAncestor( List<GuiContainerImpl> gcs ) {

        List<GuiContainerImpl> commonPath = null;
        Iterator<GuiContainerImpl> it = gcs.iterator();
        while ( it.hasNext() ) {
            GuiContainerImpl gc = it.next();
            List<GuiContainerImpl> path = gc.getPathToNode();

            if ( commonPath == null ) {
                commonPath = path;
                continue;
            }

            List<GuiContainerImpl> p = new ArrayList<GuiContainerImpl>();

            for ( int i = 0; i < commonPath.size() && i < path.size() ; i++ ) {
                if ( path.get( i ) == commonPath.get( i ) ) {
                    p.add( path.get( i ) );
                }
            }

            commonPath = p;
        }

        return commonPath.isEmpty() ? null : commonPath
                .get( commonPath.size() - 1 );
    }

    /**
     * Non-ports and containers without model container give an empty string, as do the load
     * getters below.
     */
    public String getPortName() {
        Lock lock = readLock();
        try {
            if ( !isPort() ) {
                return "";
            }
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return "";
            }
            return mc.getPortParameter( "PortName", false );
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Null for non-ports or when the parameter is not an integer; the four number getters below go
     * through here.
     */
    private Integer getPortIdNr(String id) {
        Lock lock = readLock();
        try {
            if ( !isPort() ) {
                return null;
            }
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return null;
            }
            String s = mc.getPortParameter( id, false );
            try {
                return new Integer( s );
            } catch (Exception e) {}
            return null;
        }
        finally {
            unlock( lock );
        }
    }

    public Integer getPortNr() {
        return getPortIdNr( "PortNumber" );
    }

    public Integer getPortIfIndex() {
        return getPortIdNr( "PortIfIndex" );
    }

    public Integer getModuleNr() {
        return getPortIdNr( "ModuleNumber" );
    }
    
    public Integer getBoardNr() {
        return getPortIdNr( "BoardNumber" );
    }
    
    public String getPortInLoad() {
        Lock lock = readLock();
        try {
            if ( !isPort() ) {
                return "";
            }
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return "";
            }
            return mc.getPortParameter( "PortInLoad", false );
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getPortOutLoad() {
        Lock lock = readLock();
        try {
            if ( !isPort() ) {
                return "";
            }
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return "";
            }
            return mc.getPortParameter( "PortOutLoad", false );
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Prefers the PortUser parameter; otherwise the number of users is shown in brackets, e.g. 3
     * becomes (3), while 0 or an empty value becomes a dash.
     */
    public String getPortUserInfo() {
        Lock lock = readLock();
        try {
            
            String s;
            
            if ( !isPort() ) {
                return "";
            }

            ModelContainer mc = getModelContainer();
            
            if ( mc == null ) {
                return "";
            }

            s = mc.getPortParameter( "PortUser", false );

            if ( s.length() > 0 ) {
                return s;
            }
            
            s = mc.getPortParameter( "PortNumberOfUsers", false );
            
            return ((s.equals( "0" ) || (s.length() == 0)) ? "-" : "(" + s + ")");
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Admin off and link down give fixed keys; otherwise speed, rounded to a whole number, and
     * duplex are joined with a space, e.g. 1000.0 and full give 1000 full, and an empty result
     * also counts as link down.
     */
    public String getPortConnectionParameters() {
        Lock lock = readLock();

        try {
            String s;

            if ( !isPort() ) {
                return "";
            }

            ModelContainer mc = getModelContainer();

            if ( mc == null ) {
                return "";
            }

            String adm = mc.getPortParameter( "PortAdmin", false );

            if ( adm.equals( "Off" ) ) {
                return "LINK_ADMIN_DOWN";
            }

            String l = mc.getPortParameter( "PortLink", false );

            if ( l.equals( "Down" ) ) {
                return "LINK_DOWN";
            }

            s = mc.getPortParameter( "PortSpeedFloat", true );

            if ( s.length() > 0 ) {
                Double d = new Double( s );
                s = SPEED_FORMAT.format( d );
                s += " ";
            }

            s += mc.getPortParameter( "PortDuplex", true );

            return s.length() == 0 ? "LINK_DOWN" : s;
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * The device sits on the root of the model container hierarchy.
     */
    public Device getDevice() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return null;
            }
            mc = mc.getRootContainer();
            return mc.getDevice();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Any failure, including a missing device, gives an empty string; getSnmpPort gives -1 and
     * getMacAddr an empty string the same way.
     */
    public String getIpAddr() {
        Lock lock = readLock();
        try {
            return getDevice().getIpAddr();
        } catch ( Exception ex ) {
            return "";
        }
        finally {
            unlock( lock );
        }
    }

    
    public boolean isUserGenerated() {
        Lock lock = readLock();
        try {
            Device d = getDevice();
            if ( d == null ) {
                return false;
            }
            return d.isUserGenerated();
        }
        finally {
            unlock( lock );
        }
        
    }
    /**
     * The device leaves the project's agent list before its address and its device's user instance
     * change; failures are ignored and no agent is added back here.
     */
    public void setIpAddr( String ipAddr ) {
        Lock lock = writeLock();
        try {
            Device d = getDevice();
            HiVisionModel.instance().getProject().getAgentList().removeAgent( d );
            d.setIpAddr( ipAddr );
            d.getDevice().setUserInstance( ipAddr );
            
        } catch ( Exception e ) {
        }
        finally {
            unlock( lock );
        }
    }
    
    public int getSnmpPort() {
        Lock lock = readLock();
        try {
            return getDevice().getSnmpPort();
        } catch ( Exception e ) {
            return -1;
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getMacAddr() {
        Lock lock = readLock();
        try {
            return getDevice().getMacAddr();
        } catch ( Exception e ) {
            return "";
        }
        finally {
            unlock( lock );
        }
    }
    
    public void setMacAddr( String macAddr ) {
        Lock lock = writeLock();
        try {
            getDevice().setMacAddr( macAddr );
        } catch ( Exception e ) {
        }
        finally {
            unlock( lock );
        }
    }
    
    public void setSnmpPort( int snmpPort ) {
        Lock lock = writeLock();
        try {
            getDevice().setSnmpPort( snmpPort );
        } catch ( Exception e ) {
        }
        finally {
            unlock( lock );
        }
    }
    
    @Override
    public String toString() {
        return "GC: " + label + " (" + guiContainerId +  ") [" + hashCode() + "]";
    }
    
    /**
     * Only variable property types with a model container get polling info. isPolling is true only
     * for a device that needs no rebuild, has finished initialisation, is operational and not
     * deleted, and whose container has polling enabled.
     */
    public PollingInfo getPollingInfo() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return null;
            }
            
            ModelStatus ms = getUserModelStatus();
            
            PropertyType pt = mc.getPropertyType();
            
            if ( pt == null || ! pt.getIsVariable() ) {
                return null;
            }
            
            Device d = getDevice();
            
            boolean isPolling =
                (!d.isNeedsRebuild()) &&
                d.isInitComplete() &&
                d.isOperational() &&
                !d.isDeleted();
            
            isPolling = isPolling && mc.isPollingEnabled();
            
            return new PollingInfo(
                    hashCode(),
                    project.getId( this ),
                    getDescriptionLabel(),
                    getDisplayLabel(),
                    mc.getValueLabel(),
                    mc.getAdjustTrap(),
                    mc.getPolling(),
                    mc.getPollingInterval(),
                    mc.getRecordHistoryRingbufferSize(),
                    ms.getStatus(),
                    ms.getDetermineStatus(),
                    getForwardStatus(),
                    pt.getIsVariable(),
                    pt.getIsChangableByTrap(),
                    isPolling,
                    pt.getCategory() );
        } finally {
            unlock( lock );
        }
    }
    
    /**
     * Writes the editable fields back; forwardStatus goes through setForwardStatus so the parent
     * recomputes and an event fires on a change.
     */
    public void setPollingInfo( PollingInfo pollingInfo ) {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            ModelStatus ms = getUserModelStatus();
            
            mc.setAdjustTrap( pollingInfo.adjustTrap );
            mc.setUserPolling( pollingInfo.polling );
            mc.setPollingInterval( pollingInfo.pollingInterval );
            mc.setRecordHistoryRingbufferSize( pollingInfo.recordHistoryRingbufferSize );
            
            ms.setDetermineStatus( pollingInfo.determineStatus );
            setForwardStatus( pollingInfo.forwardStatus );
        }
        finally {
            unlock( lock );
        }
    }
    
    public boolean getDetermineStatus() {
        Lock lock = readLock();
        try {
            return getUserModelStatus().getDetermineStatus();
        }
        finally {
            unlock( lock );
        }
    }

    /**
     * Ignored for links. Turning it on recalculates at once, a property's own status through
     * calcStatus and anything else through calcCompoundStatus; turning it off triggers no
     * calculation here.
     */
    public void setDetermineStatus( boolean determineStatus ) {
        Lock lock = writeLock();
        try {
            if ( isLink() ) {
                return;
            }

            ModelStatus ms = getUserModelStatus();
    
            if ( ms != null ) {
                ms.setDetermineStatus( determineStatus );
    
                if ( determineStatus ) {
                    if ( isProperty() ) {
                        getModelStatus().calcStatus( true );
                    }
                    else {
                        calcCompoundStatus();
                    }
                }
            }
        }
        finally {
            unlock( lock );
        }
    }

    public boolean hasStatusConfiguration() {
        Lock lock = readLock();
        try {
            return getUserModelStatus() != null
                    ? getUserModelStatus().getStatusConfiguration() != null
                    : false;
        }
        finally {
            unlock( lock );
        }
    }
    /** This is the status shown with the blinking flag. */
    public boolean isStatusChanged() {
        Lock lock = readLock();
        try {
            return getUserModelStatus() != null ? getUserModelStatus().isStatusChanged() : false;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Returns 0 before setStatusReasonList has run or for a category outside 0 to 2.
     */
    public int getCategoryStatus(int category) {
        try {
            return categoryStatus[category];
        } catch (Exception e) {
            return 0;
        }
    }

    /** This is the current status shown with the flag. */
    @Override
    public int getStatus() {
        // 0 when the container has no status.
        Lock lock = readLock();
        try {
            return getUserModelStatus() != null ? getUserModelStatus().getStatus() : 0;
        }
        finally {
            unlock( lock );
        }
    }

    public void setStatus(int status) {
        setStatus(status, true);
    }
    
    @Override
    public void setStatus(int status, boolean sendCBs) {
        Lock lock = readLock();
        try {
            getUserModelStatus().setStatus(status, sendCBs);
        }
        finally {
            unlock( lock );
        }
    }
    
    public int getStatusCalculatorMethod() {
        return statusCalculatorMethod;
    }
    
    /**
     * The new method takes effect on the next calcCompoundStatus, which runs at once only with
     * calcStatusNow.
     */
    public void setStatusCalculatorMethod( int statusCalculatorMethod, boolean calcStatusNow ) {
        Lock lock = readLock();
        try {
            this.statusCalculatorMethod = statusCalculatorMethod;
            if ( calcStatusNow ) {
                calcCompoundStatus();
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getStatusLabel() {
        Lock lock = readLock();
        try {
            return getUserModelStatus().getStatusLabel();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Empty string when there is no model container or no value; getValueLabel behaves the same.
     */
    public String getValue() {
        Lock lock = readLock();
        try {
            try {
                String v = getModelContainer().getValue();
                if ( v == null ) {
                    return "";
                }
                return v;
            } catch ( Exception e ) {
                return "";
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getValueLabel() {
        Lock lock = readLock();
        try {
            try {
                String v = getModelContainer().getValueLabel();
                if ( v == null ) {
                    return "";
                }
                return v;
            } catch ( Exception e ) {
                return "";
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    public long getTimestampAsTime() {
        Lock lock = readLock();
        try {
            return getModelContainer().getTimestamp().getTime();
        }
        finally {
            unlock( lock );
        }
    }
    
    public int getPollingInterval() {
        Lock lock = readLock();
        try {
            return getModelContainer().getPollingInterval();
        }
        finally {
            unlock( lock );
        }
    }
    
    public int getRecordHistoryRingbufferSize() {
        Lock lock = readLock();
        try {
            return getModelContainer().getRecordHistoryRingbufferSize();
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Empty for a missing model container or property type; findProperty matches children by this
     * name.
     */
    public String getRawPropertyTypeName() {
        Lock lock = readLock();
        try {
            return  getModelContainer().getPropertyType().getName();
        } catch ( NullPointerException e ) {
            return "";
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * A user-defined property shows its own label, followed in brackets by the translated base
     * type label when that type is Delta or Counter.
     */
    public String getPropertyTypeLabel() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            PropertyType pt = mc.getPropertyType();
            if ( mc.isUserDefined() ) {
                StringBuilder ret = new StringBuilder( LabelUtils.getTranslatableLabel( mc.getUserDefPropertyType().getLabel(), mc.getPropertyType().getPsm() ) );
                if ( pt.getName().equals( "Delta" ) || pt.getName().equals( "Counter" ) ) {
                    ret.append( " (" );
                    ret.append( LabelUtils.getTranslatableLabel( pt.getLabel(), pt.getPsm() ) );
                    ret.append( ")" );
                }
                return ret.toString();
            } else {
                return LabelUtils.getTranslatableLabel( pt.getLabel(), pt.getPsm() );
            }
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * If this is a port, searches the given property among its children, falling back to a WLAN parent port.
     */
    public GuiContainerImpl findPortProperty(String propertyTypeName) {
        Lock lock = readLock();
        try {
            GuiContainerImpl ret = null;
            if ( isPort() ) {
                ret = findProperty( propertyTypeName );
                // A WLAN port without the property tries its parent, provided the parent is also a
                // WLAN port.
                if (ret == null && isWlanPort()) {
                    // the parent may be a WLAN port as well
                    GuiContainerImpl parent = getParentGuiContainer();
                    if ( parent != null && parent.isWlanPort() ) {
                        ret = parent.findProperty( propertyTypeName );
                    }
                    return ret;
                }
            }
            return ret;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * propertyTypeName is a path of raw type names separated by semicolons or newlines. The first
     * child whose name matches the first segment decides: with more segments the rest is searched
     * below it, so A;B finds child A and then B under A, otherwise that child is returned.
     * Children without a type are skipped through the caught NullPointerException.
     */
    public GuiContainerImpl findProperty(String propertyTypeName) {
        Lock lock = readLock();
        try {
            StringTokenizer st = new StringTokenizer( propertyTypeName, ";\n" );
            String name = st.nextToken();
            Iterator<GuiContainerImpl> it = childList.iterator();
            while ( it.hasNext() ) {
                GuiContainerImpl gc = it.next();
                try {
                    String pn = gc.getRawPropertyTypeName();
                    if ( name.equals( pn ) ) {
                        try {
                            st.nextToken();
                            return gc.findProperty( propertyTypeName.substring( name
                                    .length() + 1 ) );
                        } catch ( NoSuchElementException nse ) {
                            return gc;
                        }
                    }
                } catch ( NullPointerException e ) {}
            }
            return null;
        }
        finally {
            unlock( lock );
        }
    }
    
    public int getPropertyType() {
        Lock lock = readLock();
        try {
            return getModelContainer().getPropertyType().getType();
        }
        finally {
            unlock( lock );
        }
    }
    
    public PropertyType getPropertyTypeObject() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return null;
            }
            return mc.getPropertyType();
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getPropertyTypeName() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            if ( mc == null ) {
                return "";
            }
            return mc.getTypeLabel();
        }
        finally {
            unlock( lock );
        }
    }
    
    public String getBackgroundImage() {
        if ( backgroundImage == null ) {
            return "";
        }
        return backgroundImage;
    }
    
    /**
     * Empty is stored as null; the event compares the empty-string forms, so going from null to
     * empty fires nothing.
     */
    public void setBackgroundImage( String backgroundImage ) {
        Lock lock = readLock();
        try {
            String oldBg = getBackgroundImage();
            if ( backgroundImage != null && backgroundImage.length() == 0 ) {
                this.backgroundImage = null;
            } else {
                this.backgroundImage = backgroundImage;
            }
            firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.backgroundImage", oldBg, getBackgroundImage() ) );
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Turns the model container's sort map into one SortInfo per entry, with the key as name and
     * the value cast to Long; without model container the array is empty.
     */
    public SortInfo[] getSortInfo() {
        Lock lock = readLock();
        try {
            ModelContainer mc = getModelContainer();
            SortInfo[] si = new SortInfo[0];
            if ( mc != null ) {
                Map m = mc.getSortInfo();
                si = new SortInfo[m.size()];
                int idx = 0;
                Iterator it = m.keySet().iterator();
        
                while ( it.hasNext() ) {
                    si[idx] = new SortInfo();
                    si[idx].name = (String) it.next();
                    si[idx].value = (Long) m.get( si[idx].name ); 
                    ++idx;
                }
            }
            return si;
        }
        finally {
            unlock( lock );
        }
    }
    
    /**
     * Writes the subtree to standard error, indenting one space per level.
     */
    public void printTree( int depth ) {
        StringBuffer out = new StringBuffer();
        for ( int i=0; i<depth; i++ ) {
            out.append( ' ' );
        }
        out.append( toString() );
        System.err.println( out );
        for ( int i=0; i<childList.size(); i++ ) {
            GuiContainerImpl child = childList.get( i );
            child.printTree( depth + 1 );
        }
    }

    public long getGuiContainerImplId() {
        return getGuiContainerId();
    }
    
    public long getGuiContainerId() {
        return guiContainerId;
    }
    
    public void setGuiContainerId( long guiContainerId ) {
        this.guiContainerId = guiContainerId;
    }
    
    @Override
    public long getDbId() {
        return getGuiContainerId();
    }
    
    @Override
    public void setDbId( long dbId ) {
        setGuiContainerId( dbId );
    }
    
    public void setOpcTagName( String opcTagName ) {
        String oldVal = opctagname;
        opctagname = opcTagName;
        firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.opcTagName", oldVal, opcTagName ) );
    }
    
    public String getOpcTagName() {
        return opctagname;
    }
    
    /**
     * Loads stored fields directly: no events, no locks, no clamping of coordinates, and runtime
     * attributes and links are left as they are.
     */
    public void setAllFromDb( long guiContainerId,
            int x,
            int y,
            String label,
            String imageName,
            String symbolName,
            String backgroundImage,
            boolean forwardStatus,
            boolean connection,
            boolean aggregation,
            boolean chassis,
            int statusCalculatorMethod,
            int connectionIndex,
            boolean drawingElement,
            boolean isText,
            String opcTagName,
            String attributeList,
            boolean exporting )
    {

        this.guiContainerId = guiContainerId;
        this.x = x;
        this.y = y;
        this.label = label;
        this.imageName = imageName;
        this.symbolName = symbolName;
        this.backgroundImage = backgroundImage;
        this.forwardStatus = forwardStatus;
        this.connection = connection;
        this.aggregation = aggregation;
        this.chassis = chassis;
        this.statusCalculatorMethod = statusCalculatorMethod;
        this.connectionIndex = connectionIndex;
        this.drawingElement = drawingElement;
        this.isText = isText;
        this.opctagname = opcTagName;
        this.persistentAttributes = attributeList;
        this.exporting = exporting;
    }
    
    /**
     * With a model container every bubble help property becomes one entry whose name starts with
     * its child level as two digits, e.g. level 3 gives <03> in front of the hierarchical type
     * label. Chassis and aggregation containers without model container merge their children's
     * properties instead. Any exception is printed and the entries built so far are returned.
     */
    public PropertyValue[] getPropertyHelpValueList() {
        Lock lock = readLock();
        try {
            Vector<PropertyValue> phvl = new Vector<PropertyValue>();
            try {
                // collect bubblehelpproperties
                ModelContainer mc = getModelContainer();
                if ( mc != null ) {
                    Iterator<Map.Entry<ModelContainer, Integer>> iter = mc
                            .getBubbleHelpProperties().iterator();
                    while ( iter.hasNext() ) {
                        Map.Entry<ModelContainer, Integer> entry = iter.next();
                        int childLevel = entry.getValue()
                                .intValue();
                        StringBuffer typeLabel = entry.getKey()
                                .getTypeLabelHierarchically(
                                        childLevel, " - ", false );
                        typeLabel.insert( 0, "<" + DF_XX.format( childLevel ) + ">" );
                        phvl.add( new PropertyValue( typeLabel.toString(), entry
                                .getKey().getValueLabel() ) );
                    }
                } // show all common bubblehelpproperties of all children for special container
                else if ( isChildHelpValueDisplayer() ) {
                    // Keys are name and value entries taken from a HashMap, whose entry equality
                    // covers both parts, so two children showing Speed 100 produce equal keys
                    // while Speed 100 and Speed 10 do not.
                    Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> commonProperties = null;
                    Map<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>> mcProperties = null;
                    Vector<Map> mapsList = new Vector<Map>();
                    Map<Map, ModelContainer> mapsMap = new IdentityHashMap<Map, ModelContainer>();
                    Map<String, String> propNameValCreator = new HashMap<String, String>();
                    Iterator<GuiContainerImpl> it = childList.iterator();
                    
                    while ( it.hasNext() ) {

                        mc = it.next().getModelContainer();
                        if ( mc != null ) {
                            // collect this device's properties
                            mcProperties = new HashMap<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>();
                            Iterator iter = mc.getBubbleHelpProperties().iterator();
                            while ( iter.hasNext() ) {
                                Map.Entry<ModelContainer, Integer> mcIntEntry = (Map.Entry<ModelContainer, Integer>) iter
                                        .next();

                                int childLevel = mcIntEntry.getValue()
                                        .intValue();
                                String propName = mcIntEntry.getKey()
                                        .getTypeLabelHierarchically(
                                                childLevel, " - ", false )
                                        .toString();
                                String propValue = mcIntEntry.getKey()
                                        .getValueLabel();
                                // The helper map is cleared and refilled for each property; the
                                // entry taken from it keeps its name and value after later clears.
                                propNameValCreator.clear();
                                propNameValCreator.put( propName, propValue );
                                Map.Entry<String, String> nameValueEntry = propNameValCreator
                                        .entrySet().iterator().next();
                                mcProperties.put( nameValueEntry, mcIntEntry );

                            }
                            
                            // The first child's properties seed the common set, which is listed
                            // first and mapped to that child; each later child narrows it to the
                            // entries it shares. Every child's own map is listed after it, the
                            // first child's included.
                            if ( commonProperties == null ) {
                                // copy
                                commonProperties = new HashMap<Map.Entry<String, String>, Map.Entry<ModelContainer, Integer>>();
                                commonProperties.putAll( mcProperties );
                                mapsList.add( commonProperties );
                                mapsMap.put( commonProperties, mc );
                            } else {
                                commonProperties.keySet().retainAll(
                                        mcProperties.keySet() );
                            }
                            mapsList.add( mcProperties );
                            mapsMap.put( mcProperties, mc );
                        }
                    }
                    Iterator<Map> it1 = mapsList.iterator();

                    // remove common properties from sub-property sheets
                    while ( it1.hasNext() ) {
                        mcProperties = it1.next();
                        if ( mcProperties != commonProperties ) {
                            mcProperties.keySet()
                            .removeAll( commonProperties.keySet() );
                        }
                    }
                    // sortID numbers the blocks: the common block uses 00, and each later map with
                    // entries left gets a separator and a device header with numbers of their own
                    // before its entries, so the first child's block uses 01, 02 and 03 followed
                    // by the level. A map left empty only advances sortID by one.
                    int sortID = 0;
                    Iterator<Map> it2;
                    boolean first = true;

                    // fill help properties list
                    it2 = mapsList.iterator();
                    while ( it2.hasNext() ) {
                        Map grandMap = it2.next();
                        mc = mapsMap.get( grandMap );

                        if ( !first && grandMap.size() > 0 ) {
                            phvl.add( new PropertyValue( "<"
                                    + DF_XX.format( sortID++ )
                                    + "><separator>", "" ) );
                            phvl.add( new PropertyValue( "<"
                                    + DF_XX.format( sortID++ )
                                    + "><devicespecial>"
                                    + mc.getTypeLabelAndInstance(), "" ) );
                        }
                        Iterator iter = grandMap.entrySet().iterator();

                        while ( iter.hasNext() ) {
                            Map.Entry<Map.Entry, Map.Entry> grandProp = (Map.Entry<Map.Entry, Map.Entry>) iter
                                    .next();
                            Map.Entry<String, String> nameValueEntry = grandProp
                                    .getKey();
                            Map.Entry<ModelContainer, Integer> mcIntEntry = grandProp
                                    .getValue();

                            int childLevel = mcIntEntry.getValue()
                                    .intValue();
                            StringBuffer typeLabel = mcIntEntry
                                    .getKey()
                                    .getTypeLabelHierarchically( childLevel,
                                            " - ", false );
                            typeLabel.insert( 0, "<" + DF_XX.format( sortID )
                                    + DF_XX.format( childLevel ) + ">" );
                            phvl.add( new PropertyValue( typeLabel.toString(),
                                    nameValueEntry.getValue() ) );
                        }
                        sortID++;
                        first = false;
                    }

                }
            } catch ( Exception e ) {
                System.err.println( "GuiContainerImpl.getPropertyHelpValueList: " + e );
            }
            
            return phvl.toArray( new PropertyValue[0] );
        }
        finally {
            unlock( lock );
        }
    }
    
    
    /**
     * Prints one line per entry of a merged property map to standard error.
     */
    private void debugOutPropMap( String title, Map grandMap ) {
        StringBuilder buf = new StringBuilder( title + "\n" );
        Iterator iter = grandMap.entrySet().iterator();

        while ( iter.hasNext() ) {
            Map.Entry<Map.Entry, Map.Entry> grandProp = (Map.Entry<Map.Entry, Map.Entry>) iter
                    .next();
            Map.Entry<String, String> nameValueEntry = grandProp.getKey();
            Map.Entry<ModelContainer, Integer> mcIntEntry = grandProp.getValue();

            int childLevel = mcIntEntry.getValue().intValue();
            buf.append( "MC-Name: " + mcIntEntry.getKey().getTypeLabel() );
            buf.append( ", Level: " + childLevel );
            buf.append( ", Bubblename: " + nameValueEntry.getKey() );
            buf.append( ", Value: " + nameValueEntry.getValue() );
            buf.append( "\n" );
        }

        System.err.println( buf.toString() );
    }
    
    
    private boolean isChildHelpValueDisplayer() {
        return isChassis() || isAggregation();
    }
    
    /**
     * Sends the integer values of the old and new monitored state.
     */
    public void monitoredStatusChanged( MonitoredState oldMonitoredStatus, MonitoredState newMonitoredStatus ) {
        firePropertyChange( new PropertyChangeEvent( this, "GuiContainer.monitored", oldMonitoredStatus.value(), newMonitoredStatus.value() ) );
    }
    
    //
    //--------------------------------------------------------------------------------
    //
    class ConnectionStateParam {
        /**
         * Name of the port parameter whose values states maps to connection states; pushState
         * raises a state to the one mapped to the parameter's current value, so with A mapped to 5
         * and the parameter reading A, 2 becomes 5 while 6 stays 6.
         */
        public String parameter;
        public Hashtable<String, Integer> states = new Hashtable<String, Integer>();
        
        public ConnectionStateParam(String parameter) {
            this.parameter = parameter;
        }
        
        public ConnectionStateParam add(String value, int state) {
            states.put( value, new Integer(state) );
            return this;
        }
        
        public int pushState(ModelContainer mc, int state) {
            String v = mc.getPortParameter( parameter, false );
            for ( Enumeration<String> e = states.keys(); e.hasMoreElements(); ) {
                String key = e.nextElement();
                int newState = states.get( key ).intValue();
                if ( key.equals( v ) ) {
                    state = pushStateTo( state, newState );
                }
            }
            return state;
        }

        public int pushStateTo(int state, int newState) {
            if ( state < newState ) {
                state = newState;
            }
            return state;
        }
    }
    
    public String toPrintableString() {
        return toPrintableString( "\n" );
    }
    public String toPrintableString( String separator ) {
        return toPrintableString( separator, 0 );
    }

    /**
     * Indents each line by level spaces and nests children one level deeper; the model status
     * prints itself at the same level, and links are listed last by label.
     */
    public String toPrintableString( String separator, int level ) {
        StringBuilder ret = new StringBuilder();
        

        String start = new String();
        for ( int i = 0; i < level; i++ ) {
            start += " ";
        }

        ret.append( start + "--------" ).append( separator );
        ret.append( start + "GuiContainer:" ).append( separator );
        ret.append( start + "X: " + x ).append( separator );
        ret.append( start + "Y: " + y ).append( separator );
        ret.append( start + "Label: " + label ).append( separator );

        if ( (imageName != null) && (imageName.length() > 0) ) {
            ret.append( start + "ImageName: " + imageName ).append( separator );
        }

        if ( (symbolName != null) && (symbolName.length() > 0) ) {
            ret.append( start + "SymbolName: " + symbolName ).append( separator );
        }

        if ( (backgroundImage != null) && (backgroundImage.length() > 0) ) {
            ret.append( start + "BackgroundImage: " + backgroundImage ).append( separator );
        }

        ret.append( start + "ForwardStatus: " + forwardStatus ).append( separator );
        ret.append( start + "Connection: " + connection ).append( separator );
        ret.append( start + "Aggregation: " + aggregation ).append( separator );
        ret.append( start + "Chassis: " + chassis ).append( separator );
        ret.append( start + "AttributeList: " + persistentAttributes ).append(
                separator );
        ret.append( start + "StatusCalculatorMethod: " + statusCalculatorMethod )
        .append( separator );
        ret.append( start + "ConnectionIndex: " + connectionIndex ).append( separator );
        ret.append( start + "DrawingElement: " + drawingElement ).append( separator );
        ret.append( start + "IsText: " + isText ).append( separator );
        ret.append( start + "Opctagname: " + opctagname ).append( separator );
        ret.append( start + "exporting: " + exporting ).append( separator );

        if ( linkedGuiContainer != null ) {
            ret.append( start + "LinkedGuiContainer: "
                    + linkedGuiContainer.getDescriptionLabel() ).append( separator );
        }

        if ( parentGuiContainer != null ) {
            ret.append( start + "ParentGuiContainer: "
                    + parentGuiContainer.getDescriptionLabel() ).append( separator );
        }

        if ( modelStatus != null ) {
            ret.append( start + modelStatus.toPrintableString( separator, level ) )
            .append( separator );
        }

        for ( int i = 0; i < getChildCount(); i++ ) {
            GuiContainerImpl child = (GuiContainerImpl) getChildAt( i );
            ret.append( child.toPrintableString( separator, level + 1 ) );
        }

        if ( guiContainerLinkList != null ) {
            List<GuiContainerImpl> links = new ArrayList<GuiContainerImpl>( guiContainerLinkList );
            Iterator<GuiContainerImpl> it = links.iterator();
            while ( it.hasNext() ) {

                GuiContainerImpl link = it.next();
                ret.append( start + "Link: " + link.getLabel() ).append( separator );
            }
        }

        return ret.toString();
    }
    
    /**
     * Orders ports by ascending connectionIndex, so 0 comes before 1 and an unassigned -1 before
     * both.
     */
    class ConnectionIndexComparator implements Comparator<GuiContainerImpl> {

        @Override
        public int compare(GuiContainerImpl o1, GuiContainerImpl o2) {
            return o1.connectionIndex - o2.connectionIndex;
        }
    }
}
