/*
 * Result callbacks from ParseTask, which run on the parsing thread with either the filled
 * SyncObject or the raw text.
 */
package io.quanorix.hashare.sync;

/**
 * 解析数据回调
 */
interface ParseCallback {

    void onParsed(SyncObject syncObject);

    void onParseFail(String jsonData);
}
