/*
 * Resends a streaming hit from a background thread while polling is enabled, after 10 s, 10 s, 20
 * s and 20 s, then every 60 s. Each send raises the hit rank by one, refreshes the video position
 * from the callback when one is set, and passes the hit to the hit manager. startPolling and
 * stopPolling set the flag and start or interrupt the thread. The hit, flag and thread are guarded
 * by this object's monitor, which the thread also takes for each send.
 */
package mme.mobile.tag;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

// CLASS EStmPolling
//
// Polling context
final class EStmPolling
{
    private EStmHit                 stmHit;
    private final ETagCtrl.EHitManager  hitManager;
    private boolean                 pollingEnabled;
    /**
     * Null until startPolling, and again after a stopPolling that found the thread alive; a new
     * thread is created on each start made while polling is disabled.
     */
    private EPoller                 poller;
    
    EStmPolling(EStmHit stmHit, ETagCtrl.EHitManager hitManager)
    {
        EParamChecker.checkPointer(stmHit, "Streaming hit");
        EParamChecker.checkPointer(hitManager, "Hit manager");
        
        this.stmHit = stmHit;
        this.hitManager = hitManager;
        pollingEnabled = false;
        poller = null;
    }
    
    final synchronized EStmHit getStmHit() { return stmHit; }
    final synchronized void setStmHit(EStmHit stmHit) throws NullPointerException 
    {
        EParamChecker.checkPointer(stmHit, "Streaming hit");
        
        this.stmHit = stmHit;
    }
    
    final synchronized boolean getPollingEnabled() { return pollingEnabled; }
    final synchronized void setPollingEnabled(boolean pollingEnabled) { this.pollingEnabled = pollingEnabled; }
    
    final synchronized void startPolling()
    {
        // Guarded by the flag, so a second call while polling is enabled starts no second thread.
        if (!getPollingEnabled())
        {
            setPollingEnabled(true);
            
            poller = new EPoller();
            poller.start();
        }
    }
    
    final synchronized void stopPolling()
    {
        // Clearing the flag first means a thread that misses the interrupt still stops at its next
        // wake-up, when poll finds polling disabled.
        setPollingEnabled(false);
        
        if (poller != null && poller.isAlive())
        {
            poller.interrupt();
            poller = null;
        }
    }

    // CLASS EPoller
    //
    // Classe used to make polling
    private final class EPoller extends Thread
    {
        public final void run()
        {
            // Cumulative send times are 10, 20, 40 and 60 seconds, then 120, 180 and so on, until
            // poll returns false.
            if (!poll(10000)) return;
            if (!poll(10000)) return;
            if (!poll(20000)) return;
            if (!poll(20000)) return;
            
            while (poll(60000)) { }
        }
        
        private final boolean poll(int delay)
        {
            // The sleep happens outside the lock, so start, stop and setStmHit are not blocked
            // while the thread waits.
            try { Thread.sleep(delay); }
            // Returns false if interrupted
            catch (InterruptedException exc) { return false; }
            
            synchronized (EStmPolling.this)
            {
                if (getPollingEnabled())
                {
                    EStmHit polledHit = getStmHit();
                    // The hit's tag data must be an EStmTagData, or the cast throws in this
                    // thread.
                    EStmTagData stmTagData = (EStmTagData)polledHit.getTagData();
                    
                    stmTagData.setHitRank(stmTagData.getHitRank() + 1);
                    
                    // The tagging can use its own counter
                    if (stmTagData.getStmPositionCB() != null)
                        stmTagData.setVideoCurrentPosition(stmTagData.getStmPositionCB().getPosition());
                    
                    hitManager.sendHit(polledHit);
                    return true;
                }
                else return false;
            }
        }
    }
}
