/*
 * Declares only the blocking put; BoundedBuffer adds timed offer and poll on top of it.
 */
package com.novell.uddi.util.concurrent;

/**
 * A queue that items are put into, waiting while it is full.
 */
public interface Channel {
    void put(Object item) throws InterruptedException;
}
