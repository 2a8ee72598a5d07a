package model;

import java.util.List;

/**
 * One page of the lock's history (9): how many records it holds, whether more sub-packages of this
 * page follow, and the records as the records.* class of each record type.
 */
public class PageResult {
    private final int count;
    /**
     * True while further sub-packages of this same page are still to come.
     */
    private final boolean hasMore;
    /**
     * A raw List whose elements are of different record classes, so callers must check and cast
     * each one.
     */
    private final List records;

    public PageResult(int count, boolean hasMore, List records) {
        this.count = count;
        this.hasMore = hasMore;
        this.records = records;
    }

    public int getCount() {
        return count;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List getRecords() {
        return records;
    }
}
