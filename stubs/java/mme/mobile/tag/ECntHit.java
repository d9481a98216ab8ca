// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ECntHit: a content
// (page) hit. Plain: it keeps nothing and does nothing.
package mme.mobile.tag;

final class ECntHit extends EHit
{
    ECntHit(EDeviceData deviceData, ECntTagData tagData, EHttpSender httpSender, ELogger logger) { }
}
