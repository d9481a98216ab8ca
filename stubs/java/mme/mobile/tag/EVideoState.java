// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EVideoState: the states
// of a stream that a streaming hit reports (only the ones the SDK's present files name).
package mme.mobile.tag;

final class EVideoState extends EEnum
{
    final static int                _STOPPED        = 0;
    final static int                _MEDIA_ENDED    = 1;
    final static int                _CLOSED         = 2;
    final static String[]           TO_STRING       = { "Stopped",
                                                        "Media ended",
                                                        "Closed"
                                                      };

    final static EVideoState        STOPPED         = new EVideoState(_STOPPED);
    final static EVideoState        MEDIA_ENDED     = new EVideoState(_MEDIA_ENDED);
    final static EVideoState        CLOSED          = new EVideoState(_CLOSED);

    private EVideoState(int value) { super(value); }
    public final String toString() { return TO_STRING[value]; }
}
