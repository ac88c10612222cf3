/*
 * Holds the settings of the common DialogContext plus five values used by the ihivision dialogs:
 * kernel control, ORB provider, remote project, user activity support and model. The public
 * constructors either fill in defaults from shared singletons or copy another context. The merge
 * methods build a new context from a source adapter, where each getter the adapter overrides
 * replaces the source's value. All fields are final, so a changed value always means a new
 * instance, and the dialogs read getUserInfoSupport to decide whether to listen to user activity.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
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

public class IhvDialogContext extends DialogContext implements IhvDialogContextIf {
  private final KernelControl kernelControl;
  private final OrbProvider orbProvider;
  private final RemoteProject project;
  private final Model model; 
  /**
   * May be null; the Ihv dialogs then register no user activity listener.
   */
  private final UserActivityInfoSupport userInfoSupport;

  public IhvDialogContext() {
    // The cast picks the public six-argument constructor, because an all-null call would also
    // match the private one that takes a DialogContext first and would not compile.
    this((Releaser)null, null, null, null, null, null);
  }
 
  public IhvDialogContext(
      Releaser releaser,
      EditModeInfoSender editModeSwitcher,
      IAuthorizedSession authorizedSession,
      KernelControl kernelControl,
      RemoteProject project,
      Model model
  ) {
      // Fills the other arguments with the program icon path and the shared translator, help
      // provider, ORB provider and user activity monitor; no file chooser is set.
      this(
    		  releaser
    		  , IndHiVisionConstants.IHV_PRG_ICON.getString()
    		  , editModeSwitcher
    		  , authorizedSession
    		  , Translator.instance()
    		  , IhvHelpProvider.instance()
    		  ,  null
    		  , kernelControl
    		  , IhvOrbProvider.instance()
    		  , project
    		  , UserActivityMonitor.instance()
    		  , model
      );
  }
  
  public IhvDialogContext(
      Releaser releaser,
      String dialogIconPath,
      EditModeInfoSender editModeInfoSender,
      IAuthorizedSession authorizedSession,
      TranslationProvider translator,
      HelpProvider helpProvider,
      FileChooser fileChooser,
      KernelControl kernelControl,
      OrbProvider orbProvider,
      RemoteProject project,
      UserActivityInfoSupport userInfoSupport,
      Model model
  ) {
	  super(releaser, dialogIconPath, editModeInfoSender, authorizedSession, translator, helpProvider, fileChooser);

    this.kernelControl = kernelControl;
    this.orbProvider = orbProvider;
    this.project = project;
    this.userInfoSupport = userInfoSupport;
    this.model = model;
  }

  public IhvDialogContext(IhvDialogContext source, boolean listenToUserActivity) {
    super(source);

    kernelControl = source.kernelControl;
    orbProvider = source.orbProvider;
    project = source.project;
    model = source.model;
    // The other fields are copied from source, but user activity support is chosen anew: the
    // shared monitor when listenToUserActivity is true, else null, so dialogs built on the copy
    // register no listener.
    userInfoSupport = listenToUserActivity ? UserActivityMonitor.instance() : null;
  }
  
  @Override
  public IhvDialogContext merge(ContextSourceAdapter sourceAdapter) {
    DialogContext superClone = super.merge(sourceAdapter);
    try {
      IhvContextSourceAdapter ihvSourceAdapter = IhvContextSourceAdapter.class.cast(sourceAdapter);
      IhvDialogContext ihvSource = ihvSourceAdapter.getAdapterSource();

      KernelControl _kernelControl = ihvSource.kernelControl;
      OrbProvider _orbProvider = ihvSource.orbProvider;
      RemoteProject _project = ihvSource.project;
      UserActivityInfoSupport _userInfoSupport = ihvSource.userInfoSupport;
      Model _model = ihvSource.model;

      // Getters not overridden by the adapter throw, so the source's value is kept
      try {
        _kernelControl = ihvSourceAdapter.getKernelControl();
      } catch (UnsupportedOperationException e) {}
      
      try {
        _orbProvider = ihvSourceAdapter.getOrbProvider();
      } catch (UnsupportedOperationException e) {}
      
      try {
        _project = ihvSourceAdapter.getProject();
      } catch (UnsupportedOperationException e) {}
    
      try {
        _userInfoSupport = ihvSourceAdapter.getUserInfoSupport();
      } catch (UnsupportedOperationException e) {}

      try {
        _model = ihvSourceAdapter.getModel();
      } catch (UnsupportedOperationException e) {}

      // Example: an adapter that overrides only getProject yields the source's kernel control, ORB
      // provider, activity support and model with the new project.
      return new IhvDialogContext(
          superClone, _kernelControl, _orbProvider, _project, _userInfoSupport, _model
      );
    } catch (ClassCastException e) {
      IhvDialogContext ihvSource = IhvDialogContext.class.cast(sourceAdapter.getAdapterSource());
      return new IhvDialogContext(
          superClone, ihvSource.kernelControl, ihvSource.orbProvider, ihvSource.project, ihvSource.userInfoSupport, ihvSource.model
      );
    }
  }
  
  @Override
  public IhvDialogContext merge(final Releaser releaser) {
    // The anonymous adapter overrides only getReleaser, so all five Ihv getters throw and merge
    // takes those fields from this context unchanged.
    return merge(new IhvContextSourceAdapter(IhvDialogContext.this) {
      public Releaser getReleaser() {
        return releaser;
      }
    });
  }
  
  public KernelControl getKernelControl() {
    return kernelControl;
  }
  
  public OrbProvider getOrbProvider() {
    return orbProvider;
  }
  
  public RemoteProject getProject() {
    return project;
  }
  
  public Model getModel() {
    return model;
  }
  
  public UserActivityInfoSupport getUserInfoSupport() {
    return userInfoSupport;
  }
  
  /**
   * Used only by merge, to pair a base context that is already merged with the chosen Ihv values.
   */
  private IhvDialogContext(
      DialogContext source,
      KernelControl kernelControl,
      OrbProvider orbProvider,
      RemoteProject project,
      UserActivityInfoSupport userInfoSupport,
      Model model
  ) {
    super(source);

    this.kernelControl = kernelControl;
    this.orbProvider = orbProvider;
    this.project = project;
    this.userInfoSupport = userInfoSupport;
    this.model = model;
  }
  
  /**
   * Base for adapters passed to merge: a subclass overrides just the getters whose values should
   * replace the source's, and the default getters throw to mean that the source value is kept.
   */
  public static abstract class IhvContextSourceAdapter extends ContextSourceAdapter implements IhvDialogContextIf {
    public IhvContextSourceAdapter(IhvDialogContext source) {
      super(source);
    }
    
    public IhvDialogContext getAdapterSource() {
      return IhvDialogContext.class.cast(source);
    }
    
    public KernelControl getKernelControl() {
      throw new UnsupportedOperationException();
    }
    
    public OrbProvider getOrbProvider() {
      throw new UnsupportedOperationException();
    }
    
    public RemoteProject getProject() {
      throw new UnsupportedOperationException();
    }
    
    public UserActivityInfoSupport getUserInfoSupport() {
      throw new UnsupportedOperationException();
    }
    
    public Model getModel() {
      throw new UnsupportedOperationException();
    }
  }

}
