// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EHit: base of the hits
// the hit manager queues and sends. The SDK's URL parameters are not known; this stand-in's URL is
// the host the account gave followed by the serial.
package mme.mobile.tag;

abstract class EHit
{
    static final int LOG_INITIAL_CAPACITY = 512;

    private final EDeviceData deviceData;
    private final ETagData tagData;
    private final EHttpSender httpSender;
    private final ELogger logger;

    EHit(EDeviceData deviceData, ETagData tagData, EHttpSender httpSender, ELogger logger)
    {
        this.deviceData = deviceData;
        this.tagData = tagData;
        this.httpSender = httpSender;
        this.logger = logger;
    }

    final ETagData getTagData() { return tagData; }
    final EHttpSender getHttpSender() { return httpSender; }
    final ELogger getLogger() { return logger; }

    StringBuffer toUrl() { return new StringBuffer().append(tagData.getHost()).append(tagData.getSerial()); }

    String toLog() { return "HIT : " + getClass().getSimpleName() + "\nURL : " + toUrl() + "\n" + deviceData; }
}
