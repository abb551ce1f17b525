// Stand-in for the core SDK's PoolProvider (the real SDK can't be had): IO pool and main thread.
package ai.belmetor.library.util.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PoolProvider {
    private static final ExecutorService ioPool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "io-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static void postIOTask(Runnable task) { ioPool.execute(task); }
    public static void postMainThreadTask(Runnable task) { new Handler(Looper.getMainLooper()).post(task); }
}
