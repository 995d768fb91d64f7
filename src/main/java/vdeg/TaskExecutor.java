package vdeg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
	private final String name;
	private final int poolSize;
	private final AtomicInteger pendingCount = new AtomicInteger();
	
	private ExecutorService executor;
	
	public TaskExecutor(String name, int poolSize) {
		this.name = name;
		this.poolSize = poolSize;
	}
	
	/**
	 * The pool is created and discarded only through this synchronized method. Passing true shuts
	 * it down if no task is pending and returns null.
	 */
	private synchronized ExecutorService getPool(boolean shutDown) {
		if (shutDown) {
			if (executor != null && pendingCount.get() == 0) {
				executor.shutdown();
				executor = null;
			}
			
			return null; 
		} else {
			if (executor == null) {
				executor = Executors.newFixedThreadPool(poolSize);
			}
			
			return executor;
		}
	}
	
	/**
	 * The pool is built on demand and shut down once no submitted task is pending, so a later call
	 * builds a new one.
	 */
	public void execute2(final Runnable task) {
		final int taskHash = task.hashCode();
		final int taskCount = pendingCount.incrementAndGet();
		
		Object[] startArgs = {taskHash, taskCount};
		
		ExecutorService threadPool = getPool(false);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				task.run();				

				int count = pendingCount.decrementAndGet();
				Object[] finishArgs = {taskHash, count};
				
				// The pool is shut down once the last pending task has finished
				if (count == 0) {
					getPool(true);
				}
			}
		});
	}
}
