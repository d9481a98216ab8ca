// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EStmHit: a streaming
// hit, sent on a state change and re-sent by EStmPolling.
package mme.mobile.tag;

final class EStmHit extends EHit
{
    EStmHit(EDeviceData deviceData, EStmTagData tagData, EHttpSender httpSender, ELogger logger)
    {
        super(deviceData, tagData, httpSender, logger);
    }
}
