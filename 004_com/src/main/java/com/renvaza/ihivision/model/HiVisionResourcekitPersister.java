/*
 * Queues database store and delete jobs for resources on one static worker thread, so the jobs run
 * one at a time in the order they are submitted. Nothing is queued while no HiVisionModel instance
 * exists.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;
import com.renvaza.common.draw.util.ResourcePersister;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Persists resources to the database asynchronously.
 * A single thread Threadpool ensures the correct sequence of database persistence store/delete.
 */
public class HiVisionResourcekitPersister implements ResourcePersister {

	private static ExecutorService threadPoolExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r,"HiVisionResourcekitPersister ThreadPool");
		}
	});

	@Override
	public void saveResourceToDb(Resource resource) {
			final PersistentResourceData persistentResourceData = (PersistentResourceData)resource;
			
			// Only a resource whose ID is 0 is written; a resource with any other ID is skipped.
			// The job looks up the model instance again when it runs.
			if (HiVisionModel.instance() != null && persistentResourceData.getResourceId()==0) {
				threadPoolExecutor.execute(new Runnable() {
					@Override
					public void run() {
						HiVisionModel.instance().getDbConnection().writeDbResource(persistentResourceData);
					}
				});
			}
	}

	@Override
	public void deleteResourceFromDb(Resource resource) {
		final PersistentResourceData persistentResourceData = (PersistentResourceData)resource;
		
		// Deletion has no ID condition: any resource is queued as long as a model instance exists.
		if (HiVisionModel.instance() != null) {
			threadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					HiVisionModel.instance().getDbConnection().deleteDbResource(persistentResourceData);
				}
			});
		}
	}

}
