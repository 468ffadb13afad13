// Stand-in for Bukkit's scheduler. The main thread is the thread that feeds the server (the console thread);
// runTask queues work for it, and runMainThreadTasks runs that work. Asynchronous tasks run on background
// threads, 1 tick = 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private static final long TICK_MILLIS = 50;
    private final BlockingQueue<Runnable> mainThread = new LinkedBlockingQueue<Runnable>();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4, r -> {
        Thread thread = new Thread(r, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });

    public void runTask(Plugin plugin, Runnable task) {
        // Plugin ignored here; Bukkit throws for a disabled plugin.
        mainThread.add(task);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(guarded(task));
    }

    /** A period of 0 or less runs the task once. */
    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 runs once here; Bukkit repeats it every tick.
        if (period > 0) {
            async.scheduleAtFixedRate(guarded(task), delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
        } else {
            async.schedule(guarded(task), delay * TICK_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs main-thread tasks on the calling thread until none has come for quietMillis. */
    public void runMainThreadTasks(long quietMillis) {
        try {
            Runnable task;
            while ((task = mainThread.poll(quietMillis, TimeUnit.MILLISECONDS)) != null) {
                guarded(task).run();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Ends every scheduled and running background task. */
    public void cancelTasks() {
        async.shutdownNow();
        mainThread.clear();
    }

    private static Runnable guarded(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        };
    }
}
