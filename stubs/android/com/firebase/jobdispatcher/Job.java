/*
 * Stand-in for Firebase JobDispatcher's Job and its builder. The stand-in dispatcher runs no
 * jobs, so a job keeps only what it was built with.
 */
package com.firebase.jobdispatcher;

public class Job {
    private final Class<? extends JobService> mService;
    private final String mTag;

    Job(Class<? extends JobService> service, String tag) {
        mService = service;
        mTag = tag;
    }

    public static class Builder {
        private Class<? extends JobService> mService;
        private String mTag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Job build() {
            return new Job(mService, mTag);
        }
    }
}
