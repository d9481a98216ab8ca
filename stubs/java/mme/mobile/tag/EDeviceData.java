// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EDeviceData: the device
// values a hit carries, as read by an EDeviceDataProvider.
package mme.mobile.tag;

final class EDeviceData
{
    static final EConnectivity DEFAULT_CONNECTIVITY = EConnectivity.UNKNOWN;

    private final EConnectivity connectivity;
    private final int displayDepth;
    private final int[] displayDimensions;
    private final String osName;
    private final String osVersion;
    private final String udid;

    EDeviceData(EConnectivity connectivity, int displayDepth, int[] displayDimensions, String osName,
            String osVersion, String udid)
    {
        this.connectivity = connectivity;
        this.displayDepth = displayDepth;
        this.displayDimensions = displayDimensions;
        this.osName = osName;
        this.osVersion = osVersion;
        this.udid = udid;
    }

    public String toString()
    {
        return "CONNECTIVITY : " + connectivity + "\nDISPLAY : " + displayDimensions[0] + "x" + displayDimensions[1]
                + "x" + displayDepth + "\nOS : " + osName + " " + osVersion + "\nUDID : " + udid + "\n";
    }
}
