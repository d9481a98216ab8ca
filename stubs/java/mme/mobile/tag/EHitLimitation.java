// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EHitLimitation: the
// timer task each hit manager schedules. Plain: it does nothing when run.
package mme.mobile.tag;

import java.util.TimerTask;

final class EHitLimitation extends TimerTask
{
    public void run() { }
}
