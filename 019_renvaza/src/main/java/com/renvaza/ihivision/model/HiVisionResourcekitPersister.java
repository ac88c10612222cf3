/*
 * Writes and deletes resource data in the database away from the calling thread. Both methods cast
 * the incoming Resource to PersistentResourceData and hand the database call to one shared
 * single-thread executor, so the calls run one at a time in the order they were submitted. While
 * HiVisionModel.instance() is null, nothing is queued.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;
import com.renvaza.common.draw.util.ResourcePersister;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HiVisionResourcekitPersister implements ResourcePersister {
    /**
     * One worker thread is shared by every instance of this class, so writes and deletes from all
     * of them wait in a single queue.
     */
    private static ExecutorService threadPoolExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HiVisionResourcekitPersister ThreadPool");
        }
    });

    @Override
    public void saveResourceToDb(final Resource abstractResourceData) {
        final PersistentResourceData resourceData = (PersistentResourceData) abstractResourceData;
        // Only a resource whose id is still 0 is written; one that already carries a database id
        // is skipped.
        if (HiVisionModel.instance() != null && resourceData.getResourceId() == 0) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The model instance is looked up again when the task runs, not when it was
                    // submitted.
                    HiVisionModel.instance().getDbConnection().writeDbResource(resourceData);
                }
            });
        }
    }

    @Override
    public void deleteResourceFromDb(final Resource abstractResourceData) {
        final PersistentResourceData resourceData = (PersistentResourceData) abstractResourceData;
        if (HiVisionModel.instance() != null) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HiVisionModel.instance().getDbConnection().deleteDbResource(resourceData);
                }
            });
        }
    }
}
