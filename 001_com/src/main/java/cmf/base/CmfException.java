package cmf.base;

/**
 * Die Oberklasse aller CMF-Ausnahmezustände.
 *
 */
public class CmfException extends RuntimeException {

    private CmfException() {
        super();
    }

    /**
     * Standard-Konstruktor für Exception-Objekte.
     *
     * @param message (String) entsprechender Fehlertext.
     */
    public CmfException(String message) {
        super(message);
    }

    private CmfException(Throwable cause) {
        super(cause);
    }

    public CmfException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * Liefert die erste Ursache in der Kette, die keine CmfException ist.
     */
    @Override
    public Throwable getCause() {
        // Walks past nested CmfExceptions so callers see the underlying failure. Yields null when
        // the chain holds nothing but CmfExceptions.
        Throwable trueCause = super.getCause();
        while (trueCause instanceof CmfException) {
            trueCause = trueCause.getCause();
        }
        return trueCause;
    }

    /**
     * Liefert die übergebene CmfException unverändert oder verpackt den
     * übergebenen Ausnahmezustand in eine neue CmfException.
     *
     * @param throwable der zu verpackende Ausnahmezustand (darf null sein)
     * @return die entsprechende CmfException
     */
    public static CmfException buildCmfException(Throwable throwable) {
        // A null argument gives a CmfException with neither message nor cause.
        if (throwable == null) {
            return new CmfException();
        } else {
            // An existing CmfException is returned as it is, so wrapping never nests. Any other
            // throwable becomes the cause.
            return (CmfException) (throwable instanceof CmfException ? throwable : new CmfException(throwable));
        }
    }
}
