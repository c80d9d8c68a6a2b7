/*
 * Gson target for the FAQ response body; only its faq list is passed on, to showFaqList, while
 * code is not read by the shown code.
 */
package io.quanorix.hashare.help;

import java.io.Serializable;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

public final class FaqEntityInfo implements Serializable {
    public int code;
    public List<FaqEntity> faq;

    @Override
    public String toString() {
        return "FaqEntityInfo{" +
                "code=" + code +
                ", faq=" + CollectionUtils.format(faq) +
                '}';
    }
}
