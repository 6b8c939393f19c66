package com.ixvevio.charting.utility;

/**
 * A lock with shared read access and exclusive write access. Every lock call must be paired with
 * the matching unlock call on the same thread, normally in a finally block.
 */
public interface IReadWriteLock {
    void readLock();

    void readUnlock();

    void writeLock();

    void writeUnlock();
}
