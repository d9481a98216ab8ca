// Stand-in for the ad SDK's missing class PrefetchAdTask: plain, does nothing.
package com.bellemex.internal.managers.tasks;

public class PrefetchAdTask extends AdTask {

    public PrefetchAdTask(AdTaskContext adTaskContext) {
    }
}
