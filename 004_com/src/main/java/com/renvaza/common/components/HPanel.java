package com.renvaza.common.components;

import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * Base class for BeanPanel extension.
 * Here you will find basic functionalities used by all derived beans.
 */
public class HPanel extends JPanel implements Releasable
{
  /**
   * Title and help tag start empty, not null.
   */
  private String title = "";
  private DialogContext dialogContext;
  private String helpTag = "";
  /**The dialog that opened this panel*/
  private HDialog dialog = null;
  private boolean readOnly = false;

  
  public HPanel()
  {
    // Orientation follows the default locale, as in HDialog.
    setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
  }  
  
  public HPanel(DialogContext dialogContext)
  {
    this.dialogContext = dialogContext;
    setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
  }  
  
  public DialogContext getDialogContext()
  {
    return dialogContext;
  }

  public void setDialogContext(DialogContext dialogcs)
  {
    this.dialogContext = dialogcs;
  }

  public void setDialog(HDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Gets the dialog or null if this panel is not opened within an dialog.
   * @return dialog or null
   */
  protected HDialog getDialog()
  {
    return dialog;
  }

  public String getTitle()
  {
    return title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
    // Also copied to the owning dialog when one is set.
    if (dialog != null)
      dialog.setTitle(title);
  }
  
  /**
   * OK-messages can be overwritten by subclasses to 
   * provide specific functionalities associated to the current panel
   * @return true if the dialog can be closed, else false
   */
  public boolean messageOK(boolean wasOndemand)
  {
    // Default allows the dialog to close.
    return true;
  }

  /**Cancel-messages can be overwritten by subclasses to 
   * provide specific functionalities associated to the current panel
   * @return true if the dialog can be closed, else false
   */
  public boolean messageCancel()
  {
    return true;
  }

  /**Reload-messages can be overwritten by subclasses to 
   * provide specific functionalities associated to the current panel
   * @return true if the dialog can be closed, else false
   */
  public boolean messageReload()
  {
    return true;
  }

  /**
   * Closing-messages can be overwritten by subclasses to 
   * provide specific functionalities associated to the current panel
   */
  public void messageClosing()
  {
  }
  
  /**help-messages can be overwritten by subclasses to 
  * provide specific functionalities associated to the current panel
  */
  public void messageHelp()
  {
    // Needs a dialog context. With the no-argument constructor, setDialogContext must be called
    // first.
    System.err.println("Help-Tag: "+getHelpTag());
    if (dialogContext.getHelpProvider() != null)
      dialogContext.getHelpProvider().displayHelp(getHelpTag(), this);
  }
  
  /**redisplay-messages can be overwritten by subclasses to 
   * provide specific functionalities associated to the current panel
   */
  public void messageRedisplay()
  {}
  
  public String getHelpTag()
  {
    // A null or empty tag is derived once and cached. It walks up past classes whose names contain
    // "$" and takes the simple name. An anonymous "new BarPanel(){}" inside com.x.Foo is
    // com.x.Foo$1, giving "BarPanel". The walk ends at HPanel at the latest.
    if ( helpTag == null || helpTag.length() == 0 )
    {
      Class cl = getClass();
      for (;;)
      {
        String clName = cl.getName();
        if ( clName.contains("$") )
          cl = cl.getSuperclass();
        else
        {
          helpTag = clName.substring(clName.lastIndexOf('.')+1);
          break;
        }
      }
    }
    return helpTag;
  }

  /**
   * Setting null or empty makes the next getHelpTag derive the tag again.
   */
  public void setHelpTag( String helpTag )
  {
    this.helpTag = helpTag;
  }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  
  /**
   * Does nothing; subclasses override to free their resources.
   */
  @Override
  public void release(ReleaseContext context)
  {
  }
}
