/*
 * Buffers timing log entries on a bounded queue, saves them in batches on a background thread, and
 * computes per-notification timing statistics on a second thread. The saving thread polls logQueue
 * and collects entries into a batch that goes to timingLogDAO when it reaches batchSize, when the
 * queue stays empty for two seconds, or when an entry of the type in strings[15] arrives; that
 * entry is then handed to statisticsQueue. The statistics thread takes those entries, loads every
 * log of the entry's event, groups them into one sorted history per top-level notification, turns
 * each history into timeline spans and saves summed durations through notificationTimingDAO. The
 * constructor starts both threads before the DAO setters run, so the DAOs must be set before the
 * first entry is injected. Type names and messages come from a string table built once when the
 * class loads.
 */
package com.mitebex.apex.services.timing;

import com.mitebex.apex.dao.hibernate.TimingLogDAO;
import com.mitebex.apex.dao.jdbc.NotificationTimingDAO;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class TimingLogServiceImpl implements TimingLogService {

    private static final Logger LOGGER = Logger.getLogger(TimingLogServiceImpl.class);


    /**
     * Filled only by inject and drained only by LogSavingThread; its capacity is logQueueSize.
     */
    private final BlockingQueue<TimingLog> logQueue;
    /**
     * Has the same capacity as logQueue but is filled with add, which throws IllegalStateException
     * when full; the saving thread logs that exception and keeps running, so the statistics
     * trigger is lost.
     */
    private final BlockingQueue<TimingLog> statisticsQueue;
    /**
     * A batch is saved as soon as its size reaches this value after an add, so with 1 or less
     * every entry is saved on its own.
     */
    private final int batchSize;
    private final boolean enableTimingLog;

    private TimingLogDAO timingLogDAO;
    private NotificationTimingDAO notificationTimingDAO;

    /**
     * @param logQueueSize maximum log queue size
     * @param batchSize maximum number of log entries to be saved at the same time
     * @param enableTimingLog true if timing logging should actually happen.  If it doesn't then inject() will ignore the injections.
     */
    public TimingLogServiceImpl(int logQueueSize, int batchSize, boolean enableTimingLog) {
        this.batchSize = batchSize;
        this.enableTimingLog = enableTimingLog;
        this.logQueue = new ArrayBlockingQueue<TimingLog>(logQueueSize);
        this.statisticsQueue = new ArrayBlockingQueue<TimingLog>(logQueueSize);
        // Both threads read timingLogDAO and notificationTimingDAO, which are still null here and
        // are only filled by the setters below.
        new LogSavingThread().start();
        new StatisticCalculatingThread().start();
    }

    public void setTimingLogDAO(TimingLogDAO timingLogDAO) {
        this.timingLogDAO = timingLogDAO;
    }

    public void setNotificationTimingDAO(NotificationTimingDAO notificationTimingDAO) {
        this.notificationTimingDAO = notificationTimingDAO;
    }

    @Override
    public void inject(TimingLog log) {
        // When disabled, entries are dropped here, so neither thread ever receives work.
        if(! enableTimingLog) {
            return;
        }
        try {
            // Waits up to 10 ms for space and only then falls back to a blocking put; the debug
            // time measures only the blocking part, so a caller stuck for 250 ms in total logs
            // about 240.
            if(!logQueue.offer(log, 10, TimeUnit.MILLISECONDS)) {
                long start = System.currentTimeMillis();
                logQueue.put(log);
                if (LOGGER.isDebugEnabled()) {
                    long blockedTime = System.currentTimeMillis() - start;
                    LOGGER.debug(strings[19] + blockedTime + strings[18]);
                }
            }
        } catch (InterruptedException e) {
            LOGGER.error(strings[17]);
            // The entry is not queued, and the caller gets an unchecked exception instead of the
            // interrupt.
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the caller's list after saving so the same list can be reused; if saveAll throws, the
     * clear is skipped and the entries are kept for the next flush.
     */
    private void flush(List<TimingLog> batch) {
        timingLogDAO.saveAll(batch);
        batch.clear();
    }

    /**
     * Handles at most one queued entry per call; the saving thread calls it in an endless loop.
     */
    private void processLog(List<TimingLog> logBatch) throws InterruptedException {
        // The two-second timeout makes a quiet queue push out a partial batch instead of holding
        // it indefinitely.
        TimingLog log = logQueue.poll(2, TimeUnit.SECONDS);
        if(log == null) {
            if(logBatch.size() > 0) {
                flush(logBatch);
            }
            return;
        }
        // The trigger entry is not added to the batch; the pending entries are passed to saveAll
        // before the trigger reaches the statistics thread, which then queries the event's logs.
        if(log.getType().equals(strings[15])) {
            flush(logBatch);
            statisticsQueue.add(log);
            return;
        }
        logBatch.add(log);

        // With batchSize 50, the 50th added entry saves all 50 and empties the list.
        if(logBatch.size() >= batchSize) {
            flush(logBatch);
        }
    }

    /**
     * Recomputes statistics for every top-level notification of the event each time a trigger
     * arrives for it.
     */
    private void calculateStats(Event event) {
        List<TimingLog> relatedLogs = timingLogDAO.findAllForEvent(event);
        Map<Long, List<TimelineItem>> timelines = convertToTimeline(assembleHistories(relatedLogs));
        for(Map.Entry<Long, List<TimelineItem>> entry : timelines.entrySet()) {
            // saveAggregate reads the first and last item, so empty timelines are skipped here.
            if(entry.getValue() != null && entry.getValue().size() > 0) {
                saveAggregate(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Expects items in time order; totalTime runs from the first start to the last end, so items
     * spanning 1000–1200 and 1500–1900 give 900.
     */
    private void saveAggregate(Long notificationId, List<TimelineItem> items) {
        TimelineItem first = items.get(0);
        TimelineItem last = items.get(items.size()-1);
        long totalTime = last.end.getTime() - first.start.getTime();
        long receiveTime = 0l;
        long decodeTime = 0l;
        long totalProcessing = 0l;
        long bulkProcessingAvailable = 0l;
        long bulkProcessingInvoked = 0l;
        long bulkProcessingComplete = 0l;
        long responseTime = 0l;
        long enqueueTime = 0l;
        long waitTime = 0l;
        long overlap = 0l;
        long bulkProcessingPartialRetursn = 0l;
        Long nodeId = null;
        Long bpEndNodeId = null;

        Date bulkProcessingStartTime = null;
        Date bulkProcessingEndTime = null;
        Date availableTime = null;
        boolean incrementalMode = false;

        TimelineItem lastItem = null;

        // Each description selects exactly one bucket; an unknown description throws, which aborts
        // calculateStats for the remaining notifications of the event.
        for(TimelineItem item : items) {
            long duration = item.end.getTime() - item.start.getTime();

            // Assigned rather than added, so only the last item of this type counts.
            if(strings[3].equals(item.description)) {
                receiveTime = duration;
            } else if(strings[12].equals(item.description)) {
                // Items of type strings[12] also supply the nodeId that saveStatistics requires.
                decodeTime += duration;
                nodeId = item.nodeId;
            } else if(strings[7].equals(item.description)) {
                decodeTime += duration;
            } else if(strings[5].equals(item.description)) {
                responseTime += duration;
            } else if(strings[11].equals(item.description)) {
                enqueueTime += duration;
            } else if(strings[6].equals(item.description)) {
                waitTime += duration;
            } else if(strings[9].equals(item.description)) {
                // The window of this item is kept so that later strings[1] items can subtract
                // their overlap with it.
                bulkProcessingInvoked += duration;
                bulkProcessingStartTime = item.start;
                bulkProcessingEndTime = item.end;
            } else if(strings[14].equals(item.description)) {
                // Starts the interval that the strings[10] item closes: bulkProcessingAvailable is
                // that item's end minus this start.
                availableTime = item.start;
            } else if(strings[10].equals(item.description)) {
                bulkProcessingComplete = duration;
                bulkProcessingAvailable = item.end.getTime() - availableTime.getTime();
                bpEndNodeId = item.nodeId;
            } else if(strings[1].equals(item.description)) {
                // the part of this item that overlaps the bulk processing window is
                // taken back out of the already counted bulkProcessingInvoked time

                totalProcessing += duration;
                // Once set, it stays set for the rest of the loop, so later negative gaps no
                // longer add to bulkProcessingPartialRetursn.
                incrementalMode = true;
                // Intersects the two windows: bulk window 100–300 and item 250–400 give 250–300,
                // so 50 ms is subtracted; an item at 0–50 gives start 100 after end 50 and
                // subtracts nothing.
                if(bulkProcessingStartTime != null) {
                    Date bpStart = last(bulkProcessingStartTime, item.start);
                    Date bpEnd =  first(bulkProcessingEndTime, item.end);

                    if(bpStart.before(bpEnd)) {
                        bulkProcessingInvoked -= (bpEnd.getTime() - bpStart.getTime());
                    }
                }
            } else {
                throw new IllegalArgumentException(strings[4] + item.description);
            }
            // Gap between this item's start and the previous item's end; the first item has none.
            // Positive gaps add to overlap; with previous end 500 and start 480 the gap is -20,
            // adding 20 to bulkProcessingPartialRetursn.
            long queueTime = (lastItem == null ? 0 : item.start.getTime() - lastItem.end.getTime());
            if(queueTime > 0) {
                overlap += queueTime;
            }
            if(queueTime < 0 && ! incrementalMode) {
                bulkProcessingPartialRetursn -= queueTime;
            }
            lastItem = item;
        }
        // Without all three ids nothing is saved for this notification; the warning names the
        // missing values.
        if(notificationId == null || nodeId == null || bpEndNodeId == null) {
            LOGGER.warn(strings[8] + notificationId + strings[2] + nodeId + strings[13] + bpEndNodeId);
            return;
        }

        notificationTimingDAO.saveStatistics(notificationId, nodeId, bpEndNodeId, totalTime,
                            totalProcessing, receiveTime, decodeTime, enqueueTime, waitTime, responseTime, bulkProcessingInvoked, bulkProcessingAvailable, bulkProcessingComplete, overlap, bulkProcessingPartialRetursn);

    }

    /**
     * Returns the earlier date, ignoring a null argument; null only when both are null.
     */
    private Date first(Date dt1, Date dt2) {
        if (dt1 == null) {
            return dt2;
        }
        if (dt2 == null) {
            return dt1;
        }
        return dt1.before(dt2) ? dt1 : dt2;
    }

    /**
     * Returns the later date, ignoring a null argument; null only when both are null.
     */
    private Date last(Date dt1, Date dt2) {
        if (dt1 == null) {
            return dt2;
        }
        if (dt2 == null) {
            return dt1;
        }
        return dt1.after(dt2) ? dt1 : dt2;
    }

    private Map<Long, List<TimelineItem>> convertToTimeline(Map<Long, List<TimingLog>> relatedLogs) {
        Map<Long, List<TimelineItem>> result = new HashMap<>();

        for(Map.Entry<Long, List<TimingLog>> entry : relatedLogs.entrySet()) {
            // A history whose conversion returns null is left out of the result entirely.
            List<TimelineItem> timelineItems = convertToTimeline(entry.getValue());
            if(timelineItems != null) {
                result.put(entry.getKey(), timelineItems);
            }
        }

        return result;
    }

    /**
     * Walks a sorted history and stops at the first strings[16] entry. An entry with a duration
     * spans createDate to createDate plus duration; one without a duration ends at its matching
     * entry's createDate.
     */
    private List<TimelineItem> convertToTimeline(List<TimingLog> logs) {
        List<TimelineItem> result = new ArrayList<>(logs.size());
        int i = 0;
        TimelineItem lastItem = null;

        for (int size = logs.size(); i < size; i++) {
            TimingLog log = logs.get(i);
            if (log.getType().equals(strings[16])) {
                break;
            } else {
                Long nodeId = log.getNode() == null ? null : log.getNode().getId();
                if (log.getDuration() != null) {
                    // A createDate of 1000 with duration 200 gives an end of 1200.
                    Date endTime = new Date(log.getCreateDate().getTime() + log.getDuration());
                    TimelineItem item = new TimelineItem(log.getId(), log.getType(), log.getCreateDate(), endTime, nodeId);
                    result.add(item);
                    TimingLog match = findMatch(logs, i, log.getType());
                    // When the matching entry starts later, the gap becomes a span with a null id;
                    // with end 1200 and match at 1500 it covers 1200–1500 under the previous
                    // span's description, or under the match's type if no span came before.
                    if (match != null && match.getCreateDate().after(endTime)) {
                        String description = (lastItem==null ? match.getType() : lastItem.description);
                        TimelineItem linger = new TimelineItem(null, description,
                                endTime, match.getCreateDate(), nodeId);
                        result.add(linger);
                        lastItem = linger;
                    } else {
                        lastItem = item;
                    }
                } else {
                    // A final entry without a duration has nothing to close it, so it is left out
                    // and the spans built so far are returned.
                    if (i + 1 >= size) {
                        return result;
                    }

                    TimingLog match = findMatch(logs, i, log.getType());
                    if (match == null) {
                        // An unclosed entry makes the whole history unusable, so its notification
                        // gets no statistics.
                        return null;
                    }

                    TimelineItem item = new TimelineItem(log.getId(), log.getType(), log.getCreateDate(), match.getCreateDate(), nodeId);
                    result.add(item);
                    lastItem = item;
                }
            }
        }

        return result;
    }

    /**
     * Finds the log after startIdx that closes the entry of the given type, or null if there is none.
     */
    private TimingLog findMatch(List<TimingLog> logs, int startIdx, String type) {
        // A type equal to strings[1] is closed by the next strings[0] log; a type equal to neither
        // is closed by the next log whose type is also neither; any other case returns null.
        for (int i = startIdx + 1; i < logs.size(); i++) {
            TimingLog matchCandidate = logs.get(i);
            String matchType = matchCandidate.getType();
            if (type.equals(strings[1]) && matchType.equals(strings[0])) {
                return matchCandidate;
            }
            if (!type.equals(strings[1]) && !type.equals(strings[0])
                    && !matchType.equals(strings[1]) && !matchType.equals(strings[0])) {
                return matchCandidate;
            }
        }
        return null;
    }

    /**
     * puts all the logs belonging to all related notifications into a set of sorted lists,
     * each belonging to the individual top level notification it is for
     */
    private Map<Long, List<TimingLog>> assembleHistories(List<TimingLog> relatedLogs) {
        // Logs of the four event-level types are copied into every history; all other logs are
        // grouped by notification id, so they must have a notification.
        List<TimingLog> eventHistory = new ArrayList<>(4);
        Map<Long, List<TimingLog>> notificationHistory = new HashMap<>();
        for (TimingLog tl : relatedLogs) {
            if (tl.getType().equals(strings[3]) || tl.getType().equals(strings[12])
                    || tl.getType().equals(strings[1]) || tl.getType().equals(strings[0])) {
                eventHistory.add(tl);
            } else {
                long notifId = tl.getNotification().getId();
                List<TimingLog> items = notificationHistory.get(notifId);
                if (items == null) {
                    items = new ArrayList<>();
                    notificationHistory.put(notifId, items);
                }
                items.add(tl);
            }
        }

        Map<Long, List<TimingLog>> outMap = new HashMap<>();
        for (TimingLog topLevelLog : relatedLogs) {
            // One history is built per strings[16] log; a second such log for the same
            // notification id replaces the earlier history.
            if (topLevelLog.getType().equals(strings[16])) {
                List<TimingLog> topNotificationHistory = new ArrayList<>(15);
                topNotificationHistory.addAll(eventHistory);

                long topNotifId = topLevelLog.getNotification().getId();
                addFiltered(topNotifId, notificationHistory, topNotificationHistory);
                // Sorting relies on TimingLog's own ordering, which is the order convertToTimeline
                // walks.
                Collections.sort(topNotificationHistory);
                outMap.put(topNotifId, topNotificationHistory);
            }
        }
        return outMap;
    }

    /**
     * Adds the notification's own logs, then its parent's, and so on up the chain. For
     * notification 3 with parent 2 and grandparent 1, rounds add the logs of 3, then 2, then 1,
     * and the fourth round is empty.
     */
    private void addFiltered(long notId, Map<Long, List<TimingLog>> allLogs, List<TimingLog> topNotificationHistory) {
        Set<TimingLog> additions = new HashSet<>();
        additions.addAll(allLogs.get(notId));
        Set<TimingLog> temp = new HashSet<>();

        while (!additions.isEmpty()) {
            topNotificationHistory.addAll(additions);
            for (TimingLog newLog : additions) {
                Notification parentNot = newLog.getParent();
                if (parentNot != null && allLogs.containsKey(parentNot.getId())) {
                    temp.addAll(allLogs.get(parentNot.getId()));
                }
            }
            // Swaps the two sets so the collected parents become the next round and the finished
            // round's set is emptied for reuse.
            Set<TimingLog> temp2 = additions;
            additions = temp;
            temp = temp2;
            temp.clear();
        }
    }

    private class LogSavingThread extends Thread {

        private LogSavingThread() {
            super("");
        }

        @Override
        public void run() {
            // Owned only by this thread and kept across processLog calls, so a batch builds up
            // over many calls.
            final List<TimingLog> logBatch = new ArrayList<>(batchSize);

            for (;;) {
                try {
                    processLog(logBatch);
                } catch (InterruptedException e) {
                    LOGGER.warn("");
                    return;
                } catch (RuntimeException re) {
                    LOGGER.error("", re);
                }
            }
        }
    }

    private class StatisticCalculatingThread extends Thread {

        private StatisticCalculatingThread() {
            super("");
        }

        @Override
        public void run() {
            for (;;) {
                // Declared outside the try so the error log can show the failing entry; it is
                // still null if take failed.
                TimingLog log = null;
                try {
                    log = statisticsQueue.take();
                    calculateStats(log.getEvent());
                } catch (InterruptedException e) {
                    LOGGER.warn("");
                    return;
                } catch (RuntimeException re) {
                    LOGGER.error("" + log, re);
                }
            }
        }

    }

    /**
     * One time span of a timeline; id is null for the gap spans that convertToTimeline inserts.
     */
    private static class TimelineItem {

        public final Long id;
        public final String description;
        public final Date start;
        public final Date end;
        public final Long nodeId;

        private TimelineItem(Long id, String description, Date start, Date end, Long nodeId) {
            this.id = id;
            this.description = description;
            this.start = start;
            this.end = end;
            this.nodeId = nodeId;
        }
    }

    // string table, decoded once at class initialization
    private static final String[] strings;

    static {
        // Twenty entries, indexed 0 to 19 by the strings[n] lookups above.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            strings[idx] = decode(encoded[idx]);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so the output has
     * the same length as the input; interning makes equal decoded values share a single instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
