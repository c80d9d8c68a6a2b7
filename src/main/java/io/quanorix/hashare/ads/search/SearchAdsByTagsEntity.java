/*
 * Holds the parameters of a tag search for ads: the tag text, two currency fields and the page
 * number, with a readable toString.
 */
package io.quanorix.hashare.ads.search;

import java.io.Serializable;

public final class SearchAdsByTagsEntity implements Serializable {
    public String tags;
    public String anchorCurrency;
    public String currency;
    public int page;//分页,从0开始

    @Override
    public String toString() {
        return "SearchAdsByTagsEntity{" +
                "tags='" + tags + '\'' +
                ", anchorCurrency='" + anchorCurrency + '\'' +
                ", currency='" + currency + '\'' +
                ", page=" + page +
                '}';
    }
}
