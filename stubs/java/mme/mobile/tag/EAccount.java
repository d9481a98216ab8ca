// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EAccount: what the
// authorization server granted a serial (rights, send policy, host) and its visitor id (cmsVi).
package mme.mobile.tag;

final class EAccount
{
    private final String serial;
    private final String host;
    private final ERights rights;
    private ESendPolicy sendPolicy;
    private String cmsVi;

    EAccount(String serial, String host, ERights rights, ESendPolicy sendPolicy, String cmsVi)
    {
        this.serial = serial;
        this.host = host;
        this.rights = rights;
        this.sendPolicy = sendPolicy;
        this.cmsVi = cmsVi;
    }

    final String getHost() { return host; }
    final ERights getRights() { return rights; }

    final synchronized ESendPolicy getSendPolicy() { return sendPolicy; }
    final synchronized void setSendPolicy(ESendPolicy sendPolicy) { this.sendPolicy = sendPolicy; }

    final synchronized String getCmsVi() { return cmsVi; }
    final synchronized void setCmsVi(String cmsVi) { this.cmsVi = cmsVi; }
}
