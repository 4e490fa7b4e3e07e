/*
 * Adapts a java.util.concurrent ArrayBlockingQueue to the Channel interface and adds timed offer
 * and poll. The queue does all the locking and waiting, so the class keeps no state of its own
 * beyond the fixed capacity it reports.
 */
package com.novell.uddi.util.concurrent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A first-in first-out buffer of fixed capacity, backed by an ArrayBlockingQueue.
 */
public class BoundedBuffer implements Channel {
    private final ArrayBlockingQueue queue;
    private final int capacity;

    public BoundedBuffer(int capacity) {
        // ArrayBlockingQueue rejects a capacity below 1 with IllegalArgumentException.
        this.queue = new ArrayBlockingQueue(capacity);
        this.capacity = capacity;
    }

    /**
     * Waits while the buffer is full. An interrupted thread gets InterruptedException before the
     * item is looked at.
     */
    public void put(Object item) throws InterruptedException {
        // Thread.interrupted clears the thread's interrupt flag as it tests it.
        if (Thread.interrupted())
            throw new InterruptedException();
        // ArrayBlockingQueue throws NullPointerException for a null item.
        queue.put(item);
    }

    /**
     * @return false when no room came free within msecs milliseconds
     */
    public boolean offer(Object item, long msecs) throws InterruptedException {
        return queue.offer(item, msecs, TimeUnit.MILLISECONDS);
    }

    /**
     * @return the oldest item, or null when none came within msecs milliseconds
     */
    public Object poll(long msecs) throws InterruptedException {
        return queue.poll(msecs, TimeUnit.MILLISECONDS);
    }

    /**
     * @return the oldest item without taking it, or null when the buffer is empty
     */
    public Object peek() {
        return queue.peek();
    }

    public int size() {
        // A snapshot that other threads may change at once.
        return queue.size();
    }

    public int capacity() {
        return capacity;
    }
}
