package lorraro.commonlibs.structure;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A list that keeps at most maxLength elements: adding beyond that drops the oldest ones.
 */
public class LimitLengthList<T> extends LinkedList<T> {

    private static final long serialVersionUID = 8326745521452367301L;

    private final int maxLength;

    public LimitLengthList(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        while (size() > maxLength) {
            removeFirst();
        }
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        for (T t : c) {
            add(t);
        }
        return !c.isEmpty();
    }
}
