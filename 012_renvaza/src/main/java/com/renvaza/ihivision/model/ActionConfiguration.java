/*
 * Holds one user-defined action as a mutable bean: its name, execution mode, the object type it
 * targets, module and component filters, an optional password, and flags for result handling and
 * for showing a message box or an event. Two actions count as the same key when their names match
 * (keyEquals). clone copies every field except the locale, and setPassword stores a private copy
 * of the password it is given.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Locale;
import java.util.Objects;

/**
 * Represents a single action for the user
 */
@SuppressWarnings("javadoc")
public class ActionConfiguration implements KeyComparable
{
    public enum ExecMode
    {
        EXTAPP_EXECMODE_DESKTOP, EXTAPP_EXECMODE_SERVICE, EXTAPP_EXECMODE_URL
    };

    public enum ObjectType
    {
        EXTAPP_OBJECT_TYPE_DEVICE, EXTAPP_OBJECT_TYPE_COMPONENT, EXTAPP_OBJECT_TYPE_CONNECTION,
        EXTAPP_OBJECT_TYPE_FOLDER
    };

    /**
     * Every field starts with a non-null value, so the getters return null only after a setter has
     * stored null.
     */
    private String            name               = "";
    private ExecMode          execMode           = ExecMode.EXTAPP_EXECMODE_DESKTOP;
    private String            userInputPrompt    = "";
    private String            executable         = "";
    private String            parameters         = "";
    private ObjectType        objectType         = ObjectType.EXTAPP_OBJECT_TYPE_DEVICE;
    private String            psm                = "*";
    private String            component          = "";
    private PasswordString    password           = new PasswordString();
    private boolean           processResultOuput = true;
    /**
     * This flag has no initializer, so it starts false, whereas processResultOuput starts true.
     */
    private boolean           processResultReturnCode;
    private boolean           displayMessageBox         = true;
    private boolean           displayEvent       = false;
    private boolean           displayEventOnlyOnFailure = false;
    private boolean           displayMsgBoxOnlyOnFailure = false;

    /**
     * The locale is taken from the JVM default when the object is built, and clone does not copy
     * it, so a cloned action gets the default locale that applies at clone time.
     */
    private  Locale locale = Locale.getDefault(); // Java locale for language of text

    public ActionConfiguration()
    {

    }

    /**
     * Constructor for creating an instance with a minimal set of data
     * 
     * @param name
     *            the name
     * @param execMode
     *            the mode the execution mode
     * @param objectType
     *            the object type
     */
    public ActionConfiguration(String name, ExecMode execMode, ObjectType objectType)
    {
        // Any field not set here keeps its initializer value, for example psm "*" and
        // displayMessageBox true.
        this.name = name;
        this.execMode = execMode;
        this.objectType = objectType;
    }

    
    @Override
    public Object clone()
    {
        // The copy starts from the no-arg constructor and then has each field assigned except the
        // locale. Strings and enums are immutable, so sharing them is harmless, but password is
        // assigned by reference, so the original and the copy hold the same PasswordString.
        ActionConfiguration ret = new ActionConfiguration();
        ret.name = name;
        ret.execMode = execMode;
        ret.userInputPrompt = userInputPrompt;
        ret.executable = executable;
        ret.parameters = parameters;
        ret.objectType = objectType;
        ret.psm = psm;
        ret.component = component;
        ret.password = password;
        ret.processResultOuput = processResultOuput;
        ret.processResultReturnCode = processResultReturnCode;
        ret.displayMessageBox = displayMessageBox;
        ret.displayEvent = displayEvent;
        ret.displayEventOnlyOnFailure = displayEventOnlyOnFailure;
        ret.displayMsgBoxOnlyOnFailure = displayMsgBoxOnlyOnFailure;
        return ret;
    }

    @Override
    public boolean keyEquals(KeyComparable object)
    {
        // Keys are compared by name only, so two actions with the same name and different
        // executables are key-equal. Passing any other KeyComparable type throws
        // ClassCastException, and a null name here throws NullPointerException.
        ActionConfiguration ac = (ActionConfiguration) object;
        return this.name.equals(ac.name);
    }

    /** FOR UNIT TESTS ONLY */
    public boolean equalsForUnitTests(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // Seven fields are compared: name, prompt, executable, parameters, psm, component and
        // execMode. The object type, password, locale and all boolean flags are ignored, so two
        // actions that differ only in displayEvent still count as equal. Objects.equals lets null
        // strings match each other.
        ActionConfiguration other = (ActionConfiguration) obj;
        if (!Objects.equals(name, other.name))
        {
            return false;
        }
        if (!Objects.equals(userInputPrompt, other.userInputPrompt))
        {
            return false;
        }
        if (!Objects.equals(executable, other.executable))
        {
            return false;
        }
        if (!Objects.equals(parameters, other.parameters))
        {
            return false;
        }
        if (!Objects.equals(psm, other.psm))
        {
            return false;
        }
        if (!Objects.equals(component, other.component))
        {
            return false;
        }
        if (execMode != other.execMode)
        {
            return false;
        }
        return true;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ExecMode getExecMode()
    {
        return execMode;
    }

    public void setExecMode(ExecMode execMode)
    {
        this.execMode = execMode;
    }

    public String getUserInputPrompt()
    {
        return userInputPrompt;
    }

    public void setUserInputPrompt(String userInputPrompt)
    {
        this.userInputPrompt = userInputPrompt;
    }

    public String getExecutable()
    {
        return executable;
    }

    public void setExecutable(String executable)
    {
        this.executable = executable;
    }

    public String getParameters()
    {
        return parameters;
    }

    public void setParameters(String parameters)
    {
        this.parameters = parameters;
    }

    public ObjectType getObjectType()
    {
        return objectType;
    }

    public void setObjectType(ObjectType objectType)
    {
        this.objectType = objectType;
    }

    public String getPsm()
    {
        return psm;
    }

    public void setPsm(String psm)
    {
        this.psm = psm;
    }

    public String getComponent()
    {
        return component;
    }

    public void setComponent(String component)
    {
        this.component = component;
    }

    /**
     * The stored instance itself is returned, so changes made through it change this action,
     * unlike setPassword, which stores a copy.
     */
    public PasswordString getPassword()
    {
        return password;
    }

    public void setPassword(PasswordString password)
    {
        // The argument is cloned so later changes by the caller do not reach this action. A null
        // argument throws NullPointerException.
        this.password = (PasswordString)password.clone();
    }

    public boolean isDisplayMessageBox()
    {
        return displayMessageBox;
    }

    public void setDisplayMessageBox(boolean displayMessageBox)
    {
        this.displayMessageBox = displayMessageBox;
    }

    public boolean isDisplayEvent()
    {
        return displayEvent;
    }

    public void setDisplayEvent(boolean displayEvent)
    {
        this.displayEvent = displayEvent;
    }

    /**
     * This value only records the setting; what happens on failure is decided by the code that
     * reads it, so no rule ties it to displayEvent here.
     */
    public boolean isDisplayEventOnlyOnFailure()
    {
        return displayEventOnlyOnFailure;
    }

    public void setDisplayEventOnlyOnFailure(boolean displayEventOnlyOnFailure)
    {
        this.displayEventOnlyOnFailure = displayEventOnlyOnFailure;
    }

    public boolean isDisplayMsgBoxOnlyOnFailure( )
    {
        return displayMsgBoxOnlyOnFailure;
    }

    public void setDisplayMsgBoxOnlyOnFailure(boolean displayMsgBoxOnlyOnFailure)
    {
        this.displayMsgBoxOnlyOnFailure = displayMsgBoxOnlyOnFailure;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public boolean isProcessResultOuput()
    {
        return processResultOuput;
    }

    public void setProcessResultOuput(boolean processResultOuput)
    {
        this.processResultOuput = processResultOuput;
    }

    public boolean isProcessResultReturnCode()
    {
        return processResultReturnCode;
    }

    public void setProcessResultReturnCode(boolean processResultReturnCode)
    {
        this.processResultReturnCode = processResultReturnCode;
    }
}
