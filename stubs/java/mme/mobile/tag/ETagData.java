// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class ETagData: base of the
// tag data a hit carries. Plain: it keeps nothing; copy does nothing, getters give null.
package mme.mobile.tag;

abstract class ETagData
{
    void copy(ETagData tagData) { }

    final String getSerial() { return null; }

    final void setHost(String host) { }

    final String getApplicationName() { return null; }
    final String getApplicationVersion() { return null; }
}
