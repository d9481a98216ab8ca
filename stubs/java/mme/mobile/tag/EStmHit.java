// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EStmHit: a streaming
// hit. Plain: it keeps nothing and does nothing.
package mme.mobile.tag;

final class EStmHit extends EHit
{
    EStmHit(EDeviceData deviceData, EStmTagData tagData, EHttpSender httpSender, ELogger logger) { }
}
