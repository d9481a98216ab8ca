// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EInfoHit: the hit that
// marks a new video, so the hit manager asks for a new visitor id.
package mme.mobile.tag;

final class EInfoHit extends EHit
{
    private boolean newVideo;

    EInfoHit(EDeviceData deviceData, EStmTagData tagData, EHttpSender httpSender, ELogger logger)
    {
        super(deviceData, tagData, httpSender, logger);
    }

    final void ActiveNewVideo() { newVideo = true; }
    final boolean isNewVideo() { return newVideo; }
}
