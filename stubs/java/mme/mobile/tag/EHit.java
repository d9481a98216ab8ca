// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EHit: base of the hits
// the hit manager queues. Plain: it keeps nothing and builds nothing; getters give null.
package mme.mobile.tag;

abstract class EHit
{
    static final int LOG_INITIAL_CAPACITY = 512;

    final ETagData getTagData() { return null; }
    final EHttpSender getHttpSender() { return null; }
    final ELogger getLogger() { return null; }

    StringBuffer toUrl() { return null; }

    String toLog() { return null; }
}
