package com.lanrilor.serialexecutor;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An {@link java.util.concurrent.ExecutorService} which wraps a {@link SerialExecutor} 
 * allowing non-blocking serial execution of all tasks submitted. 
 * 
 */
public class SerialExecutorService extends AbstractExecutorService
{
    private final SerialExecutor mSerialExecutor;
    private volatile boolean mShutdown = false;
    
    /**
     * Constructor
     * @param executor The {@link Executor} to create the backing {@link SerialExecutor} with
     */
    public SerialExecutorService(final Executor executor)
    {
        mSerialExecutor = new SerialExecutor(executor);
    }
    
    /* (non-Javadoc)
     * @see java.util.concurrent.AbstractExecutorService#execute(java.lang.Runnable)
     */
    @Override
    public void execute(final Runnable r)
    {
        mSerialExecutor.execute(r);
    }

    /**
     * Marks the service as shut down and clears the queued tasks.
     */
    @Override
    public void shutdown()
    {
        // Queued tasks are discarded; a task already running still completes.
        mShutdown = true;
        mSerialExecutor.clear();
    }

    /**
     * Marks the service as shut down, clears the queued tasks and returns them.
     */
    @Override
    public List<Runnable> shutdownNow()
    {
        mShutdown = true;
        return mSerialExecutor.clear();
    }

    @Override
    public boolean isShutdown()
    {
        return mShutdown;
    }
    
    /**
     * It can be considered terminated if it is no longer running, meaning shutdown has been called
     */
    @Override
    public boolean isTerminated()
    {
        // Reports the same as isShutdown; a task still running after shutdown does not change the
        // result.
        return mShutdown;
    }
    
    /**
     * It could be considered finished terminating if it's no longer running, meaning shutdown has been called.
     * Because of the SerialExecutor backing this, it is possible to add a task to made sure that it waits
     * for all the previous tasks to complete before that marker task is executed.
     * If it takes the SerialExecutor too long to complete it's task queue, it will return false.
     */
    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException
    {
        // Tasks run one at a time, so this marker runs only after every task queued before it; tasks
        // queued after it still run.
        Future<?> future = submit(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
        
        try
        {
            // True once the marker has run within the timeout, false if the timeout elapses first.
            future.get(timeout, unit);
            return true;
        }
        catch (ExecutionException e)
        {
            // An exception thrown by the marker task is reported as InterruptedException.
            throw new InterruptedException("could not wait for termination task to finish");
        }
        catch (TimeoutException e)
        {
            return false;
        }
    }
}
