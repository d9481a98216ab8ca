/*
 * Two hit modes, state and polling, each a shared instance keyed by code 0 or 1. valueOf maps a
 * code to its instance, and toString reads its name from TO_STRING at that code.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: EHitMode
//
// Hit mode
class EHitMode extends EEnum
{
    final static int                _STATE          = 0;
    final static int                _POLLING        = 1;
    final static String[]           TO_STRING       = { "State",
                                                        "Polling"
                                                      };
    
    final static EHitMode           STATE           = new EHitMode(_STATE);
    final static EHitMode           POLLING         = new EHitMode(_POLLING);

    /**
     * Codes other than 0 and 1 throw IllegalArgumentException.
     */
    final static EHitMode valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _STATE: return STATE;
            case _POLLING: return POLLING;

            default: throw new IllegalArgumentException("Illegal value.");
        }
    }

    /**
     * Private, so STATE and POLLING are the only instances and == tells them apart.
     */
    private EHitMode(int value) { super(value); }
    public String toString() { return TO_STRING[value]; }
}
