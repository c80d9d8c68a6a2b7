package io.quanorix.hashare.wallet;

import io.quanorix.hashare.home.bean.PowerFeeBagBean;

import java.util.Comparator;

/**
 * Orderings for backend lists.
 */
public final class Comparators {
    private Comparators() {
    }

    /** Power-fee bags by cycle length in days, shortest first, so index 0 is the lowest tier. */
    public static final class PowerBeanComparator implements Comparator<PowerFeeBagBean.PowerBean> {
        @Override
        public int compare(PowerFeeBagBean.PowerBean a, PowerFeeBagBean.PowerBean b) {
            return Double.compare(Double.parseDouble(a.getCycle()), Double.parseDouble(b.getCycle()));
        }
    }
}
