package io.quanorix.hashare.mobileMiner;

/**
 * Miner state for the screen: type 0 carries a status text, type 1 the hash rate in value.
 */
public final class MinerEvent {

    public final int type;
    public final String status;
    public final String value;

    public MinerEvent(int type, String status, String value) {
        this.type = type;
        this.status = status;
        this.value = value;
    }
}
