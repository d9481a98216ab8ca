package mme.mobile.tag;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

final class ETagCtrl {

    /**
     * INSTANCE is declared before the static hitManager field, and the constructor assigns that
     * field during class initialisation. hitManager has no initializer of its own, so it keeps
     * that value; giving it one such as "= null" would overwrite the started manager.
     */
    private static final ETagCtrl INSTANCE = new ETagCtrl();
    private boolean mustStartHitManager;
    private boolean logEnabled;
    private boolean newVideo;

    private static final String BASE_TAG_VERSION = "3.9";

    /**
     * Builds and starts the first hit manager thread when the class is loaded, so hits can be
     * queued right after getInstance().
     */
    private ETagCtrl() {
        hitManager = new EHitManager();
        hitManager.start();
        mustStartHitManager = false;
        logEnabled = false;
        newVideo = false;
    }

    class EHitManager extends Thread {

        private static final int IDLE_TIMEOUT = 1000;
        private static final int RETRY_TIMEOUT = 1000;
        private static final int MAX_PENDING_HITS = 20;
        private static final int BASIC_ACCOUNT_HT_SIZE = 5;
        private static final int BASIC_POLLING_HT_SIZE = 5;
        private static final String STR_NOT_FOUND = "Not Found";
        private static final String STR_ACCESS = "access";
        private static final String STR_HOST = "host";
        private static final String STR_FULL_RIGHTS = "full";
        private static final String STR_RESTRICTED_RIGHTS = "restricted";
        private static final String AUTH_SERVER_URL = "http://auth.tagservice.example/";
        private static final String STR_DEFAULT_HOST = "http://prof.tagservice.example/m/web/";
        private boolean firstHitSent = false;

        /**
         * Hashtable containing accounts associated with the serials
         * Accounts are wrapper classes so that we avoid a request to the authorization
         * server every time
         */
        private final Hashtable<String, EAccount> accountHt = new Hashtable<String, EAccount>(
                BASIC_ACCOUNT_HT_SIZE);

        /**
         * Vector of all pending hits which are inserted in the hit queue
         */
        private Vector<EHit> pendingHits = new Vector<EHit>(MAX_PENDING_HITS);

        /**
         * Hashtable which contains references to VideoID as keys and to stm polling threads as values
         */
        private final Hashtable<String, EStmPolling> stmPollingHt = new Hashtable<String, EStmPolling>(
                BASIC_POLLING_HT_SIZE);

        EHitManager() {
            // Every manager, including each restarted one, creates its own Timer that runs
            // EHitLimitation at once and then every 1000 ms.
            new Timer().schedule(new EHitLimitation(), 0, 1000);
        }

        /**
         * Returns the vector containing the hits.
         * @return the vector containing the hits.
         */
        public Vector<EHit> getPendingHits() {
            // Returns the live vector rather than a copy, so callers change the real queue.
            return pendingHits;
        }

        /**
         * Sets the vector containing the hits.
         * @param pendingHits The vector containing the hits.
         */
        public void setPendingHits(Vector<EHit> pendingHits) {
            this.pendingHits = pendingHits;
        }

        public synchronized boolean getFirstHitSent() {
            return firstHitSent;
        }

        /**
         * Uses the same lock that run() holds while a hit is managed, so this call waits until any
         * ongoing send and its retries finish.
         */
        public synchronized void setFirstHitSent(boolean firstHitSent) {
            this.firstHitSent = firstHitSent;
        }

        /**
         * Main thread execution method: every idle period, takes the first pending hit (if no hit
         * is currently marked as sent) and manages it.
         */
        @Override
        public void run() {
            EHit hit = null;
            while (true) {
                hit = null;
                synchronized (this) {
                    // At most one hit is taken per pass, and only while firstHitSent is false.
                    // Taking one sets it to true, so later hits wait in the queue until
                    // setFirstHitSent(false) is called.
                    if (pendingHits != null && !pendingHits.isEmpty() && !firstHitSent) {
                        hit = pendingHits.elementAt(0);
                        pendingHits.removeElementAt(0);
                        firstHitSent = true;
                    }
                    if (hit != null) {
                        // manageHit runs inside the lock on this manager, so the network retries
                        // in retrieveRights and sendHit also happen under it.
                        manageHit(hit);
                    }
                }
                try {
                    // The pause between passes means at most one hit is dequeued per second.
                    Thread.sleep(IDLE_TIMEOUT);
                } catch (InterruptedException e) {
                    /**
                     * The hit manager has been interrupted: it will be started again
                     * when a new hit is added
                     */
                    setMustStartHitManager(true);
                    // Ending the loop ends the thread. The outer mustStartHitManager flag tells
                    // the next sendHit or addPendingsHit call to start a new manager.
                    break;
                }
            }
        }

        /**
         * Adds a hit to the pending hits.
         * If the capacity is reached, the hit in the last slot is dropped to make room.
         * @param hit is the hit to be sent to the server
         * @throws NullPointerException if hit is null
         */
        final void addPendingHit(EHit hit) throws NullPointerException {
            EParamChecker.checkPointer(hit, "Hit");
            // Locks the vector so the size check, the drop and the append happen as one step for
            // concurrent adders.
            synchronized (pendingHits) {
                if (pendingHits.size() >= MAX_PENDING_HITS) {
                    // When the queue is full, the newest queued hit (index 19) is dropped and the
                    // new one appended. The size stays at 20 and the oldest 19 are kept in order.
                    pendingHits.removeElementAt(MAX_PENDING_HITS - 1);
                }
                pendingHits.addElement(hit);
            }
        }

        /**
         * Manages a hit by checking the sending account and its rights.
         * The account rights are retrieved first if they are not known yet. Then:
         * - Full rights: content hits are sent; stm hits are sent and their polling is started or stopped
         * depending on the video state; new video info hits reset the account's video id.
         * - Restricted rights: only one hit may be sent, the others are logged.
         * - No rights: the hit is logged only.
         * - Undefined rights (unexpected server response): the hit is logged only.
         *
         * @param hit is the hit which is sent to the server
         * @throws NullPointerException if hit is NULL
         */
        public final void manageHit(EHit hit) throws NullPointerException {
            EParamChecker.checkPointer(hit, "Hit");
            EAccount account;

            String serial = hit.getTagData().getSerial();
            account = accountHt.get(serial);

            if (account == null) {
                // Blocks until the authorization server answers, then stores an account for this
                // serial, so the second lookup finds it.
                retrieveRights(hit);
                account = accountHt.get(serial);
            }

            switch (account.getRights().getValue()) {
            /*
             * Full rights: hits to be sent
             */
            case ERights._FULL:
                hit.getTagData().setHost(account.getHost());
                if (hit instanceof ECntHit) {
                    sendHit(hit);
                } else {
                    if (hit instanceof EStmHit) {

                        EStmTagData stmTagData = ((EStmTagData) hit.getTagData());
                        // The video id always comes from the account and replaces whatever the tag
                        // data held.
                        stmTagData.setVideoID(account.getCmsVi());

                        String videoId = stmTagData.getVideoID();
                        EStmPolling polling = stmPollingHt.get(videoId);
                        // By default, we look at the hit rank from the new hit
                        int pollingHitRank = stmTagData.getHitRank();
                        if (polling == null) {
                            // New polling
                            polling = new EStmPolling((EStmHit) hit, this);
                            stmPollingHt.put(videoId, polling);
                        } else {
                            // An existing polling carries the last rank sent for this video, so
                            // ranks continue from it. For example, a last polling rank of 4 means
                            // this hit goes out with rank 5.
                            pollingHitRank = ((EStmTagData) polling.getStmHit().getTagData()).getHitRank();
                        }

                        EVideoState currentState = stmTagData.getVideoCurrentState();

                        // Nothing to do if the current state has already been sent
                        if (stmTagData.getVideoLastState() == currentState) {
                            // A repeated state sends nothing and leaves the rank unchanged.
                            return;
                        }

                        // && binds tighter than ||, so STOPPED and MEDIA_ENDED always stop
                        // polling, while CLOSED stops it only when polling is enabled.
                        if (currentState == EVideoState.STOPPED || currentState == EVideoState.MEDIA_ENDED
                                || currentState == EVideoState.CLOSED && polling.getPollingEnabled()) {
                            polling.stopPolling();
                        }

                        // Rank, old position, send and stored polling hit change together under
                        // the polling object's lock.
                        synchronized (polling) {
                            // Change hit rank. We use polling hit rank, i.e the last hit rank
                            ++pollingHitRank;
                            stmTagData.setHitRank(pollingHitRank);

                            // Change old position of the media
                            if (stmTagData.getHitMode() != EHitMode.POLLING) {
                                // Only hits that did not come from polling take their old position
                                // from the previous polled hit.
                                stmTagData.majOldPosition((EStmTagData) polling.getStmHit().getTagData());
                            }

                            sendHit(hit);

                            // The sent hit becomes the polling template in POLLING mode, so the
                            // next rank and position are based on it.
                            stmTagData.setHitMode(EHitMode.POLLING);
                            polling.setStmHit((EStmHit) hit);

                            if (currentState != EVideoState.STOPPED && currentState != EVideoState.MEDIA_ENDED
                                    && currentState != EVideoState.CLOSED && !polling.getPollingEnabled()) {
                                // Polling starts only for live states and only once, while it is
                                // not already enabled.
                                polling.startPolling();
                            }

                            if (currentState == EVideoState.CLOSED) {
                                // After CLOSED the entry is removed, so a later hit with this
                                // video id creates a new polling whose ranks start from that hit.
                                stmPollingHt.remove(videoId);
                            }
                        }
                    } else {
                        if (hit instanceof EInfoHit) {
                            if (((EInfoHit) hit).isNewVideo()) {
                                // Resetting videoID of account in order to have a new one
                                account.setCmsVi("");
                                retrieveRights(hit);
                                account = accountHt.get(serial);
                                // Clears the outer newVideo flag from the manager thread. Until
                                // then, every notifyEvent call queues another info hit.
                                newVideo = false;
                            }
                        }

                    }

                }
                break;
            /*
             * Restricted rights: only one hit can be sent
             */
            case ERights._RESTRICTED:

                switch (account.getSendPolicy().getValue()) {
                /*
                 * Sending is forbidden: the hit is logged only.
                 */
                case ESendPolicy._FORBIDDEN:
                    logHit(EError.RESTRICTED_RIGHTS, hit);
                    break;
                /*
                 * Sending is allowed: the hit is sent with the host given
                 * by the account info.
                 */
                case ESendPolicy._ALLOWED:
                    if (hit instanceof EStmHit) {
                        EStmTagData stmTagData = (EStmTagData) hit.getTagData();
                        // Restricted stm hits have no polling, so the rank only goes up from the
                        // hit's own value.
                        stmTagData.setHitRank(stmTagData.getHitRank() + 1);
                    }
                    hit.getTagData().setHost(account.getHost());
                    // sendHit switches a restricted account to FORBIDDEN afterwards, so later hits
                    // fall into the logging case above.
                    sendHit(hit);
                    break;
                default:
                    break;
                }
                break;
            /*
             * Hits to be logged only (the server does not know this account)
             */
            case ERights._NONE:

                logHit(EError.NO_RIGHTS, hit);

                break;
            /*
             * Hits to be logged only (unexpected authorization server response)
             */
            case ERights._UNDEFINED:

                logHit(EError.ESTAT_SERVER, hit);

                break;
            default:
                break;
            }
        }

        /**
         * Retrieves the rights of an account concerning this particular hit.
         * We need to send a request to the authorization server in order to retrieve the account rights datas.
         * The request is retried until the server answers.
         *
         * @param hit corresponding hit to be checked
         * @throws NullPointerException if hit is NULL
         */
        public final void retrieveRights(EHit hit) throws NullPointerException {
            EParamChecker.checkPointer(hit, "Hit");

            String serial = hit.getTagData().getSerial();

            ESendPolicy accountSendPolicy = ESendPolicy.FORBIDDEN;
            ERights accountAccess = ERights.NONE;
            EError accountError = EError.NETWORK_FAILURE;
            String estatStringHost = STR_DEFAULT_HOST;

            // We retrieve the access rights for the given account
            String response;
            String accountUrl = AUTH_SERVER_URL + serial;

            String accountAccessStr = "";

            // Only a null or empty response is retried. "Not Found" and any other body end the
            // loop.
            while (accountError == EError.NETWORK_FAILURE) {

                response = hit.getHttpSender().send(accountUrl, true);

                if (response != null && !response.equals("")) {
                    // If the account was not found, this means we do not have the right to send any hit
                    if (response.equals(STR_NOT_FOUND)) {
                        accountError = EError.NO_RIGHTS;
                        accountAccess = ERights.NONE;
                        break;
                    }

                    // We parse the datas returned by the server
                    Vector param = ETokenizer.tokenizeParameters(response, '|', '=');

                    // Each element is a key/value pair. Unknown keys are ignored, and a repeated
                    // key keeps its last value; for example "access=restricted|host=h" gives
                    // RESTRICTED with host h.
                    for (int i = 0; i < param.size(); i++) {
                        String[] pair = (String[]) param.elementAt(i);
                        if (pair[0].equals(STR_ACCESS)) {
                            accountAccessStr = pair[1];

                        } else {
                            if (pair[0].equals(STR_HOST)) {
                                estatStringHost = pair[1];
                            }
                        }
                    }

                    // We parse the returned String in order to set the rights which have been returned
                    if (accountAccessStr.equals(STR_FULL_RIGHTS)) {
                        // Full rights
                        accountAccess = ERights.FULL;
                        accountError = EError.NONE;
                    } else {
                        if (accountAccessStr.equals(STR_RESTRICTED_RIGHTS)) {
                            // Restricted rights
                            accountAccess = ERights.RESTRICTED;
                            accountError = EError.NONE;

                        } else {
                            // Unexpected response
                            accountAccess = ERights.UNDEFINED;
                            accountError = EError.ESTAT_SERVER;
                        }
                    }
                }

                // No usable response from the server
                if (accountError == EError.NETWORK_FAILURE) {
                    // We sleep some time before trying to reconnect
                    try {
                        // An interrupt only shortens this wait and sets the restart flag; the
                        // retry loop keeps going.
                        Thread.sleep(RETRY_TIMEOUT);
                    } catch (InterruptedException e) {
                        /**
                        * The hit manager has been interrupted: it will be started again
                        * when a new hit is added
                        */
                        setMustStartHitManager(true);
                    }
                }

            }

            // Sending is allowed only for full or restricted access. NO_RIGHTS and ESTAT_SERVER
            // keep FORBIDDEN.
            accountSendPolicy = accountError == EError.NONE ? ESendPolicy.ALLOWED : accountSendPolicy;

            // Retrieves the visitor id of the tag
            String accountCurrentVisId = "";
            // The id starts empty, so every rights lookup generates a new visitor id.
            if (accountCurrentVisId.equals("")) {
                accountCurrentVisId = EStmTagData.generateID();
            }

            EAccount currentAccount = new EAccount(serial, estatStringHost, accountAccess, accountSendPolicy,
                    accountCurrentVisId);

            // Replaces any account already stored for this serial, which also resets a restricted
            // account's send policy.
            accountHt.put(serial, currentAccount);
        }

        /**
         * Takes the hit and send it to the host specified in the tag parameters.
         * We retry sending this hit until we get a response from the distant server.
         * Hit is given by the FIFO stack or the polling thread.
         *
         * @param hit is the hit which is sent to the remote server.
         */
        final void sendHit(EHit hit) throws NullPointerException {
            EParamChecker.checkPointer(hit, "Hit");

            // We send the hit and restart process until we get a successful answer
            String response = null;
            String hitUrl = null;
            // Retries without limit until the sender returns non-null; an empty string counts as
            // an answer.
            while (response == null) {
                // The URL is rebuilt on every attempt from the hit's current state.
                hitUrl = hit.toUrl().toString();
                response = hit.getHttpSender().send(hitUrl, true);
                if (response == null) {
                    // Sleep before retrying to connect
                    try {
                        Thread.sleep(RETRY_TIMEOUT);
                    } catch (InterruptedException e) {
                        /**
                        * The hit manager has been interrupted: it will be started again
                        * when a new hit is added
                        */
                        setMustStartHitManager(true);
                    }
                }
            }

            // Logged as a success only after the server has answered.
            logHit(EError.NONE, hit);

            // Lose some rights in the restricted case
            EAccount account = accountHt.get(hit.getTagData().getSerial());

            // A restricted account may send only one hit; any later hit for it is logged instead.
            if (account.getRights() == ERights.RESTRICTED) {
                account.setSendPolicy(ESendPolicy.FORBIDDEN);
            }

        }

        /**
         * Logs the hit information.
         *
         * @param error result of the hit handling
         * @param hit to be logged
         * @throws NullPointerException if hit or error have not been instantiated
         */
        private final void logHit(EError error, EHit hit) throws NullPointerException {
            EParamChecker.checkPointer(hit, "Hit");
            EParamChecker.checkPointer(error, "Error");
            // logEnabled belongs to the outer controller, so setLogEnabled applies to every
            // manager.
            if (logEnabled) {
                StringBuffer log = new StringBuffer(EHit.LOG_INITIAL_CAPACITY);
                log.append("-------------------------------------------------\n");
                log.append("RESULT").append(" : ");
                if (error == EError.NONE) {
                    log.append(EResult.SUCCESS.toString());
                } else {
                    log.append(EResult.FAILURE.toString());
                }
                log.append("\n").append("ERROR").append(" : ");
                log.append(error.toString()).append("\n");
                // Information about the hit
                log.append(hit.toLog());
                log.append("--------Generation-----------------------------------------");

                // Success is logged at INFO and any error at ERROR.
                hit.getLogger().log(log.toString(), error == EError.NONE ? ELogLevel.INFO : ELogLevel.ERROR);
            }
        }
    }

    /**
     * Hit manager instance, which is used to manage the hits sending.
     * A new instance is created when the previous hit manager thread has been interrupted.
     */
    private static EHitManager hitManager;

    /**
     * Predicate which must be used to know if we must start the hitmanager again.
     *
     * @return must start hit manager boolean
     */
    private final synchronized boolean getMustStartHitManager() {
        return mustStartHitManager;
    }

    private final synchronized void setMustStartHitManager(boolean mustStartHitManager) {
        this.mustStartHitManager = mustStartHitManager;
    }

    /**
     * Instance getter for the tag controller
     * @return the tag controller
     */
    static final ETagCtrl getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the cnt tag data, wraps a copy of it in a hit and adds it to the pending hits.
     *
     * @param tagData of the current application
     * @param deviceDataProvider provider which will create the device data for the current client
     * @param httpSender is the sender which will send hits to the server
     * @param logger which is used in case of error
     * @param window of the current application
     */
    final void sendHit(ECntTagData tagData, EDeviceDataProvider deviceDataProvider, EHttpSender httpSender, ELogger logger, Object window) {

        // Copy a new hit (in order to keep the given in parameters from being
        // altered)
        ECntTagData newTagData = new ECntTagData(tagData.getSerial());
        newTagData.copy(tagData);
        ECntHit hit = new ECntHit(deviceDataProvider.getDeviceData(window), newTagData, httpSender, logger);

        // A manager that was interrupted has ended, so a new thread is built before queueing;
        // otherwise the hit would never be taken.
        if (getMustStartHitManager()) {
            // Will also start hm again when a new hit will be added
            setMustStartHitManager(false);
            // The old instance of the hitmanager is logically destroyed
            // by the garbage collector
            hitManager = new EHitManager();
            hitManager.start();
        }

        // Adds the new pending hit
        hitManager.addPendingHit(hit);
    }

    private void addPendingsHit(EHit hit) {
        if (getMustStartHitManager()) {
            // Will also start hm again when a new hit will be added
            setMustStartHitManager(false);
            // The old instance of the hitmanager is logically destroyed
            // by the garbage collector
            hitManager = new EHitManager();
            hitManager.start();
        }

        // Adds the new pending hit
        hitManager.addPendingHit(hit);
    }

    final void notifyEvent(EStmTagData tagData, EVideoState videoState, EStmPositionCallback callback, EDeviceDataProvider deviceDataProvider, EHttpSender httpSender, ELogger logger, Object window) throws NullPointerException, IllegalStateException {
        // Once a CLOSED state has been stored on the caller's tag data, every later event for that
        // stream is refused.
        if (tagData.getVideoCurrentState() == EVideoState.CLOSED) {
            throw new IllegalStateException("Stream is closed.");
        }
        // This changes the caller's own tag data, which the check above relies on for later calls.
        tagData.setVideoCurrentState(videoState);
        // The queued hits get a copy, so later changes by the caller do not alter them. The info
        // hit and the stm hit share this copy.
        EStmTagData etagData = new EStmTagData(tagData.getSerial());
        etagData.copy(tagData);
        etagData.setStmPositionCB(callback);
        // The info hit is queued before the stm hit, so the account is reset before that stm hit
        // is handled.
        if (this.newVideo) {
            EInfoHit eInfoHit = new EInfoHit(deviceDataProvider.getDeviceData(window), etagData, httpSender, logger);
            eInfoHit.ActiveNewVideo();
            addPendingsHit(eInfoHit);
        }
        addPendingsHit(new EStmHit(deviceDataProvider.getDeviceData(window), etagData, httpSender, logger));

    }

    /**
     * Setter for logEnabled field.
     * @param isLogEnabled the isLogEnabled to set
     */
    final void setLogEnabled(boolean isLogEnabled) {
        this.logEnabled = isLogEnabled;
    }

    final void newVideo() {
        this.newVideo = true;
    }

    static String getBaseTagVersion() {
        return BASE_TAG_VERSION;
    }

    EHitManager getHitmanager() {
        return hitManager;
    }
}
