// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EAccount: what the
// authorization server granted a serial. Plain: it keeps nothing; getters give null.
package mme.mobile.tag;

final class EAccount
{
    EAccount(String serial, String host, ERights rights, ESendPolicy sendPolicy, String cmsVi) { }

    final String getHost() { return null; }
    final ERights getRights() { return null; }

    final ESendPolicy getSendPolicy() { return null; }
    final void setSendPolicy(ESendPolicy sendPolicy) { }

    final String getCmsVi() { return null; }
    final void setCmsVi(String cmsVi) { }
}
