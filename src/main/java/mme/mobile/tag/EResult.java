/*
 * Outcome of sending a hit, success (0) or failure (1), as two shared instances. valueOf turns a
 * code into its instance, and toString looks the code up in TO_STRING.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: EResult
//
// Result of the sending of a hit
final class EResult extends EEnum
{
    final static int                _SUCCESS                  = 0;
    final static int                _FAILURE                  = 1;
    private final static String[]   TO_STRING                 = { "Success",
                                                                  "Failure"
                                                                };
    
    final static EResult            SUCCESS                   = new EResult(_SUCCESS);
    final static EResult            FAILURE                   = new EResult(_FAILURE);

    /**
     * valueOf(1) gives FAILURE; codes outside 0 and 1 throw IllegalArgumentException.
     */
    final static EResult valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _SUCCESS: return SUCCESS;
            case _FAILURE: return FAILURE;
            
            default: throw new IllegalArgumentException("Illegal value.");
        }
    }
    
    /**
     * Private, so only SUCCESS and FAILURE exist and they can be compared by identity.
     */
    private EResult(int value) { super(value); }
    public String toString() { return TO_STRING[value]; }
}
