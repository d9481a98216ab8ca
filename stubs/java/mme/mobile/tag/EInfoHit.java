// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EInfoHit: the hit that
// marks a new video. Plain: it keeps nothing; isNewVideo gives false.
package mme.mobile.tag;

final class EInfoHit extends EHit
{
    EInfoHit(EDeviceData deviceData, EStmTagData tagData, EHttpSender httpSender, ELogger logger) { }

    final void ActiveNewVideo() { }
    final boolean isNewVideo() { return false; }
}
