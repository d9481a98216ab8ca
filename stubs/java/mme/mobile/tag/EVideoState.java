// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EVideoState: the states
// of a stream that ETagCtrl compares against. Plain: three bare instances, nothing else.
package mme.mobile.tag;

final class EVideoState
{
    final static EVideoState        STOPPED         = new EVideoState();
    final static EVideoState        MEDIA_ENDED     = new EVideoState();
    final static EVideoState        CLOSED          = new EVideoState();
}
