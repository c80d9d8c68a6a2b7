/*
 * Runnable that turns a JSON string into a SyncObject by running every sync step's doParse in
 * order, then reports the outcome to its callback. A JSONException from the top-level parse or
 * from any step reports failure with the raw text. Other exceptions are not caught here.
 */
package io.quanorix.hashare.sync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析任务，子线程中把返回的json转化成sync对象
 */
final class ParseTask implements Runnable {
    private final String json;
    private final ParseCallback callback;

    private ParseTask(String json, ParseCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    static ParseTask create(String json, ParseCallback callback) {
        return new ParseTask(json, callback);
    }

    @Override
    public void run() {
        // A fresh object on every run, so repeated runs never share lists.
        SyncObject syncObject = new SyncObject();
        try {
            parseInto(syncObject);
            notifyParsed(syncObject);
        } catch (JSONException e) {
            notifyParseFail();
        }
    }

    private void parseInto(SyncObject syncObject) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // The steps append in list order, so contacts are parsed before groups, and groups before
        // members.
        for (BasePersistent persistent : BasePersistent.getProcessPersistent()) {
            persistent.doParse(jsonObject, syncObject);
        }
    }

    private void notifyParsed(SyncObject syncObject) {
        // A null callback makes the task run silently.
        if (callback != null) {
            callback.onParsed(syncObject);
        }
    }

    private void notifyParseFail() {
        if (callback != null) {
            callback.onParseFail(json);
        }
    }
}
