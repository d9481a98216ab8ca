/*
 * Fetches ads for one ad space and reports each outcome to the registered AdSpaceActionHandler.
 * AdUrlHelper builds the request URL, HttpManager posts it, and the response is parsed into an
 * AdInfo. PrefetchAdTask and RunAdTask are started as AsyncTasks that share one AdTaskContext.
 * requestAd fetches and parses a single response, and processResultData checks a parsed AdInfo and
 * hands a valid one to the given AdTask. When auto update is on, every published outcome schedules
 * a timed runAd through WSTaskScheduler. That timer uses the shown ad's update frequency, or a
 * 60-second fallback after an error or no ad, and pause, resume and cleanUp act on the same
 * scheduler.
 */
package com.bellemex.internal.managers;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.bellemex.AdInfo;
import com.bellemex.AdInfo.AdStatus;
import com.bellemex.AdInfo.AdType;
import com.bellemex.adspace.AdSpaceController;
import com.bellemex.adspace.handlers.AdQueueHandler;
import com.bellemex.adspace.models.PrefetchStatus;
import com.bellemex.exception.BandwidthExceedException;
import com.bellemex.exception.ExceptionTypes;
import com.bellemex.exception.InsufficientPermissionException;
import com.bellemex.exception.NetworkException;
import com.bellemex.exception.NoAdException;
import com.bellemex.exception.WSException;
import com.bellemex.internal.entity.PerfReq;
import com.bellemex.internal.entity.PerfReq.PerformanceStatus;
import com.bellemex.internal.interfaces.AdSpaceActionHandler;
import com.bellemex.internal.managers.tasks.AdTask;
import com.bellemex.internal.managers.tasks.AdTaskContext;
import com.bellemex.internal.managers.tasks.PrefetchAdTask;
import com.bellemex.internal.managers.tasks.RunAdTask;
import com.bellemex.internal.util.IOUtils;
import com.bellemex.internal.util.WSTaskScheduler;
import com.bellemex.internal.util.WSURLEncoder;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;

public final class AdManager {

    private static final String TAG = AdManager.class.getName();
    private AdSpaceActionHandler adSpaceActionController;
    /**
     * These hold the last started prefetch and run tasks so that cleanUp can cancel them; each new
     * prefetchAd or runAd call overwrites the stored handle.
     */
    private AsyncTask prefetchAsyncTask;
    private AsyncTask runAsyncTask;
    
    /**
     * Seconds until the next timed runAd. It starts at the error fallback, onRunAd replaces it
     * with the polled ad's frequency, and publishNoAd and publishErrorRaised set it back to the
     * fallback.
     */
    private long updateFrequency = ERROR_UPDATE_FREQUENCY;
    private static final long ERROR_UPDATE_FREQUENCY = 60;
    /**
     * startAdUpdateTask multiplies by this, so a frequency of 60 becomes a delay of 60000 ms.
     */
    private static final int SECOND_TO_MILLISECOND_CONVERSION_UNIT = 1000;
    /**
     * Minimum gap in milliseconds between two accepted requestAd calls, enforced by
     * checkRequestThreshold.
     */
    private static final long CONCURRENT_REQUEST_THRESHOLD = 250L;
    /**
     * Starting at -1 lets the first check pass, since -1 + 250 = 249 is below any current epoch
     * time in milliseconds.
     */
    private long lastUpdateTime = -1L;
    private HttpManager httpManager;
    private WSTaskScheduler taskScheduler;
    /**
     * Set only when a pause actually reaches the scheduler and cleared on resume; while it is set,
     * startAdUpdate schedules nothing.
     */
    private Boolean isPaused = false;
    private AdSpaceController adSpaceController;
    private AdTaskContext adTaskContext;
    private AdUrlHelper urlHelper;

    /**
     * The task context is created with this manager and the device info before the URL helper,
     * because the helper reads performance data from that context's measurer.
     */
    public AdManager(Context context, AdSpaceController adSpaceController) {
        this.adSpaceController = adSpaceController;

        httpManager = new HttpManager();
    
        adTaskContext = new AdTaskContext(this, context, adSpaceController.getDeviceInfo());
        taskScheduler = new WSTaskScheduler();
        
        urlHelper = new AdUrlHelper(adTaskContext.getPerformanceMeasurer(), 
                adSpaceController.getDeviceInfo(), adSpaceController.getSid());
    }

    /**
     * Applies the new location and empties the ad queue. It also drops the cached base URL and
     * stores the new sid, so the next request rebuilds the base with that sid.
     */
    public void reset(String sid, Location currentLocation) {
        setCurrentUserLocation(currentLocation);

        adSpaceController.getQueueHandler().clearQueue();
        
        urlHelper.clearRequestCache(sid);
    }
    
    /**
     * Returns false, and stores nothing, for a blank or reserved key.
     */
    public boolean setExtraURLParameter(String key, String value) {
        return urlHelper.setExtraURLParameter(key, value);
    }

    public boolean removeExtraURLParameter(String key) {
        return urlHelper.removeExtraURLParameter(key);
    }

    public Map<String, String> getExtraURLParameters() {
        return urlHelper.getExtraURLParameters();
    }

    public void clearExtraURLParameters() {
        urlHelper.clearExtraURLParameters();
    }

    /**
     * Each call starts a new PrefetchAdTask and keeps only the newest handle for cleanUp.
     */
    public void prefetchAd() {
        prefetchAsyncTask = new PrefetchAdTask(adTaskContext).execute();
    }

    public void runAd() {
        runAsyncTask = new RunAdTask(adTaskContext).execute();
    }

    public AdInfo getNextAdInfo() {
        return adSpaceController.getQueueHandler().getNextElement();
    }

    public void disconnectHttpConnection() {
        httpManager.disconnect();
    }

    /**
     * Forwards the flag to the file cache manager's stop indicator.
     */
    public void stopPrefetchCaching(boolean status) {
        adTaskContext.getFileCacheManager().setStopIndicator(status);
    }
    
    /*
     * Publisher Listeners (Delegates from AdSpace)
     */
    public void onRunAd() {

        // Does nothing without a listener or when the queue is empty. Otherwise it removes the
        // head ad, adopts its update frequency for the next timer and shows it. With auto update
        // it also schedules the next run and prefetches a replacement so the queue refills.
        AdQueueHandler queueHandler = adSpaceController.getQueueHandler();
        if (adSpaceActionController != null && !queueHandler.isQueueEmpty()) {
            AdInfo info = queueHandler.poll();
            updateFrequency = info.getUpdateFrequency();
            adSpaceActionController.onRunAd(info);
            
            // Start the timed update if auto update is enabled
            if( adSpaceController.model().getAdBehaviour().isAutoUpdate() ) {
                startAdUpdate();
                prefetchAd();
            } 
        }
    }
 
    private void publishNoAd() {
        // The fallback is set before notifying, so the auto-update retry waits 60 seconds instead
        // of the last ad's frequency.
        updateFrequency = ERROR_UPDATE_FREQUENCY;
        if (adSpaceActionController != null) {
            adSpaceActionController.onNoAd();
        }
        
        // Start the timed update if auto update is enabled
        if( adSpaceController.model().getAdBehaviour().isAutoUpdate() ) {
            startAdUpdate();
        } 
    }
    
    private void publishAdLoading() {
        if (adSpaceActionController != null) {
            adSpaceActionController.onAdLoading();
        }
    }
    
    private void publishAdLoaded(AdType type) {
        if (adSpaceActionController != null) {
            adSpaceActionController.onAdLoaded(type);
        }
    }
    
    public void publishPrefetchAd(PrefetchStatus status) {
        if (adSpaceActionController != null) {
            adSpaceActionController.onPrefetchAd(status);
        }
    }
    
    public void publishErrorRaised(ExceptionTypes exceptionTypes, String error, Exception origin) {
        // Same fallback reset as publishNoAd; the listener receives this manager as the source of
        // the error.
        updateFrequency = ERROR_UPDATE_FREQUENCY;
        if (adSpaceActionController != null) {
            adSpaceActionController.onErrorRaised(this, exceptionTypes, error, origin);
        }
        // Start the timed update if auto update is enabled
        if (adSpaceController.model().getAdBehaviour().isAutoUpdate()) {
            startAdUpdate();
        }
    }

    public void publishErrorRaised(WSException ex) {
        // Reuses the exception's own type and message.
        publishErrorRaised(ex.getExceptionType(), ex.getMessage(), ex);
    }

    public void startAdUpdate() {
        // While paused, no timer is created; resumeAdUpdate restarts the scheduler instead.
        if (!isPaused()) {
            startAdUpdateTask();
        }
    }
    
    private void startAdUpdateTask() {
        
        // Stops the scheduler before scheduling runAd after updateFrequency seconds, e.g. 30
        // seconds becomes 30000 ms.
        stopAdUpdateTask();
        
        RunAdTaskRunner aRunnable = new RunAdTaskRunner();
        taskScheduler.scheduleTask(aRunnable, updateFrequency * SECOND_TO_MILLISECOND_CONVERSION_UNIT);
    }
    
    /**
     * Timer callback that starts a fresh RunAdTask through runAd.
     */
    private class RunAdTaskRunner implements Runnable {

        public RunAdTaskRunner() {
        }

        @Override
        public void run() {
            runAd();
        }
    }

    public void stopAdUpdate() {
        stopAdUpdateTask();
    }
    
    private void stopAdUpdateTask() {
        
        if (taskScheduler != null) {
            taskScheduler.stop();
        }
    }
    
    public void resumeAdUpdate() {
        resumeAdUpdateTask();
    }
    
    /**
     * The flag is cleared before resuming so that later startAdUpdate calls schedule again.
     */
    private void resumeAdUpdateTask() {
        
        if (taskScheduler != null) {
            isPaused = false;
            taskScheduler.resume();
        }
    }
    
    public void pauseAdUpdate() {
        pauseAdUpdateTask();
    }
    
    /**
     * When the scheduler reports no state (null), the pause is deferred by handing it a
     * PauseAdTaskRunner that calls pauseAdUpdate again. Otherwise the flag is set and the
     * scheduler is paused at once.
     */
    private void pauseAdUpdateTask() {
        
        if (taskScheduler != null) {
            // check the RunnableState
            if (taskScheduler.getSchedulerState() == null) {
                taskScheduler.setPendingPauseTask( new PauseAdTaskRunner());
            } else {
                isPaused = true;
                taskScheduler.pause();
            }
        }
    }
    
    /**
     * Pending pause given to the scheduler; it re-enters pauseAdUpdate when the scheduler runs it.
     */
    private class PauseAdTaskRunner implements Runnable {

        public PauseAdTaskRunner() {
        }

        @Override
        public void run() {
            pauseAdUpdate();
        }
    }

    /**
     * Checking the simultaneous requests thresholds. If a new request is
     * allowed then set the {@code lastUpdateTime} to the requestTime.
     * 
     * @return A boolean value of whether a request is allowed at that time.
     */
    private boolean checkRequestThreshold() {

        // Example: with the last accepted call at 1000 ms, a call at 1200 is refused because 1250
        // is not below 1200, while a call at 1251 is accepted and becomes the new lastUpdateTime.
        // A refused call leaves lastUpdateTime unchanged.
        long requestTime = new Date().getTime(); // get system time

        // if lastUpdateTime + THRESHOLD < requestTime
        if (lastUpdateTime + CONCURRENT_REQUEST_THRESHOLD < requestTime) {
            lastUpdateTime = requestTime; // set it to be new requestTime
            return true;
        }
        // else
        return false;
    }
    
    /**
     * Synchronized so that the threshold check and the HTTP exchange run for one caller at a time.
     * It returns the parsed AdInfo, or null after a refused threshold, an empty body (no ad is
     * published) or a failure (an error is published and a status is recorded on
     * performanceRequest). performanceRequest is used only in the catch paths.
     */
    public synchronized AdInfo requestAd(PerfReq performanceRequest) {

        if (!checkRequestThreshold()) {
            // A call that comes too soon is reported as bandwidth exceeded; with auto update, this
            // error also reschedules the timer.
            publishErrorRaised(new BandwidthExceedException());
            return null;
        }
        publishAdLoading();
        
        String responseContent = null;
        try {
            String urlRequest = urlHelper.prepareRequestUrl(adTaskContext.getAdManagerContext());
            // Re-encodes the query part after '?' for the extra RFC 3986 characters.
            urlRequest = encodeRFC3986ExtraCharacters(urlRequest);
            
            byte[] responseContentStream = httpManager.getResponseFromHttpRequestWithPOST(
                                                urlRequest, 
                                                adTaskContext.getDeviceInfo().getDeviceUserAgent());
            // A null body leaves responseContent null, which leads to the no-ad path below.
            if (responseContentStream != null) {
                responseContent = IOUtils.convertByteArraytoString(responseContentStream);
            }
            
            if (responseContent != null) {
                // The AdInfo constructor parses the JSON; a parse failure is caught as
                // JSONException.
                return new AdInfo(responseContent);
            
            } else {
                publishNoAd();
            }

        } catch (JSONException e) {
            publishErrorRaised(ExceptionTypes.JSON_PARSE_ERROR, e.getMessage(), e);
            performanceRequest.setStatus(PerformanceStatus.JSON_PARSE_ERROR);
        
        } catch (NetworkException e) {
            publishErrorRaised(e);
            // Records the HTTP status on the request, e.g. 504 becomes TIMEOUT.
            performanceRequest.setStatus(getPerformanceHttpStatus(e.getStatusCode()));
        
        } catch (Exception e) {
            publishErrorRaised(ExceptionTypes.SDK_ERROR, e.getMessage(), e);
            performanceRequest.setStatus(PerformanceStatus.ERROR);
        }
        
        return null;
    }
    
    /**
     * Routes by status. OK and valid stores the request id, sets the OK status, publishes loaded
     * and then runs the task with the ad. OK but invalid raises an insufficient-permission error,
     * ERROR raises NoAdException with the server's error text, and NO_AD or a null ad publishes no
     * ad. A status other than these three publishes nothing.
     */
    public void processResultData(AdTask task, AdInfo adInfo, PerfReq performanceRequest) {
        try {
            if (adInfo != null) {
                if (adInfo.getStatus() == AdStatus.OK) {

                    if (!IOUtils.isValidAdInfo(adInfo, adTaskContext.getAdManagerContext())) {
                        publishErrorRaised(new InsufficientPermissionException());

                    } else {
                        if (performanceRequest != null) {
                            performanceRequest.setRequestId(adInfo.getRequestId());
                            performanceRequest.setStatus(PerformanceStatus.OK);
                        }
                        publishAdLoaded(adInfo.getType());
                        // Loaded is published before the task receives the ad.
                        task.execute(adInfo);
                    }
                } else if (adInfo.getStatus() == AdStatus.ERROR) {
                    publishErrorRaised(new NoAdException(adInfo.getErrorText()));
                
                } else if (adInfo.getStatus() == AdStatus.NO_AD) {
                    publishNoAd();
                }

            } else {
                publishNoAd();
            }
        } catch (Exception e) {
            // exceptions are swallowed; the request measurement is still stopped below
        } finally {

            // The measurement is stopped on every path, including after an exception.
            if (performanceRequest != null) {
                performanceRequest.stop();
            }
        }

    }

    /**
     * Maps the defined HTTP status code to the PerformanceStatus types. This is
     * a rather rough mapping, not covering 100% of HTTP status code mapping.
     * Here statusCode is the int value of the HTTP error code represented under
     * the {@code PerformanceStatus} enumeration constants.
     * 
     * @param statusCode the HTTP status code
     * @return the matching PerformanceStatus, or ERROR for unmapped codes
     */
    private PerformanceStatus getPerformanceHttpStatus(int statusCode) {
        
        PerformanceStatus status;
        switch (statusCode) {

            case 403:
                status = PerformanceStatus.HTTP_FORBIDDEN;
                break;

            case 501:
                status = PerformanceStatus.HTTP_NOT_IMPLEMENTED;
                break;

            case 502:
                status = PerformanceStatus.HTTP_BAD_GATEWAY;
                break;

            case 504:
                status = PerformanceStatus.TIMEOUT;
                break;

            // Any code without its own case, e.g. 404 or 500, maps to ERROR.
            default:
                status = PerformanceStatus.ERROR;
        }
        return status;

    }

    public boolean isPaused() {
        return this.isPaused;
    }

    public void setCurrentUserLocation(Location currentUserLocation) {
        urlHelper.setCurrentUserLocation(currentUserLocation);
    }

    public void setAdSpaceActionController(AdSpaceActionHandler adSpaceActionController) {
        this.adSpaceActionController = adSpaceActionController;
    }
    
    public AdQueueHandler getAdQueueHandler() {
        return adSpaceController.getQueueHandler();
    }
 
    /**
     * Order: dropping the listener first means no later step reaches the publisher. Then the timer
     * stops, both tasks are cancelled, the queue is emptied and the controller released. Finally,
     * the extras and the cached URL are cleared (with a null sid) and the connection is closed. If
     * a step throws, the remaining steps are skipped.
     */
    public void cleanUp() {
        try {
            adSpaceActionController = null;

            stopAdUpdate();

            // try stoping the asynctasks
            if ((prefetchAsyncTask != null) && (!prefetchAsyncTask.isCancelled())) {
                // cancel(true) allows the task's running thread to be interrupted; a task that is
                // already cancelled is skipped.
                prefetchAsyncTask.cancel(true);
            }

            if ((runAsyncTask != null) && (!runAsyncTask.isCancelled())) {
                runAsyncTask.cancel(true);
            }

            adSpaceController.getQueueHandler().clearQueue();
            adSpaceController = null;

            clearExtraURLParameters();
            
            urlHelper.clearRequestCache(null);

            disconnectHttpConnection();
        }
        catch (Exception e) {
            // do nothing when clean up cant be executed
        }
    }

    private String encodeRFC3986ExtraCharacters(String urlRequest) {
        // Keeps the part before '?' as it is and encodes only the query, e.g. base?a=1 becomes
        // base? followed by the encoded "a=1".
        String[] firstSplit = urlRequest.split("[?]");
        return firstSplit[0] + "?" + WSURLEncoder.encodeRFC3986ExtraCharacters(firstSplit[1]);
    }

    public void setAdSpaceWidthInDIP(int adSpaceWidthInDIP) {
        // Sent as adSpaceWidth on each request from now on.
        urlHelper.setAdSpaceWidthInDIP(adSpaceWidthInDIP); 
    }
}
