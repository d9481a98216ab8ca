/*
 * Codes for the error a synchronization hit can report, held as shared instances with int codes 0
 * to 4. valueOf maps a code to its instance, and toString names an instance by indexing TO_STRING
 * with its code.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: EError
//
// Synchronization hit errors
final class EError extends EEnum
{
    final static int                   _NONE                   = 0;
    final static int                   _RESTRICTED_RIGHTS      = 1;
    final static int                   _NO_RIGHTS              = 2;
    final static int                   _NETWORK_FAILURE        = 3;
    final static int                   _ESTAT_SERVER           = 4;
    /**
     * Looked up by code, so each name must sit at the index of its constant; index 3 gives
     * "Network failure".
     */
    private final static String[]      TO_STRING               = { "None",
                                                                   "Restricted rights",
                                                                   "No rights",
                                                                   "Network failure",
                                                                   "eStat server",
                                                                   "Different serial"
                                                                 };
    
    final static EError NONE                    = new EError(_NONE);
    final static EError RESTRICTED_RIGHTS       = new EError(_RESTRICTED_RIGHTS);
    final static EError NO_RIGHTS               = new EError(_NO_RIGHTS);
    final static EError NETWORK_FAILURE         = new EError(_NETWORK_FAILURE);
    final static EError ESTAT_SERVER            = new EError(_ESTAT_SERVER);

    /**
     * Codes 0 to 4 return their shared instance; anything else, such as 5 or -1, throws
     * IllegalArgumentException instead of returning null.
     */
    final static EError valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _NONE: return NONE;
            case _RESTRICTED_RIGHTS: return RESTRICTED_RIGHTS;
            case _NO_RIGHTS: return NO_RIGHTS;
            case _NETWORK_FAILURE: return NETWORK_FAILURE;
            case _ESTAT_SERVER: return ESTAT_SERVER;
            
            default: throw new IllegalArgumentException("Illegal value.");
        }
    }
    
    /**
     * Private, so the five constants above are the only instances and can be compared with ==
     * rather than equals.
     */
    private EError(int value) { super(value); }
    public final String toString() { return TO_STRING[value]; }
}
