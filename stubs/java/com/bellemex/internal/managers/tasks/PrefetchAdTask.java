// Stand-in for the ad SDK's missing class PrefetchAdTask: requests nothing here (no ad service).
package com.bellemex.internal.managers.tasks;

public class PrefetchAdTask extends AdTask {

    public PrefetchAdTask(AdTaskContext adTaskContext) {
        super(adTaskContext);
    }
}
