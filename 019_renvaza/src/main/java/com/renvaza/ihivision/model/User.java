package com.renvaza.ihivision.model;

/**
 * Die User-Klasse bildet eine Beziehung zwischen einem Benutzer eines
 * iHiVision-Servers und einem Defaultprojekt.
 */
public class User
{

   ///////////////////////////////////////////////////////////////////////////////////////////////
   // Members
   ///////////////////////////////////////////////////////////////////////////////////////////////

   private String label;
   /**
    * There is no default project until one is set; getProject returns null then.
    */
   private Project defaultProject = null;
   /**
    * Stays 0 until setUserId assigns an id.
    */
   private int userId = 0;

   
   ///////////////////////////////////////////////////////////////////////////////////////////////
   // get/set methods
   ///////////////////////////////////////////////////////////////////////////////////////////////

   /** get method for Hibernate */
   public String getLabel()
   {
      return label;
   }

   /** set method for Hibernate */
   public void setLabel(String anObjectName)
   {
      label = anObjectName;
   }

   /** get method for Hibernate */
   public Project getProject()
   {
      // The accessor pair is named project although the field is defaultProject.
      return defaultProject;
   }

   /** set method for Hibernate */
   public void setProject(Project defaultProject)
   {
      this.defaultProject = defaultProject;
   }


   public int getUserId()
   {
      return userId;
   }

   public void setUserId(int userId)
   {
      this.userId = userId;
   }

}
