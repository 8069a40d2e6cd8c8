/*
 * Keeps a small in-memory trail of recent activity, page, key-event and business messages, grouped
 * by tag, and renders them as a JSON array. addMessage stamps each message with the current time
 * and thread, then appends it to its tag's list. Once a list reaches its cap, the oldest entry is
 * recycled. Page entries from the same class are merged instead of added. toJsonString walks every
 * list and emits one object per record.
 */
package com.lib.util.acra;

import android.annotation.SuppressLint;

import com.lib.service.ServiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogTraceHelper {

    /**
     * Per-tag caps: once a list holds this many records, the oldest is recycled rather than the
     * list growing.
     */
    private static final int MAX_ACTIVITY_RECORDS = 4;
    private static final int MAX_PAGE_RECORDS = 2;
    private static final int MAX_KEY_EVENT_RECORDS = 4;
    private static final int MAX_BUSINESS_RECORDS = 2;

    public enum MessageTag {
        TAG_ACTIVITY, TAG_PAGE, TAG_KEY_EVENT, TAG_BUSINESS;
    }

    private String TAG = "LogTraceHelper";
    private static LogTraceHelper sInstance = null;
    private List<LogRecord> mActivityRecords = new ArrayList<LogRecord>();
    private List<LogRecord> mPageRecords = new ArrayList<LogRecord>();
    private List<LogRecord> mKeyEventRecords = new ArrayList<LogRecord>(
            MAX_KEY_EVENT_RECORDS);
    private List<LogRecord> mBusinessRecords = new ArrayList<LogRecord>(
            MAX_BUSINESS_RECORDS);
    /**
     * Routes each tag to its list. All four tags are mapped in the constructor, so a lookup misses
     * only for a null tag.
     */
    private Map<MessageTag, List<LogRecord>> mTagRecords = new HashMap<MessageTag, List<LogRecord>>();

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss.SSS");

    private LogTraceHelper() {
        mTagRecords.clear();
        mBusinessRecords.clear();
        mKeyEventRecords.clear();
        mPageRecords.clear();
        mActivityRecords.clear();
        mTagRecords.put(MessageTag.TAG_BUSINESS, mBusinessRecords);
        mTagRecords.put(MessageTag.TAG_KEY_EVENT, mKeyEventRecords);
        mTagRecords.put(MessageTag.TAG_PAGE, mPageRecords);
        mTagRecords.put(MessageTag.TAG_ACTIVITY, mActivityRecords);
    }

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards.
     */
    public static LogTraceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LogTraceHelper();
        }
        return sInstance;
    }

    public synchronized void addMessage(MessageTag tag, String className,
                                        String methodName, String msg) {
        long now = System.currentTimeMillis();
        String time = mDateFormat.format(now);
        String threadName = Thread.currentThread().getName();

        // A null tag finds no list, so the message is dropped here, before the switch would
        // dereference the tag.
        List<LogRecord> records = mTagRecords.get(tag);
        if (records == null) {
            return;
        }
        LogRecord record = null;
        switch (tag) {
            case TAG_ACTIVITY:
                // At the cap, the oldest record (index 0) is taken out and reused. With four
                // activity records, a fifth call drops the first and appends the new one at the
                // end.
                if (MAX_ACTIVITY_RECORDS == records.size()) {
                    record = records.remove(0);
                } else {
                    record = new LogRecord();
                }
                break;
            case TAG_BUSINESS:
                if (MAX_BUSINESS_RECORDS == records.size()) {
                    record = records.remove(0);
                } else {
                    record = new LogRecord();
                }
                break;
            case TAG_KEY_EVENT:
                if (MAX_KEY_EVENT_RECORDS == records.size()) {
                    record = records.remove(0);
                } else {
                    record = new LogRecord();
                }
                break;
            case TAG_PAGE:
                // Page messages merge: if the last record has the same class name, it is removed
                // and its text is prefixed. For example, a last record from "A" with "open" plus a
                // new "A" message "load" becomes one record, "open - load". A different class
                // falls back to the cap-of-two recycling.
                if (records.isEmpty()) {
                    record = new LogRecord();
                } else {
                    record = records.get(records.size() - 1);
                    if (className.equals(record.getClassName())) { // 如果是同一个类
                        records.remove(records.size() - 1);
                        msg = record.getMsg() + " - " + msg;
                    } else {
                        if (MAX_PAGE_RECORDS == records.size()) {
                            record = records.remove(0);
                        } else {
                            record = new LogRecord();
                        }
                    }
                }
                break;
            default:
                return;
        }
        // Every field is overwritten, so a recycled record carries nothing over from its earlier
        // use.
        record.setTag(tag);
        record.setTime(time);
        record.setThreadName(threadName);
        record.setClassName(className);
        record.setMethodName(methodName);
        record.setMsg(msg);

        records.add(record);
        mTagRecords.put(tag, records);
    }

    public String toJsonString() {
        JSONArray jsonArray = new JSONArray();
        // Tag groups come out in HashMap iteration order, which is not fixed. Within a group,
        // records run oldest first.
        for (MessageTag tag : mTagRecords.keySet()) {
            List<LogRecord> messages = mTagRecords.get(tag);
            for (LogRecord message : messages) {
                JSONObject json = new JSONObject();
                try {
                    json.put("time", message.getTime());
                    json.put("tag", message.getTag());
                    json.put("threadName", message.getThreadName());
                    json.put("className", message.getClassName());
                    json.put("methodName", message.getMethodName());
                    json.put("msg", message.getMsg());
                    jsonArray.put(json);
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG, "e = " + e.toString());

                }
            }
        }
        ServiceManager.getLogService().publish(TAG, "message = " + jsonArray.toString());

        return jsonArray.toString();
    }
}
