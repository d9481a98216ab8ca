/*
 * Two log header levels, Info and Error, held as shared instances with codes 0 and 1. valueOf
 * converts a code to its instance, and toString names it through TO_STRING.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: ELogLevel
//
// Type of the headers of the logging of the SDK
final class ELogLevel extends EEnum
{
    final static int                _INFO        = 0;
    final static int                _ERROR       = 1;
    /**
     * Entries follow the code order, so TO_STRING[1] is "Error" and TO_STRING[0] is "Info".
     */
    final static String[]           TO_STRING    = { "Info",
                                                     "Error"
                                                   };
    
    final static ELogLevel          INFO         = new ELogLevel(_INFO);
    final static ELogLevel          ERROR        = new ELogLevel(_ERROR);
    
    /**
     * Any code other than 0 or 1 throws IllegalArgumentException, so the result is never null.
     */
    final static ELogLevel valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _INFO: return INFO;
            case _ERROR: return ERROR;
            
            default: throw new IllegalArgumentException("Illegal value.");
        }
    }

    private ELogLevel(int value) { super(value); }
    public final String toString(){ return TO_STRING[value]; }
}
