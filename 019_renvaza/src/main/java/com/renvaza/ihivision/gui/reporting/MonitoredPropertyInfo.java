/*
 * Holds one monitored property on the GUI side as a mutable record that converts to and from
 * MonitoredPropertyCorba. The Corba constructor copies a record field by field, and
 * getMontoredProperty builds a fresh one from the current fields. keyEquals matches two records by
 * monitoredPropertyID alone, while equals and hashCode cover every field. getDisplayString builds
 * a translated label, taking names from ProjectCache when the record is valid and from the stored
 * container and key otherwise.
 */
package com.renvaza.ihivision.gui.reporting;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;

/**
 * The Monitored Property is used to monitor property values and status values.
 * 
 *
 */
public class MonitoredPropertyInfo implements KeyComparable {
   /**
    * Identifier of the monitored entry itself and the only field keyEquals looks at.
    */
   private long monitoredPropertyID = 0;
   /**
    * Filled from the Corba field guiContainer, not from a field of the same name. When valid is
    * true, getDisplayString casts it to int to look up the container description and property
    * label.
    */
   private long propertyID = 0;
   private long startTime = 0;
   private long stopTime = 0;
   private int interval = 0;
   private PropertyValueType type = null;
   private boolean active = false;
   private boolean valid = false;
   /**
    * Container and key default to empty strings rather than null, so a no-arg instance can be
    * appended to a display string without a null check; getDisplayString reads them only when
    * valid is false.
    */
   private String container = "";
   private String key = "";
   /**
    * This field is public as well as reachable through its accessors, so it can change without
    * going through setNumericType.
    */
   public boolean numericType = false;

   public MonitoredPropertyInfo() {
   }

   /**
    * Copies every field from the Corba record, and p must not be null. The String and type
    * references are shared with p, not duplicated.
    */
   public MonitoredPropertyInfo(MonitoredPropertyCorba p) {
      monitoredPropertyID = p.monitoredPropertyID;
      propertyID = p.guiContainer;
      startTime = p.startTime;
      stopTime = p.stopTime;
      interval = p.interval;
      active = p.active;
      valid = p.valid;
      type = p.type;
      container = p.container;
      key = p.key;
      numericType = p.numericType;
   }

   /**
    * @return the active
    */
   public boolean isActive() {
      return active;
   }

   /**
    * @param active
    *           the active to set
    */
   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * @return the container
    */
   public String getContainer() {
      return container;
   }

   /**
    * @param container
    *           the container to set
    */
   public void setContainer(String container) {
      this.container = container;
   }

   /**
    * @return the interval
    */
   public int getInterval() {
      return interval;
   }

   /**
    * @param interval
    *           the interval to set
    */
   public void setInterval(int interval) {
      this.interval = interval;
   }

   /**
    * @return the key
    */
   public String getKey() {
      return key;
   }

   /**
    * @param key
    *           the key to set
    */
   public void setKey(String key) {
      this.key = key;
   }

   /**
    * @return the monitoredPropertyID
    */
   public long getMonitoredPropertyID() {
      return monitoredPropertyID;
   }

   /**
    * @param monitoredPropertyID
    *           the monitoredPropertyID to set
    */
   public void setMonitoredPropertyID(long monitoredPropertyID) {
      this.monitoredPropertyID = monitoredPropertyID;
   }

   /**
    * @return the propertyID
    */
   public long getPropertyID() {
      return propertyID;
   }

   /**
    * @param propertyID
    *           the propertyID to set
    */
   public void setPropertyID(int propertyID) {
      // Takes an int that widens into the long field, so this setter cannot set IDs beyond the int
      // range.
      this.propertyID = propertyID;
   }

   /**
    * @return the startTime
    */
   public long getStartTime() {
      return startTime;
   }

   /**
    * @param startTime
    *           the startTime to set
    */
   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   /**
    * @return the stopTime
    */
   public long getStopTime() {
      return stopTime;
   }

   /**
    * @param stopTime
    *           the stopTime to set
    */
   public void setStopTime(long stopTime) {
      this.stopTime = stopTime;
   }

   /**
    * @return the type
    */
   public PropertyValueType getType() {
      return type;
   }

   /**
    * @param type
    *           the type to set
    */
   public void setType(PropertyValueType type) {
      this.type = type;
   }

   public boolean isValid() {
      return valid;
   }

   public void setValid(boolean valid) {
      this.valid = valid;
   }

   /**
    * @return the numericType
    */
   public boolean isNumericType() {
      return numericType;
   }

   /**
    * @param numericType
    *           the numericType to set
    */
   public void setNumericType(boolean numericType) {
      this.numericType = numericType;
   }

   /**
    * (non-Javadoc)
    * 
    * @see com.renvaza.common.utils.KeyComparable#keyEquals(com.renvaza.common.utils.KeyComparable)
    */
   @Override
   public boolean keyEquals(KeyComparable object) {
      // Casting a foreign KeyComparable throws ClassCastException, and a null argument throws
      // NullPointerException on the field read; both are caught and yield false.
      try {
         // Konvertierung auf dieses Objekt
         MonitoredPropertyInfo comparable = (MonitoredPropertyInfo) object;
         if (this.monitoredPropertyID != comparable.monitoredPropertyID) {
            return false;
         }
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * (non-Javadoc)
    * 
    * @see java.lang.Object#clone()
    */
   @Override
   public MonitoredPropertyInfo clone() {
      // Field-by-field copy through the no-arg constructor; the container, key and type references
      // are shared with the original, not duplicated.
      MonitoredPropertyInfo result = new MonitoredPropertyInfo();

      result.monitoredPropertyID = this.monitoredPropertyID;
      result.propertyID = this.propertyID;
      result.startTime = this.startTime;
      result.stopTime = this.stopTime;
      result.interval = this.interval;
      result.active = this.active;
      result.valid = this.valid;
      result.container = this.container;
      result.key = this.key;
      result.type = this.type;
      result.numericType = this.numericType;

      return result;
   }

   public MonitoredPropertyCorba getMontoredProperty() {
      // Arguments follow the parameter order of the MonitoredPropertyCorba constructor.
      // Neighbouring long arguments such as startTime and stopTime would still compile if swapped,
      // so the order must stay exact.
      return new MonitoredPropertyCorba(monitoredPropertyID, propertyID, startTime, stopTime, interval,
            type, active, valid, container, key, numericType);
   }

   /**
    * (non-Javadoc)
    * 
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      // Combines the fields with multiplier 31. Booleans map to 1231 or 1237, and each long is
      // folded to int by XORing its two halves; for example, startTime 0x100000002 becomes 2 ^ 1 =
      // 3 after the cast.
      final int prime = 31;
      int result = 1;
      result = prime * result + (active ? 1231 : 1237);
      result = prime * result + ((container == null) ? 0 : container.hashCode());
      result = prime * result + interval;
      result = prime * result + ((key == null) ? 0 : key.hashCode());
      result = prime * result + (int) (monitoredPropertyID ^ (monitoredPropertyID >>> 32));
      result = prime * result + (int) (propertyID ^ (propertyID >>> 32));
      result = prime * result + (int) (startTime ^ (startTime >>> 32));
      result = prime * result + (int) (stopTime ^ (stopTime >>> 32));
      result = prime * result + ((type == null) ? 0 : (type.value() ^ (type.value() >>> 32)));
      result = prime * result + (valid ? 1231 : 1237);
      result = prime * result + (numericType ? 1231 : 1237);
      return result;
   }

   /**
    * (non-Javadoc)
    * 
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      MonitoredPropertyInfo other = (MonitoredPropertyInfo) obj;
      if (active != other.active) {
         return false;
      }
      if (container == null) {
         if (other.container != null) {
            return false;
         }
      } else if (!container.equals(other.container)) {
         return false;
      }
      if (interval != other.interval) {
         return false;
      }
      if (key == null) {
         if (other.key != null) {
            return false;
         }
      } else if (!key.equals(other.key)) {
         return false;
      }
      if (monitoredPropertyID != other.monitoredPropertyID) {
         return false;
      }
      if (propertyID != other.propertyID) {
         return false;
      }
      if (startTime != other.startTime) {
         return false;
      }
      if (stopTime != other.stopTime) {
         return false;
      }
      // Types are compared by value() rather than by reference, so two distinct PropertyValueType
      // objects carrying the same value count as equal.
      if (type == null) {
         if (other.type != null) {
            return false;
         }
      } else if (other.type == null || type.value() != other.type.value()) {
         return false;
      }
      if (valid != other.valid) {
         return false;
      }
      if (numericType != other.numericType) {
         return false;
      }
      return true;
   }

   /**
    * This method returns the translated display string "container - property - Value/Status"
    * 
    * @return String - the display string, or null if it could not be built
    */
   public String getDisplayString() {
      // Any exception during lookup or translation is printed and turns into a null return, so
      // callers must handle null. This includes a null type reaching the equals call below.
      try {
         Translator tl = Translator.instance();
         String translatedContainer;
         String translatedProperty;
         // A valid record resolves its names live from the project cache by propertyID; an invalid
         // one falls back to the container and key strings stored with it.
         if (valid) {
            ProjectCache pc = ProjectCache.instance();
            translatedContainer = tl.getTranslation(pc.getInfo((int) propertyID).description);
            translatedProperty = tl
                  .getTranslation(pc.getRemoteProject().getPropertyTypeLabel((int) this.getPropertyID()));
         } else {
            translatedContainer = tl.getTranslation(container);
            translatedProperty = tl.getTranslation(key);
         }

         StringBuilder sb = new StringBuilder();
         // For example, container text A and property text B with type VT_VALUE give the
         // translation of A, then " - ", the translation of B, " - ", and the translation of
         // "Value".
         sb.append(translatedContainer).append(" - ").append(translatedProperty).append(" - ");
         // Any type other than VT_VALUE is labelled with the translated "Status", not only an
         // explicit status type.
         if (type.equals(PropertyValueType.VT_VALUE)) {
            sb.append(tl.getTranslation("Value"));
         } else {
            sb.append(tl.getTranslation("Status"));
         }
         return sb.toString();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return null;
   }

   /**
    * (non-Javadoc)
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Lists every field for logging. Unlike getDisplayString, it does no translation or lookup
      // and never returns null.
      StringBuilder sb = new StringBuilder("MonitoredPropertyInfo [");
      sb.append("monitoredPropertyID=").append(this.monitoredPropertyID).append("; ");
      sb.append("propertyID=").append(this.propertyID).append("; ");
      sb.append("startTime=").append(this.startTime).append("; ");
      sb.append("stopTime=").append(this.stopTime).append("; ");
      sb.append("interval=").append(this.interval).append("; ");
      sb.append("type=").append(this.type).append("; ");
      sb.append("active=").append(this.active).append("; ");
      sb.append("valid=").append(this.valid).append("; ");
      sb.append("container=").append(this.container).append("; ");
      sb.append("key=").append(this.key).append("; ");
      sb.append("numericType=").append(this.numericType).append(']');
      return sb.toString();
   }
}
