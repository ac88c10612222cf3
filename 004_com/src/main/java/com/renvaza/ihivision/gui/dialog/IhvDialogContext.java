/*
 * Extends the generic DialogContext with five extra services: kernel control, ORB provider, remote
 * project, model and user-activity support. All five are final and set once per instance. Contexts
 * are derived rather than changed. The copy constructor can turn activity tracking on or off, and
 * merge builds a new context from an adapter. For each extra value, merge takes the adapter's
 * getter result when the getter is overridden and falls back to the adapter's source otherwise.
 * IhvContextSourceAdapter is the base for such adapters. Its getters throw
 * UnsupportedOperationException by default, and merge reads that as "not overridden".
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.model.Model;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.utils.IhvHelpProvider;
import com.renvaza.ihivision.utils.IhvOrbProvider;

/**
 * Ihv specific stuff to provide in a dialog context
 */
public class IhvDialogContext extends DialogContext implements IhvDialogContextIf
{
   private final KernelControl          kernelControl;
   private final OrbProvider            orbProvider;
   private final RemoteProject          project;
   private final Model                  model;
   /**
    * Null means no activity tracking. IhvOkCancelDialog and IhvTabDialog register their listener
    * only when this is non-null.
    */
   private final UserActivityInfoSupport userInfoSupport;

   public IhvDialogContext()
   {
      // With all arguments null, two six-argument constructors would match. The Releaser cast
      // selects the public one.
      this((Releaser) null, null, null, null, null, null);
   }

   public IhvDialogContext(Releaser releaser, EditModeInfoSender emis, AuthorizedSession ahs, KernelControl kernelControl,
                           RemoteProject project, Model model)
   {
      // Fills in the defaults: the program icon id, the Translator, IhvHelpProvider, no file
      // chooser, IhvOrbProvider and UserActivityMonitor. Contexts built through this constructor
      // therefore track activity.
      this(releaser, IndHiVisionConstants.IHV_PRG_ICON.getString(), emis, ahs, Translator.instance(), IhvHelpProvider
            .instance(), null, kernelControl, IhvOrbProvider.instance(), project, UserActivityMonitor.instance(), model);
   }

   public IhvDialogContext(Releaser releaser, String frameIconId, EditModeInfoSender emis, AuthorizedSession ahs,
                           TranslationProvider translationProvider, HelpProvider helpProvider,
                           FileChooser fileChooser, KernelControl kernelControl, OrbProvider orbProvider, RemoteProject project,
                           UserActivityInfoSupport userInfoSupport, Model model)
   {
      super(releaser, frameIconId, emis, ahs, translationProvider, helpProvider, fileChooser);

      this.kernelControl = kernelControl;
      this.orbProvider = orbProvider;
      this.project = project;
      this.userInfoSupport = userInfoSupport;
      this.model = model;
   }

   /**
    * Used only by merge. The base part comes from a DialogContext that super.merge has already
    * combined.
    */
   private IhvDialogContext(DialogContext srcContext, KernelControl kernelControl, OrbProvider orbProvider,
                            RemoteProject project, UserActivityInfoSupport userInfoSupport, Model model)
   {
      super(srcContext);
      this.kernelControl = kernelControl;
      this.orbProvider = orbProvider;
      this.project = project;
      this.userInfoSupport = userInfoSupport;
      this.model = model;
   }

   /**
    * Copies everything from srcContext except activity support. True installs the
    * UserActivityMonitor instance and false installs null, whatever the source had.
    */
   public IhvDialogContext(IhvDialogContext srcContext, boolean trackActivity)
   {
      super(srcContext);
      this.kernelControl = srcContext.kernelControl;
      this.orbProvider = srcContext.orbProvider;
      this.project = srcContext.project;
      this.model = srcContext.model;
      this.userInfoSupport = trackActivity ? UserActivityMonitor.instance() : null;
   }

   public IhvDialogContext merge(DialogContext.ContextSourceAdapter adapter)
   {
      // The base fields are merged first. The result is passed on to the private constructor.
      DialogContext dc = super.merge(adapter);
      IhvDialogContext adapterSource;
      IhvContextSourceAdapter cs;
      try
      {
         // The cast throws ClassCastException when the adapter is not an IhvContextSourceAdapter.
         // The catch below then takes all five values from the adapter's source.
         cs = IhvContextSourceAdapter.class.cast(adapter);
         adapterSource = cs.getAdapterSource();
         // The source's values are the defaults that each getter below may replace.
         KernelControl kernelControl = adapterSource.kernelControl;
         OrbProvider orbProvider = adapterSource.orbProvider;
         RemoteProject project = adapterSource.project;
         UserActivityInfoSupport userInfoSupport = adapterSource.userInfoSupport;
         Model model = adapterSource.model;
         try
         {
            // An empty catch means the adapter did not override this getter, so the source's value
            // stays.
            kernelControl = cs.getKernelControl();
         }
         catch (UnsupportedOperationException use)
         {
         }
         try
         {
            orbProvider = cs.getOrbProvider();
         }
         catch (UnsupportedOperationException use)
         {
         }
         try
         {
            project = cs.getProject();
         }
         catch (UnsupportedOperationException use)
         {
         }
         try
         {
            userInfoSupport = cs.getUserInfoSupport();
         }
         catch (UnsupportedOperationException use)
         {
         }
         try
         {
            model = cs.getModel();
         }
         catch (UnsupportedOperationException use)
         {
         }
         // The result is a new instance. Neither this object nor the adapter's source is changed.
         return new IhvDialogContext(dc, kernelControl, orbProvider, project, userInfoSupport, model);
      }
      catch (ClassCastException cce)
      {
         // For a plain adapter, the source must be an IhvDialogContext, or a ClassCastException
         // propagates from this handler.
         adapterSource = IhvDialogContext.class.cast(adapter.getAdapterSource());
         return new IhvDialogContext(dc, adapterSource.kernelControl, adapterSource.orbProvider, adapterSource.project, adapterSource.userInfoSupport,
               adapterSource.model);
      }
   }

   /**
    * Returns a copy of this context with only the releaser replaced. The adapter overrides
    * getReleaser alone, so all five extra values come from this context.
    */
   public IhvDialogContext merge(final Releaser releaser)
   {
      ContextSourceAdapter adapter = new IhvContextSourceAdapter(this){
         public Releaser getReleaser()
         {
            return releaser;
         }
      };
      return merge(adapter);
   }

   /**
    * {@inheritDoc}
    */
   public KernelControl getKernelControl()
   {
      return kernelControl;
   }

   /**
    * {@inheritDoc}
    */
   public OrbProvider getOrbProvider()
   {
      return orbProvider;
   }

   /**
    * {@inheritDoc}
    */
   public RemoteProject getProject()
   {
      return project;
   }

   public Model getModel()
   {
      return model;
   }

   /**
    * {@inheritDoc}
    */
   public UserActivityInfoSupport getUserInfoSupport()
   {
      return userInfoSupport;
   }

   /**
    * Base for adapters used with merge. A subclass overrides only the getters whose values should
    * change.
    */
   static public abstract class IhvContextSourceAdapter extends DialogContext.ContextSourceAdapter implements IhvDialogContextIf
   {
      public IhvContextSourceAdapter(IhvDialogContext source)
      {
         super(source);
      }

      /**
       * {@inheritDoc}
       */
      public IhvDialogContext getAdapterSource()
      {
         return IhvDialogContext.class.cast(source);
      }

      /**
       * Default implementation throws an {@link UnsupportedOperationException}. To change this, override this method in
       * subclass.
       * 
       * @see com.renvaza.ihivision.gui.dialog.IhvDialogContextIf#getKernelControl()
       */
      public KernelControl getKernelControl()
      {
         // Throwing here is the signal merge uses to keep the source's value. The other getters
         // below work the same way.
         throw new UnsupportedOperationException();
      }

      /**
       * Default implementation throws an {@link UnsupportedOperationException}. To change this, override this method in
       * subclass.
       * 
       * @see com.renvaza.ihivision.gui.dialog.IhvDialogContextIf#getOrbProvider()
       */
      public OrbProvider getOrbProvider()
      {
         throw new UnsupportedOperationException();
      }

      /**
       * Default implementation throws an {@link UnsupportedOperationException}. To change this, override this method in
       * subclass.
       * 
       * @see com.renvaza.ihivision.gui.dialog.IhvDialogContextIf#getProject()
       */
      public RemoteProject getProject()
      {
         throw new UnsupportedOperationException();
      }

      /**
       * Default implementation throws an {@link UnsupportedOperationException}. To change this, override this method in
       * subclass.
       * 
       * @see com.renvaza.ihivision.gui.dialog.IhvDialogContextIf#getUserInfoSupport()
       */
      public UserActivityInfoSupport getUserInfoSupport()
      {
         throw new UnsupportedOperationException();
      }

      public Model getModel()
      {
         throw new UnsupportedOperationException();
      }
   }
}
