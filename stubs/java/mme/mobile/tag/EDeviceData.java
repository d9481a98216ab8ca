// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EDeviceData: the device
// values a hit carries. Plain: only the default connectivity EAndroidDeviceDataProvider reads.
package mme.mobile.tag;

final class EDeviceData
{
    static final EConnectivity DEFAULT_CONNECTIVITY = EConnectivity.UNKNOWN;
}
