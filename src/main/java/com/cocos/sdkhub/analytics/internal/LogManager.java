/*
 * Buffers analytics events in memory, moves them into SQLite and uploads them in the background,
 * while counting online seconds. addEvent appends an event's JSON to a queue and schedules a
 * check; the scheduled worker thread also checks every 5 seconds, flushing the queue into the
 * database and, if records exist, submitting one upload batch at a time to a second executor that
 * posts records and deletes them by outcome. A 1-second heartbeat on the same worker adds one to
 * playTime and persists it while the app is resumed and beating is enabled. destroy flushes the
 * queue and saves playTime.
 */
package com.cocos.sdkhub.analytics.internal;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.event.BaseEvent;
import com.cocos.sdkhub.analytics.protocol.MyMessage;
import com.cocos.sdkhub.analytics.utils.CALog;
import com.cocos.sdkhub.analytics.utils.CommonUtil;
import com.cocos.sdkhub.analytics.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;

public class LogManager {
    private final static long CHECK_UPLOAD_IN_SECONDS = 5;
    private final static long HEARTBEAT_IN_SECONDS = 1;
    /**
     * Guards mEventQueue, shared between callers of addEvent and the worker that drains it.
     */
    private final static Object sCheckThreadLock = new Object();
    /**
     * Serialises upload checks and guards sendCount and the play-time read.
     */
    private final static Object slogThreadLock = new Object();

    private ScheduledExecutorService mWorker = null;
    private ExecutorService mExecutor = null;
    /**
     * Last submitted upload batch; a new one is submitted only after it is done, so at most one
     * batch posts at a time.
     */
    private Future<?> mProcessorFuture = null;
    private JSONArray mEventQueue = new JSONArray();

    /**
     * Volatile because pause, resume and enableHeartBeat run on other threads than the worker that
     * reads these flags.
     */
    private volatile boolean isActive = false; //pause or resume
    private volatile boolean enableBeat = false; //user login and logout
    /**
     * Counted in heartbeats of about one second; getPlayTime returns the copy persisted in the
     * database, not this counter.
     */
    private final AtomicLong playTime = new AtomicLong(); // online duration
    /**
     * Number of successful posts, changed only under slogThreadLock.
     */
    private long sendCount = 0;

    /**
     * One scheduled thread runs both periodic tasks (first runs after 5 s and 1 s, then that long
     * after each run ends) and queued work; the second thread does the network posts so they do
     * not stall the heartbeat.
     */
    public LogManager() {
        mWorker = Executors.newSingleThreadScheduledExecutor();
        mWorker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (slogThreadLock) {
                    checkAndUploadLog();
                }
            }
        }, CHECK_UPLOAD_IN_SECONDS, CHECK_UPLOAD_IN_SECONDS, TimeUnit.SECONDS);
        mWorker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendHeartBeatEvent();
            }
        }, HEARTBEAT_IN_SECONDS, HEARTBEAT_IN_SECONDS, TimeUnit.SECONDS);

        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the worker under slogThreadLock; returns early until CAAgent is initialised or while
     * the database cannot be opened, and flushes the queue first so new events are counted and
     * uploaded in the same pass.
     */
    private void checkAndUploadLog() {
        if (!CAAgent.isInited()) {
            return;
        }

        if (!SQLiteUtil.isDataBaseOpen()) {
            SQLiteUtil.openDataBase();
        }

        if (!SQLiteUtil.isDataBaseOpen()) {
            return;
        }

        moveQueueToDataBase();

        long iRet = SQLiteUtil.queryRecordsCount();
        if (iRet <= 0) {
            return;
        }

        // While the previous batch is still running, this pass only stores the queue; its records
        // are picked up by a later check.
        if (mProcessorFuture == null || mProcessorFuture.isDone()) {
            mProcessorFuture = mExecutor.submit(() -> {
                if (!SQLiteUtil.isDataBaseOpen()) {
                    return;
                }

                long nCount = SQLiteUtil.queryRecordsCount();
                if (nCount == 0) {
                    return;
                }

                if (!CommonUtil.isNetworkAvailable(CAAgent.sharedInstance().getContext())) {
                    // Max limit exceeded then clean cached data in SQLite.
                    SQLiteUtil.delRecordsByMax(100);
                    return;
                }

                // At most 10 records per batch, sent in ascending row-ID order; e.g. 25 stored
                // records need three batches if all succeed.
                HashMap<Integer, String> mapPosts = SQLiteUtil.queryRecordsByCount(10);
                if (mapPosts.size() <= 0) {
                    return;
                }

                List<Integer> iKeys = new ArrayList<>(mapPosts.keySet());
                Collections.sort(iKeys);

                for (int i = 0; i < iKeys.size(); i++) {
                    Integer rowID = iKeys.get(i);
                    String postContent = mapPosts.get(rowID);

                    boolean bShouldDel = false;
                    MyMessage respMessage = NetworkUtil.post(postContent);
                    // A null response keeps the record for a retry; success deletes it and counts
                    // it.
                    if (respMessage == null) {
                        bShouldDel = false;
                    } else {
                        if (!respMessage.isSuccess()) {
                            CALog.i("send log failed!");
                            // if validate error then should delete this log.
                            bShouldDel = !respMessage.isValid();
                        } else {
                            synchronized (slogThreadLock) {
                                sendCount++;
                            }
                            CALog.i("send log succeeded!");
                            bShouldDel = true;
                        }
                    }

                    if (bShouldDel) {
                        SQLiteUtil.delRecordByID(rowID);
                    }
                }
                // Applied after every batch too, not only when offline.
                SQLiteUtil.delRecordsByMax(100);
            });
        }
    }

    /**
     * Called on the worker under slogThreadLock and from destroy; each queued JSON becomes a
     * userEvent row, then the queue is replaced by an empty array, including entries skipped
     * because the database was closed.
     */
    private void moveQueueToDataBase() {
        if (mEventQueue != null) {
            synchronized (sCheckThreadLock) {
                for (int z = 0; z < mEventQueue.length(); z++) {
                    try {
                        addRecordToDataBase("userEvent", mEventQueue.get(z).toString());
                    } catch (JSONException e) {
                        CALog.e(e);
                    }
                }
                mEventQueue = new JSONArray();
            }
        }
    }

    /**
     * Writes the in-memory counter as the stored playTime; called only by destroy.
     */
    private void safePlayTime() {
        if (!SQLiteUtil.isDataBaseOpen()) {
            return;
        }
        SQLiteUtil.updateInfoToTable("playTime", String.valueOf(playTime.get()));
    }

    /**
     * Each tick queues the increment as a separate task on the worker; nothing is counted while
     * paused, with the beat off or with the database closed, e.g. 90 resumed ticks with the beat
     * on store playTime 90.
     */
    private void sendHeartBeatEvent() {
        if (!isActive || !enableBeat) {
            return;
        }
        synchronized (slogThreadLock) {
            mWorker.execute(() -> {
                if (!SQLiteUtil.isDataBaseOpen()) {
                    return;
                }
                playTime.incrementAndGet();
                SQLiteUtil.updateInfoToTable("playTime", String.valueOf(playTime.get()));
            });
        }
    }

    /**
     * Both enabling and disabling reset the in-memory counter; the stored value changes only at
     * the next heartbeat or at destroy.
     */
    public void enableHeartBeat(boolean _enableBeat) {
        enableBeat = _enableBeat;
        // Reset timer
        playTime.set(0);
    }

    /**
     * Opens the database if needed; returns 0 when it cannot be opened or nothing is stored yet.
     */
    public int getPlayTime() {
        synchronized (slogThreadLock) {
            if (!SQLiteUtil.isDataBaseOpen()) {
                SQLiteUtil.openDataBase();
            }

            if (!SQLiteUtil.isDataBaseOpen()) {
                return 0;
            }

            String ret = SQLiteUtil.queryInfoFromTable("playTime");
            if (ret == null) {
                return 0;
            } else {
                return Integer.parseInt(ret);
            }
        }
    }

    public long getSendCount() {
        synchronized (slogThreadLock) {
            return sendCount;
        }
    }

    public void destroy() {
        CALog.i("destroy...");
        // Opened here too, so the flush and the save work before the first check opened it.
        if (!SQLiteUtil.isDataBaseOpen()) {
            SQLiteUtil.openDataBase();
        }
        moveQueueToDataBase();
        safePlayTime();
    }

    public void pause() {
        isActive = false;
    }

    public void resume() {
        isActive = true;
    }

    /**
     * Synchronized on this instance; passes what and the UTF-8 bytes of line to
     * insertOneRecordToTable.
     */
    private synchronized void addRecordToDataBase(String what, String line) {
        if (!SQLiteUtil.isDataBaseOpen()) {
            CALog.e("addRecordToDataBase, database init failed!");
            return;
        }

        byte[] tmpData = stringToByteArray(line);
        SQLiteUtil.insertOneRecordToTable(what, tmpData);
    }

    /**
     * Converts the event to JSON at once on the caller's thread, so time fields reflect the moment
     * of the call, then queues an extra check so the event is stored and sent without waiting for
     * the 5-second cycle.
     */
    public void addEvent(BaseEvent _event) {
        if (mEventQueue != null) {
            synchronized (sCheckThreadLock) {
                mEventQueue.put(_event.getEventJSON());
                mWorker.execute(() -> {
                    synchronized (slogThreadLock) {
                        checkAndUploadLog();
                    }
                });
            }
        }
    }

    /**
     * Returns null for a null value.
     */
    private static byte[] stringToByteArray(String value) {
        if (value != null) {
            try {
                return value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return null;
    }
}
