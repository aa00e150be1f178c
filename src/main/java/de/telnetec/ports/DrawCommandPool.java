/*
 * Keeps a bounded free list of DrawCommand objects chained through their previous field: release
 * appends at the tail, acquire takes from the head, and both are synchronized. An empty pool
 * creates a command through the factory, a full one drops the returned command, and with debug
 * logging on, every 101st operation logs the pool size.
 */
package de.telnetec.ports;

import org.apache.log4j.Logger;

public final class DrawCommandPool {
    private static final Logger logger = Logger.getLogger("de.telnetec.ports.StrokeCache");
    private String poolName;
    private int debugCount;
    private DrawCommand head;
    private DrawCommand tail;
    private int size;
    private CommandFactory factory;
    private int maxSize;

    public DrawCommandPool(CommandFactory f) {
        // Defaults to five preloaded commands and at most 50.
        this(f, 5, 50);
    }

    public DrawCommandPool(CommandFactory f, int init, int max) {
        factory = f;
        maxSize = max;
        // Preloads init commands.
        for (int i = 0; i < init; i++) {
            // Preloading goes through release, so init above max keeps only max: init 60 with max
            // 50 stores 50.
            release(f.create());
        }
        if (logger.isDebugEnabled()) {
            poolName = f.getClass().getName();
        }
    }

    public final synchronized void release(DrawCommand c) {
        if (size >= maxSize) {
            if (logger.isDebugEnabled()) {
                logger.debug(poolName + "/" + debugCount + ": Discard.");
            }
            return;
        }
        // Drops any link left from an earlier stay in the list, so the tail ends the chain.
        c.previous = null;
        if (head == null) {
            head = tail = c;
        } else {
            tail.previous = c;
            tail = c;
        }
        size++;

        if (logger.isDebugEnabled()) {
            debugCount++;
            if (debugCount % 101 == 0) {
                logger.debug(poolName + "/" + debugCount + "/ret: " + size);
            }
        }
    }

    public final synchronized DrawCommand acquire() {
        if (head != null) {
            DrawCommand c = head;
            // Taking the last command sets head to null; tail keeps its old value, but the next
            // release sees the null head and resets both.
            head = head.previous;
            size--;

            if (logger.isDebugEnabled()) {
                debugCount++;
                if (debugCount % 101 == 0) {
                    logger.debug(poolName + "/" + debugCount + "/get: " + size);
                }
            }

            return c;
        }

        if (logger.isDebugEnabled()) {
            debugCount++;
            logger.debug(poolName + "/" + debugCount + ": Create.");
        }

        return factory.create();
    }
}
