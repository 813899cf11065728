package com.lanrilor.serialexecutor;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class SerialExecutor implements Executor
{
    // The executor used to run the tasks in a queue added
    private final Executor mExecutor;
    
    // The queue of tasks to run in order
    private final Queue<Runnable> mTasks = new ArrayDeque<Runnable>();
    
    // A lock to ensure multi-threaded access to the queue is safe
    private final ReentrantLock mLock = new ReentrantLock();
    
    // The current active Runnable (whose job it is to delegate to the next one)
    private Runnable mActive;

    /**
     * Constructor
     * @param executor The executor used to run the tasks in a queue added
     */
    public SerialExecutor(final Executor executor)
    {
        mExecutor = executor;
    }
    
    /**
     * Adds the Runnable to the queue of tasks to run in order 
     * If it's the only task in the queue, it executes it immediately. Otherwise, it waits.
     */
    @Override
    public void execute(final Runnable r)
    {
        // The lock is reentrant, so the scheduleNext call below can take it again while it is held
        // here.
        mLock.lock();
        try
        {
            // Each task is wrapped so the next one is scheduled when it finishes, even if it
            // throws.
            mTasks.offer(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        r.run();
                    }
                    finally
                    {
                        scheduleNext();
                    }
                }
            });
            
            // A null mActive means no chain is running, so one is started here; otherwise the
            // running task's wrapper picks up this task later.
            if (mActive == null)
            {
                scheduleNext();
            }
        }
        finally
        {
            mLock.unlock();
        }
    }
    
    /**
     * Takes the next task from the queue, if any, and runs it on the executor.
     */
    protected void scheduleNext()
    {
        mLock.lock();
        try
        {
            // mActive becomes null when the queue is empty, which lets the next execute start a
            // new chain.
            if ((mActive = mTasks.poll()) != null)
            {
                // If mExecutor runs tasks on the calling thread, the task runs while this lock is
                // held; its own scheduleNext can still take the lock because it is reentrant.
                mExecutor.execute(mActive);
            }
        }
        finally
        {
            mLock.unlock();
        }
    }
    
    /**
     * Clears the tasks from the queue. Can be used as a shutdown measure.
     * @return all the Runnable objects currently in the queue.
     */
    public List<Runnable> clear()
    {
        mLock.lock();
        try
        {
            // The copy is taken before the finally block empties the queue. A task already running
            // is not stopped and stays mActive, so a task executed now waits for it; its wrapper's
            // scheduleNext then finds the queue empty.
            return new ArrayList<Runnable>(mTasks);
        }
        finally
        {
            mTasks.clear();
            mLock.unlock();
        }
    }
}
