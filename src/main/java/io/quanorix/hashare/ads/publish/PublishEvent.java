package io.quanorix.hashare.ads.publish;

/**
 * Posted after an ad was saved: type 1 published, 4 edited, 7 deleted at position (-1 for none).
 */
public final class PublishEvent {

    public final int type;
    public final int position;

    public PublishEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
