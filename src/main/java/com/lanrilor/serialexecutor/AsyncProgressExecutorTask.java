package com.lanrilor.serialexecutor;

public abstract class AsyncProgressExecutorTask<I, P, R> extends AsyncExecutorTask<I, R>
{
    /**
     * Runs on the handler's thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     *
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(P... values)
    {
    }

    /**
     * This method can be invoked from {@link #doInBackground} to
     * publish updates on the handler's thread while the background computation is
     * still running. Each call to this method will trigger the execution 
     * of {@link #onProgressUpdate} on the handler's thread.
     *
     * {@link #onProgressUpdate} will not be called if the task has been
     * canceled.
     *
     * @param values The progress values to update the UI with.
     *
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(final P... values)
    {
        // Cancellation is checked when publishing; an update already posted still runs if the task
        // is cancelled afterwards.
        if (!isCancelled())
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onProgressUpdate(values);
                }
            });
        }
    }
}
