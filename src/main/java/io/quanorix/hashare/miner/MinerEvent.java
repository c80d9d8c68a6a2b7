package io.quanorix.hashare.miner;

/**
 * Outcome of one MinerCoinPresenter request, matched by action. status: 1 answered (a non-empty
 * message is the server's refusal, otherwise data holds the result and total the full count of a
 * paged list), 2 failed (a refused coin switch too), 3 timed out, 4 no network.
 */
final class MinerEvent {
    final String action;
    final int status;
    final String message;
    final Object data;
    final int total;

    MinerEvent(String action, int status, String message, Object data, int total) {
        this.action = action;
        this.status = status;
        this.message = message;
        this.data = data;
        this.total = total;
    }
}
