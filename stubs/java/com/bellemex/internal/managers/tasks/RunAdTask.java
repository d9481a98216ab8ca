// Stand-in for the ad SDK's missing class RunAdTask: plain, does nothing.
package com.bellemex.internal.managers.tasks;

public class RunAdTask extends AdTask {

    public RunAdTask(AdTaskContext adTaskContext) {
    }
}
