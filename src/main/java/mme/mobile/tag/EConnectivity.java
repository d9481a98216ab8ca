/*
 * Fixed set of connectivity kinds, each a single shared instance built from an int code. valueOf
 * turns a code back into its instance, and toString names it by indexing TO_STRING, whose order
 * must follow the codes.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: EConnectivity
//
// Type of connectivity
final class EConnectivity extends EEnum
{
    final static int                _UNKNOWN    = 0;
    final static int                _GSM        = 1;
    final static int                _WIFI       = 2;
    /**
     * Indexed by code, so entry 1, "Gsm", is the name of GSM.
     */
    final static String[]           TO_STRING   = { "Unknown",
                                                    "Gsm",
                                                    "WiFi"
                                                  };
    
    final static EConnectivity UNKNOWN     = new EConnectivity(_UNKNOWN);
    final static EConnectivity GSM         = new EConnectivity(_GSM);
    final static EConnectivity WIFI        = new EConnectivity(_WIFI);
    
    /**
     * Any code other than 0, 1 or 2 throws IllegalArgumentException; valueOf(2) returns the same
     * WIFI object every time, so results can be compared with ==.
     */
    final static EConnectivity valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _UNKNOWN: return UNKNOWN;
            case _GSM: return GSM;
            case _WIFI: return WIFI;
            
            default: throw new IllegalArgumentException("Illegal value.");
        }
    }
    
    private EConnectivity(int value) { super(value); }
    public final String toString() { return TO_STRING[value]; }
}
