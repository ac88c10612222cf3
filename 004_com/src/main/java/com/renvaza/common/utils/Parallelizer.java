package com.renvaza.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.tree.TreeNode;

/**
 * Generic parallelization utility.  Only supports method calls which take
 * a single argument.  Exceptions are captured and returned.
 * The runnable needs to be thread-safe for this utility to present any value.
 */
public class Parallelizer<T> {
    /**
     * Runnable interface to pass to Parallelizer.execute().  An anonymous
     * class that extends this interface should implement the run() method
     * and operate on the given argument.
     */
    public static interface Runnable<T2> {
        public void run(T2 arg) throws Exception;
    }

    private ThreadFactory threadFactory;
    private int numWorkers;

    private long cpuTime;
    private long elapsedTime;

    public Parallelizer() {
        this(Runtime.getRuntime().availableProcessors());
    }

    public Parallelizer(int nWorkers) {
        this.numWorkers = nWorkers;
        threadFactory = new ThreadFactory() {
            private int count = 0;

            public Thread newThread(java.lang.Runnable r) {
                return new Thread(r, "Parallelizer-" + count++);
            }
        };
    }

    public int getNumWorkers() { return numWorkers; }

    public long getCpuTime() { return cpuTime; }

    public long getElapsedTime() { return elapsedTime; }

    public Map<T, Throwable> execute(final List<T> args, final Runnable<T> run) {
        // workers report their exceptions concurrently
        Map<T, Throwable> exceptions = Collections.synchronizedMap(new HashMap<T, Throwable>());
        final Map<T, Throwable> fexceptions = exceptions;
        final ExecutorService threadPool = Executors.newFixedThreadPool(numWorkers, threadFactory);
        List<Callable<T>> workers = new ArrayList<Callable<T>>();
        final long[] taskTime = { 0 };
        final long startTime = System.currentTimeMillis();
        elapsedTime = cpuTime = 0;
        final int blockSize = args.size() / numWorkers;
        for (int i=0; i<numWorkers; i++) {
            final int start = i * blockSize, end = (i == numWorkers-1) ? args.size() : start+blockSize;
            workers.add(new Callable<T>() {
                public T call() {
                    long startTime = System.currentTimeMillis();
                    for (int i=start; i<end; i++) {
                        try {
                            run.run(args.get(i));
                        }
                        catch (Throwable t) {
                            fexceptions.put(args.get(i), t);
                        }
                    }
                    long duration = System.currentTimeMillis()-startTime;
                    synchronized (taskTime) {
                        taskTime[0] += duration;
                    }
                    return null;
                }
            });
        }

        try {
            threadPool.invokeAll(workers);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            this.cpuTime = taskTime[0];
            this.elapsedTime = System.currentTimeMillis()-startTime;
            threadPool.shutdown();
        }

        return exceptions;
    }

    /**
     * Generates a sequential list for every level in the hierarchy and executes them parallelly from bottom (of the hierarchy) to top.
     * @param root root object of the tree.
     * @param runnable The (common) runnable object executed for every object.
     * @return The exceptions captured during the execution.
     */
    public static <T_NODE extends TreeNode> Map<T_NODE, Throwable> executeBottomUp(T_NODE root, Parallelizer.Runnable<T_NODE> runnable) {
        final List<List<T_NODE>> objectsListsPerLevel = new ArrayList<List<T_NODE>>();
        final Map<T_NODE, Throwable> exceptions = new HashMap<T_NODE, Throwable>();

        /** Build objects list per each level */
        collectObjects(root, objectsListsPerLevel, 0);
        for (int i=objectsListsPerLevel.size()-1; i>=0; i--) {
            List<T_NODE> objectsList = objectsListsPerLevel.get(i);
            exceptions.putAll(new Parallelizer<T_NODE>().execute(objectsList, runnable));
        }

        return exceptions;
    }

    /**
     * Fills the list with sub-lists for every level in the hierarchy.
     * @param root root object of the tree.
     * @return The overall list containing the hierarchically sorted objects. The sublists contain the objects of the particular tree level.
     */
    public static <T_NODE extends TreeNode> List<List<T_NODE>> collectObjectsHierarchical(T_NODE root) {
        final List<List<T_NODE>> objectsListsPerLevel = new ArrayList<List<T_NODE>>();
        collectObjects(root, objectsListsPerLevel, 0);
        return objectsListsPerLevel;
    }

    /**
     * Fills the list with all objects independent of their level in the hierarchy.
     * @param root root object of the tree.
     * @return The overall list containing the objects.
     */
    public static <T_NODE extends TreeNode> List<T_NODE> collectObjectsFlat(T_NODE root) {
        final List<List<T_NODE>> objectsListsPerLevel = new ArrayList<List<T_NODE>>();
        final List<T_NODE> objectsList = new ArrayList<T_NODE>();

        collectObjects(root, objectsListsPerLevel, 0);
        for (List<T_NODE> levelObjects : objectsListsPerLevel) {
            objectsList.addAll(levelObjects);
        }
        return objectsList;
    }

    /**
     * Collects the objects of the tree by requesting them from root node recursively.
     * @param node current node of the tree.
     * @param objectsListPerHierarchy list of object lists separated by their hierarchy.
     * @param levelIdx current level of the collectObject algorithm.
     */
    private static <T_NODE extends TreeNode> void collectObjects(T_NODE node, List<List<T_NODE>> objectsListPerHierarchy, int levelIdx) {
        List<T_NODE> objectsList;
        try {
            objectsList = objectsListPerHierarchy.get(levelIdx);
        }
        catch (IndexOutOfBoundsException e) {
            objectsList = new ArrayList<T_NODE>();
            objectsListPerHierarchy.add(objectsList);
        }

        int n = node.getChildCount();
        for (int i=0; i<n; i++) {
            collectObjects((T_NODE) node.getChildAt(i), objectsListPerHierarchy, levelIdx+1);
        }

        objectsList.add(node);
    }
}
