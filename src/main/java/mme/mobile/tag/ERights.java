/*
 * Level of tagging rights as four shared instances coded 0 to 3: full, restricted, none and
 * undefined. valueOf maps a code to its instance, and toString names it from TO_STRING.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// ENUM: ERights
//
// Type of rights for tagging
final class ERights extends EEnum
{
    final static int                _FULL           = 0;
    final static int                _RESTRICTED     = 1;
    final static int                _NONE           = 2;
    final static int                _UNDEFINED      = 3;
    /**
     * Names are stored in code order, so code 2 reads "None" and code 3 reads "Undefined".
     */
    private final static String[]   TO_STRING       = { "Full",
                                                        "Restricted",
                                                        "None",
                                                        "Undefined"
                                                      };
    
    final static ERights            FULL            = new ERights(_FULL);
    final static ERights            RESTRICTED      = new ERights(_RESTRICTED);
    final static ERights            NONE            = new ERights(_NONE);
    final static ERights            UNDEFINED       = new ERights(_UNDEFINED);

    /**
     * Only codes 0 to 3 are accepted; 4 or a negative code throws IllegalArgumentException.
     */
    final static ERights valueOf(int value) throws IllegalArgumentException
    {
        switch (value)
        {
            case _FULL: return FULL;
            case _RESTRICTED: return RESTRICTED;
            case _NONE: return NONE;
            case _UNDEFINED: return UNDEFINED;
            
            default: throw new IllegalArgumentException("Illegal value.");
        }
    }

    /**
     * Private, so these four are the only instances and can be compared with ==.
     */
    private ERights(int value) { super(value); }
    public final String toString(){ return TO_STRING[value]; }
}
