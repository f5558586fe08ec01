/*
 * Holds four AtomicLong counters that several threads can update without locking, and prints their
 * current values in toString.
 */
package com.obvovia.serialize.buffer;

import java.util.concurrent.atomic.AtomicLong;

public class BufferStatistic {
    /**
     * The fields are final, so callers share these counter objects and change only the values
     * inside them.
     */
    public final AtomicLong packageCount = new AtomicLong();
    public final AtomicLong singlePackageCount = new AtomicLong();
    public final AtomicLong partedPackageCount = new AtomicLong();
    public final AtomicLong partedCompiledPackageCount = new AtomicLong();

    @Override
    public String toString() {
        return "BufferStatistic{" +
                "packageCount=" + packageCount +
                ", singlePackageCount=" + singlePackageCount +
                ", partedPackageCount=" + partedPackageCount +
                ", partedCompiledPackageCount=" + partedCompiledPackageCount +
                '}';
    }
}
