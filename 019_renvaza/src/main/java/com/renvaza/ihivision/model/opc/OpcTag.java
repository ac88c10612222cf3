package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * One OPC item exposed per model object. Subclasses supply getValue and override setValue,
 * isValid, getDataType or getPossibleBaseObjects where the defaults do not fit.
 */
public abstract class OpcTag {

    private String name;
    private OpcAccess access;
    private OpcDataType dataType;
    private String propertyName;
    
    /**
     * @param name default name in english translation that will be used also if the translation is missing
     * @param propertyName propertyName to listen on for propertyChange events
     */
    public OpcTag(String name, OpcDataType dataType, OpcAccess access, String propertyName) {
        this.name = name;
        this.dataType = dataType;
        this.access = access;
        this.propertyName = propertyName;
    }
    
    /**
     * @param name default name in english translation that will be used also if the translation is missing
     * @param propertyName propertyName to listen on for propertyChange events
     */
    public OpcTag(String name, OpcAccess access, String propertyName) {
        // This leaves dataType null, so a subclass using this constructor must override
        // getDataType.
        this(name, null, access, propertyName);
    }
    
    public String getPropertyName() {
        return propertyName;
    }
    
    public String getName() {
        return name;
    }
    
    public OpcAccess getAccess() {
        return access;
    }
    
    /**
     * gets the value at the base object
     * @param baseObject
     */
    public abstract Object getValue(Object baseObject);
    
    
    /**
     * gets the unique Tag name of this object combine
     * with the unique base object name/id
     * @param gc
     */
    public String getTagName(GuiContainerImpl gc) {
        // The tag name is the container's unique path, a dot, then the name translated into
        // OPC_TAGNAME_LOCALE. The same tag on two containers therefore gets two distinct names.
        String tagName = OpcServiceUtils.getUniquePath(gc)+".";
        tagName += Translator.instance().getTranslation(getName(), OpcServiceImpl.OPC_TAGNAME_LOCALE);        
        return tagName ;
    }
        
    /**
     * Returns possible base objects for this Tag. If there are no ancestors from this
     * class then this method returns only a list with gc itself. If the GuiContainer
     * <code>gc</code> has ancestors than this objects can also be base objects for
     * this Tag.
     * @param propertyChangeSender
     */
    public List getPossibleBaseObjects(Object propertyChangeSender) {
        // A sender that is not a GuiContainerImpl throws ClassCastException here.
        GuiContainerImpl gc = (GuiContainerImpl) propertyChangeSender;
        List l = new ArrayList();
        l.add(gc);
        return l;
    }
    
    /**
     * set new value to Model
     * @param baseObject
     * @param value
     */
    public void setValue(Object baseObject, Object value) {
        // Writable tags must override this. By default every write is rejected.
        throw new IllegalArgumentException("This method must be overridden to set a value");        
    }
    
    public OpcDataType getDataType(Object baseObject) {
        return dataType;
    }
    
    public boolean isValid(Object baseObject) {
        return true;
    }

    public boolean isPossiblePropertyChangeSource(Object gc) {
        // By default a change source qualifies exactly when this tag is valid for it.
        return isValid(gc);
    }
    
}
