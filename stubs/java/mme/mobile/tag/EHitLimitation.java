// Stand-in for the mme.mobile.tag audience-measurement SDK's missing class EHitLimitation: the
// timer task each hit manager schedules every second; it lets the manager take its next hit.
package mme.mobile.tag;

import java.util.TimerTask;

final class EHitLimitation extends TimerTask
{
    public void run() { ETagCtrl.getInstance().getHitmanager().setFirstHitSent(false); }
}
