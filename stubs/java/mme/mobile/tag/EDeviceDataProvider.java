// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EDeviceDataProvider:
// base of EAndroidDeviceDataProvider, gathering its six device readings into an EDeviceData.
package mme.mobile.tag;

abstract class EDeviceDataProvider
{
    abstract EConnectivity getConnectivity(Object window) throws NullPointerException;
    abstract int getDisplayDepth(Object window) throws NullPointerException;
    // [height, width]
    abstract int[] getDisplayDimensions(Object window) throws NullPointerException;
    abstract String getOsName(Object window) throws NullPointerException;
    abstract String getOsVersion(Object window) throws NullPointerException;
    abstract String getUdid(Object window) throws NullPointerException;

    EDeviceData getDeviceData(Object window) throws NullPointerException
    {
        return new EDeviceData(getConnectivity(window), getDisplayDepth(window), getDisplayDimensions(window),
                getOsName(window), getOsVersion(window), getUdid(window));
    }
}
