// Stand-in for the ad SDK's missing class RunAdTask: requests nothing here (no ad service).
package com.bellemex.internal.managers.tasks;

public class RunAdTask extends AdTask {

    public RunAdTask(AdTaskContext adTaskContext) {
        super(adTaskContext);
    }
}
