/*
 * Keeps one shared registry of executor pools in a HashMap, keyed either by a fixed default key
 * per pool type or by a type prefix joined to a caller-chosen keyword. Callers first create a pool
 * with a createNew method, then submit work through the matching execute or schedule method, or
 * fetch the executor with a find method. Using a key before its pool exists ends in a
 * NullPointerException. Shutting a pool down also removes its entry, and shutDown or release
 * empties the whole registry, after which pools can be created again.
 */
package info.brilezo.frame.threads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BrilezoThreadManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one map.
	 */
	private static BrilezoThreadManager instance = new BrilezoThreadManager();

	/**
	 * Maps full key to pool; only createNewScheduledPool writes schedule keys, so the casts to
	 * ScheduledExecutorService in the schedule methods hold.
	 */
	private HashMap<String, ExecutorService> threadPoolMap = null;

	/**
	 * Default keys equal the prefixed form of the keyword "default":
	 * createNewCachedPool("default") stores under "cached_default", the same entry
	 * executeCached(command) uses.
	 */
	private final String defaultCached = "cached_default";
	private final String defaultFixed = "fixed_default";
	private final String defaultSchedule = "schedule_default";
	private final String defaultSingle = "single_default";

	/**
	 * Prefixes are joined to the caller's keyword, e.g. fixed + "io" gives "fixed_io";
	 * findExecutorService and getThreadPool expect this full key, not the bare keyword.
	 */
	private final String cached = "cached_";
	private final String fixed = "fixed_";
	private final String schedule = "schedule_";
	private final String single = "single_";

	public synchronized static void release() {
		if (instance != null) {
			instance.shutDown();
		}
	}

	private BrilezoThreadManager() {
		threadPoolMap = new HashMap<String, ExecutorService>();
	}

	public static BrilezoThreadManager getInstance() {
		return instance;
	}

	/**
	 * Putting under an existing key replaces the stored pool; the replaced pool is not shut down
	 * here and can no longer be reached through this class.
	 */
	public void createNewCachedPool() {
		threadPoolMap.put(defaultCached, Executors.newCachedThreadPool());
	}

	public void createNewFiexedPool(int nThreads) {
		threadPoolMap.put(defaultFixed, Executors.newFixedThreadPool(nThreads));
	}

	public void createNewScheduledPool(int corePoolSize) {
		threadPoolMap.put(defaultSchedule,
				Executors.newScheduledThreadPool(corePoolSize));
	}

	public void createNewSinglePool() {
		threadPoolMap.put(defaultSingle, Executors.newSingleThreadExecutor());
	}

	public void createNewCachedPool(String keyWord) {
		threadPoolMap.put(cached + keyWord, Executors.newCachedThreadPool());
	}

	public void createNewFiexedPool(String keyWord, int nThreads) {
		threadPoolMap.put(fixed + keyWord,
				Executors.newFixedThreadPool(nThreads));
	}

	public void createNewScheduledPool(String keyWord, int corePoolSize) {
		threadPoolMap.put(schedule + keyWord,
				Executors.newScheduledThreadPool(corePoolSize));
	}

	public void createNewSinglePool(String keyWord) {
		threadPoolMap.put(single + keyWord, Executors.newSingleThreadExecutor());
	}

	public ExecutorService findExecutorService(String keyWord) {
		return threadPoolMap.get(keyWord);
	}

	public ExecutorService findCachedService(String keyWord) {
		return threadPoolMap.get(cached + keyWord);
	}

	public ExecutorService findFixedService(String keyWord) {
		return threadPoolMap.get(fixed + keyWord);
	}

	public ExecutorService findScheduleService(String keyWord) {
		return threadPoolMap.get(schedule + keyWord);
	}

	public ExecutorService findSingleService(String keyWord) {
		return threadPoolMap.get(single + keyWord);
	}

	/**
	 * Throws NullPointerException if the default cached pool was never created or was cleared by
	 * shutDown; the other execute and schedule methods behave the same for their keys.
	 */
	public void executeCached(Runnable command) {
		threadPoolMap.get(defaultCached).execute(command);
	}

	public void executeFixed(Runnable command) {
		threadPoolMap.get(defaultFixed).execute(command);
	}

	public void executeSingle(Runnable command) {
		threadPoolMap.get(defaultSingle).execute(command);
	}

	public void schedule(Runnable command, long delay, TimeUnit unit) {
		((ScheduledExecutorService) threadPoolMap.get(defaultSchedule))
				.schedule(command, delay, unit);
	}

	public void scheduleAtFixedRate(Runnable command, long initialDelay,
			long period, TimeUnit unit) {
		((ScheduledExecutorService) threadPoolMap.get(defaultSchedule))
				.scheduleAtFixedRate(command, initialDelay, period, unit);
	}

	public void executeCached(String keyWord, Runnable command) {
		threadPoolMap.get(cached + keyWord).execute(command);
	}

	public void executeFixed(String keyWord, Runnable command) {
		threadPoolMap.get(fixed + keyWord).execute(command);
	}

	public void executeSingle(String keyWord, Runnable command) {
		threadPoolMap.get(single + keyWord).execute(command);
	}

	public void schedule(String keyWord, Runnable command, long delay,
			TimeUnit unit) {
		((ScheduledExecutorService) threadPoolMap.get(schedule + keyWord))
				.schedule(command, delay, unit);
	}

	public void scheduleAtFixedRate(String keyWord, Runnable command,
			long initialDelay, long period, TimeUnit unit) {
		((ScheduledExecutorService) threadPoolMap.get(schedule + keyWord))
				.scheduleAtFixedRate(command, initialDelay, period, unit);
	}

	public boolean isShutDownCachedPool(String keyWord) {
		return isShutDownPool(cached + keyWord);
	}

	public boolean isShutDownSinglePool(String keyWord) {
		return isShutDownPool(single + keyWord);
	}

	public boolean isShutDownFixedPool(String keyWord) {
		return isShutDownPool(fixed + keyWord);
	}

	public boolean isShutDownSchedulePool(String keyWord) {
		return isShutDownPool(schedule + keyWord);
	}

	/**
	 * An absent key counts as shut down, which matches shutDownPool removing the entry: after
	 * shutDownFixedPool("io"), isShutDownFixedPool("io") returns true through the null branch.
	 */
	private boolean isShutDownPool(String keyWord) {
		ExecutorService mService = threadPoolMap.get(keyWord);
		return mService == null ? true : mService.isShutdown();
	}

	public void shutDownCachedPool(String keyWord) {
		shutDownPool(cached + keyWord);
	}

	public void shutDownSinglePool(String keyWord) {
		shutDownPool(single + keyWord);
	}

	public void shutDownFixedPool(String keyWord) {
		shutDownPool(fixed + keyWord);
	}

	public void shutDownSchedulePool(String keyWord) {
		shutDownPool(schedule + keyWord);
	}

	/**
	 * Calls shutdown, which lets already submitted tasks finish but rejects new ones, then removes
	 * the key so a later create with the same keyword starts a fresh pool.
	 */
	private void shutDownPool(String keyWord) {
		if (threadPoolMap.containsKey(keyWord)) {
			threadPoolMap.get(keyWord).shutdown();
			threadPoolMap.remove(keyWord);
		}
	}

	/**
	 * Shuts every pool down without waiting for running tasks, then clears the map; the singleton
	 * stays usable and new pools can be created afterwards.
	 */
	public void shutDown() {
		if (!threadPoolMap.isEmpty()) {
			Iterator<ExecutorService> iterator = threadPoolMap.values()
					.iterator();

			while (iterator.hasNext()) {
				iterator.next().shutdown();
			}
			threadPoolMap.clear();
		}
	}

	public void close() {
		shutDown();
	}

	public ExecutorService getThreadPool(String flag) {
		return threadPoolMap.get(flag);
	}
}
