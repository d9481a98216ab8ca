// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EDeviceDataProvider:
// base of EAndroidDeviceDataProvider. Plain: it reads nothing; getDeviceData gives null.
package mme.mobile.tag;

abstract class EDeviceDataProvider
{
    abstract EConnectivity getConnectivity(Object window) throws NullPointerException;
    abstract int getDisplayDepth(Object window) throws NullPointerException;
    abstract int[] getDisplayDimensions(Object window) throws NullPointerException;
    abstract String getOsName(Object window) throws NullPointerException;
    abstract String getOsVersion(Object window) throws NullPointerException;
    abstract String getUdid(Object window) throws NullPointerException;

    EDeviceData getDeviceData(Object window) throws NullPointerException { return null; }
}
