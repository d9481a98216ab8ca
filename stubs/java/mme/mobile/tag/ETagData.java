// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ETagData: base of the
// tag data a hit carries (serial, host it goes to, application name and version).
package mme.mobile.tag;

abstract class ETagData
{
    private final String serial;
    private String host;
    private String applicationName;
    private String applicationVersion;

    ETagData(String serial) { this.serial = serial; }

    /** Takes everything but the serial, which the copy was built with. */
    void copy(ETagData tagData)
    {
        host = tagData.host;
        applicationName = tagData.applicationName;
        applicationVersion = tagData.applicationVersion;
    }

    final String getSerial() { return serial; }

    final String getHost() { return host; }
    final void setHost(String host) { this.host = host; }

    final String getApplicationName() { return applicationName; }
    final String getApplicationVersion() { return applicationVersion; }
}
