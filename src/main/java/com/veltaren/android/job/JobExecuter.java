/*
 * Singleton front for the JobManager built in UdemyModule; addJob passes each job straight to its
 * queue.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobExecuter {
    private final JobManager jobManager;

    @Inject
    public JobExecuter(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
