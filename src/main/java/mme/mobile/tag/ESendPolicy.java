/*
 * Whether sending is forbidden (0) or allowed (1), as two shared instances. valueOf maps a code to
 * its instance, and toString names it through TO_STRING.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: ESendPolicy
//
// Sending policies
final class ESendPolicy extends EEnum
{
    final static int                _FORBIDDEN     = 0;
    final static int                _ALLOWED       = 1;
    final static String[]           TO_STRING      = { "Forbidden",
                                                       "Allowed"
                                                     };
    
    final static ESendPolicy        FORBIDDEN      = new ESendPolicy(_FORBIDDEN);
    final static ESendPolicy        ALLOWED        = new ESendPolicy(_ALLOWED);
    
    /**
     * Codes other than 0 and 1 throw IllegalArgumentException, so valueOf never returns null.
     */
    final static ESendPolicy valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _FORBIDDEN: return FORBIDDEN;
            case _ALLOWED: return ALLOWED;
            
            default: throw new IllegalArgumentException("Illegal value.");
        }
    }

    /**
     * Private, so FORBIDDEN and ALLOWED are the only instances.
     */
    private ESendPolicy(int value) { super(value); }
    public final String toString(){ return TO_STRING[value]; }
}
