/*
 * Describes one OPC leaf exposed on a GUI container: its name key, its access and its data type,
 * with subclasses supplying the value. OpcServiceUtils compares the translated name with path
 * segments and uses getDataType and getAccess to build nodes. It calls setValue only for
 * read-write tags.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes an OPC tag that exposes a value of a GUI container.
 */
public abstract class OpcTag
{
    private String name;
    
    private OpcAccess access;
    
    private OpcDataType dataType;
    
    private String propertyName;
    
    public OpcTag(String name, OpcAccess access, String propertyName)
    {
        // Leaves the data type null, so getDataType returns null unless a subclass overrides it.
        this(name, null, access, propertyName);
    }
    
    public OpcTag(String name, OpcDataType dataType, OpcAccess access, String propertyName)
    {
        this.name = name;
        this.dataType = dataType;
        this.access = access;
        this.propertyName = propertyName;
    }
    
    public String getPropertyName()
    {
        return propertyName;
    }
    
    public String getName()
    {
        return name;
    }
    
    public OpcAccess getAccess()
    {
        return access;
    }
    
    public abstract Object getValue(Object opcSrc);
    
    public String getTagName(GuiContainerImpl gc)
    {
        // Gives the container's unique path plus the translated tag name, which is the same name
        // OpcServiceUtils matches against the last path segment.
        return OpcServiceUtils.getUniquePath(gc) + "." + Translator.instance().getTranslation(getName(),
                                                                                              OpcServiceImpl.OPC_TAGNAME_LOCALE);
    }
    
    public List getPossibleBaseObjects(Object opcSrc)
    {
        GuiContainerImpl impl = (GuiContainerImpl) opcSrc;
        List ret = new ArrayList();
        ret.add(impl);
        return ret;
    }
    
    public void setValue(Object opcSrc, Object val)
    {
        // Writable tags must override this, because the base version always throws.
        throw new IllegalArgumentException("This method must be overridden to set a value");
    }
    
    public OpcDataType getDataType(Object opcSrc)
    {
        return dataType;
    }
    
    public boolean isValid(Object opcSrc)
    {
        return true;
    }
    
    public boolean isPossiblePropertyChangeSource(Object opcSrc)
    {
        // By default a tag reacts to property changes on exactly the sources it is valid for.
        return isValid(opcSrc);
    }
    
}
