package io.quanorix.hashare.ads.search;

import java.util.List;

/**
 * Tags suggested for the typed text: status 1 is success, 2 failure, 3 timeout.
 */
public final class TagHintEvent {

    public final int status;
    public final List<String> tags;

    public TagHintEvent(int status, List<String> tags) {
        this.status = status;
        this.tags = tags;
    }
}
