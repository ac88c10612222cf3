/*
 * Collects a class name, string parameters and an optional instance describing a service, and
 * renders the parameters as an LDAP-style filter string.
 */
package cmf.base.services;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Beschreibt einen Service zum Suchen von Diensten.
 *
 */
public class CmfServiceDefinition {

    private String className;
    
    private Map<String,String> params;
    
    private Object instance;

    public void addParam(String paramName, String paramValue){
        // The map is created lazily as a synchronized HashMap on the first call; adding a name
        // twice overwrites its earlier value.
        if(this.params == null){
            this.params = Collections.synchronizedMap(new HashMap<String, String>());
        }
        this.params.put(paramName, paramValue);
    }
    
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String,String> getParams() {
        return params;
    }

    public void setParams(Map<String,String> params) {
        this.params = params;
    }

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
    }

    /**
     * Rückgabe der Filterdefinition als String.
     * @return der Filter oder null, wenn keine Parameter gesetzt sind
     */
    public String toFilterString() {
        // A null map and an empty map both count as zero parameters, which makes the method return
        // null instead of an empty string.
        int paramCount = this.params == null ? 0 : this.params.size();
        StringBuilder buffer = new StringBuilder();
        
        if(paramCount > 0){
            
            // Only two or more terms are wrapped in an AND group: {a=1} gives (a=1), while {a=1,
            // b=2} gives (& (a=1)(b=2) ), with terms in the map's iteration order.
            if(paramCount > 1){
                buffer.append("(& ");
            }
            
            for(String currentKey:this.params.keySet()){
                buffer.append("(");
                buffer.append(currentKey);
                buffer.append("=");
                buffer.append(this.params.get(currentKey));
                buffer.append(")");
            }
            
            if(paramCount > 1){
                buffer.append(" )");
            } 
        }
        return buffer.length() == 0?null:buffer.toString();
    }
    
    
}
