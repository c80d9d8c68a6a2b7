package io.quanorix.hashare.miner;

/**
 * Query of a worker list page. Empty filters are left out of the request.
 */
final class WorkerListParams {
    String coin;
    String mainName;
    String status;
    String pool;
    String address;
    String deviceFindType;
    int page = 1;
    int pageSize = 20;
}
