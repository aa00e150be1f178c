/*
 * Supplies the pool with a fresh UpdateJob each time it asks for one.
 */
package de.telnetec.inspector;

import app.ui.Job;
import app.ui.PoolFactory;

/**
 * Makes the pooled UpdateJobs.
 */
final class UpdateJobFactory implements PoolFactory {

    @Override
    public Job create() {
        return new UpdateJob();
    }
}
