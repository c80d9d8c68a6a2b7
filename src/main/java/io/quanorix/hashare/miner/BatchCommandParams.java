package io.quanorix.hashare.miner;

import java.io.Serializable;
import java.util.List;

/**
 * A command or coin switch for several workers: the listed ones, or with batchAll every worker of
 * the coin.
 */
final class BatchCommandParams implements Serializable {
    String mainName;
    String currency;
    String command;
    List<String> workers;
    boolean batchAll;
    String pool;
    String address;
}
