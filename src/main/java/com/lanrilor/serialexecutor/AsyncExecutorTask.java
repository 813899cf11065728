/*
 * Runs a Callable in three phases: onPreExecute on the handler's thread, doInBackground on an
 * executor thread, then onPostExecute back on the handler's thread. The handler is bound to the
 * main looper unless one is passed in. execute stores any params, submits the task and keeps the
 * returned Future. cancel, get, isDone and isCancelled all delegate to that Future, so they need
 * an execute call first. A successful cancel also posts onCancelled to the handler.
 */
package com.lanrilor.serialexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AsyncExecutorTask<S, T> implements Callable<T>
{
    private static final String TAG = AsyncExecutorTask.class.getSimpleName();
    
    /**
     * Names each worker thread from the class's simple name and a counter shared by all threads it
     * creates, giving AsyncExecutorTask-1, AsyncExecutorTask-2 and so on.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory()
    {
        private final AtomicLong mId = new AtomicLong();
        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(r, new StringBuilder(TAG).append("-").append(mId.incrementAndGet()).toString());
        }
    };
    
    /**
     * A cached pool reuses idle threads and creates new ones on demand, so tasks run through it
     * execute in parallel rather than in order.
     */
    public static final ExecutorService DEFAULT_EXECUTOR_SERVICE = Executors.newCachedThreadPool(THREAD_FACTORY);
    
    /**
     * Stays null when a task is executed through an overload without params, and doInBackground
     * then receives null.
     */
    private S[] mParams; 
    private Future<T> mFuture;
    protected final Handler mHandler;
    
    public AsyncExecutorTask()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public AsyncExecutorTask(Handler handler)
    {
        mHandler = handler;
    }
    
    @Override
    public final T call() throws Exception
    {
        // Holds the worker thread until onPreExecute has run on the handler's thread, so
        // doInBackground never starts before it.
        final CountDownLatch latch = new CountDownLatch(1);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    onPreExecute();
                }
                finally
                {
                    // Released in finally so that an exception in onPreExecute still lets the
                    // worker continue instead of waiting forever.
                    latch.countDown();
                }
            }
        });
        
        latch.await();
        
        final T result = doInBackground(mParams);
        
        // Posted without waiting, so the Future can complete with the result before onPostExecute
        // has run.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onPostExecute(result);
            }
        });
        
        return result;
    }

    /**
     * Runs on the handler's thread after doInBackground(Object[]).
     */
    protected void onPostExecute(T result)
    {
    }
    
    /**
     * See SerialExecutorService and SerialExecutor
     */
    public Future<T> execute(ExecutorService execService)
    {
        mFuture = execService.submit(this);
        
        return mFuture;
    }
    
    public Future<T> execute(ExecutorService execService, S ...params)
    {
        // Set before submit so that the worker thread reads these params when it runs call.
        mParams = params;
        
        return execute(execService);
    }
    
    /**
     * Executes the task using the DEFAULT_EXECUTOR_SERVICE static.
     */
    public Future<T> execute()
    {
        return execute(DEFAULT_EXECUTOR_SERVICE);
    }
    
    /**
     * Executes the task using the DEFAULT_EXECUTOR_SERVICE static.
     */
    public Future<T> execute(S ...params)
    {
        mParams = params;
        
        return execute(DEFAULT_EXECUTOR_SERVICE);
    }
    
    protected void onPreExecute()
    {
        
    }
    
    /**
     * Override this method to perform a computation on a background thread.
     *
     */
    protected abstract T doInBackground(final S ...params);
    
    protected void onCancelled()
    {
        
    }
    
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        // onCancelled is posted only when the Future reports a successful cancel, not when the
        // task had already completed.
        boolean cancelled = mFuture.cancel(mayInterruptIfRunning);
        if(cancelled)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onCancelled();
                }
            });
            
        }
        return cancelled;
    }
    
    public T get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
    {
        return mFuture.get(timeout, unit);
    }

    public T get() throws InterruptedException, ExecutionException
    {
        return mFuture.get();
    }


    public boolean isDone()
    {
        return mFuture.isDone();
    }

    public boolean isCancelled()
    {
        return mFuture.isCancelled();
    }
}
