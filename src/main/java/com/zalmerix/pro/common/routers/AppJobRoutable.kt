package com.zalmerix.pro.common.routers

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showJob.ShowJobFragment

interface AppJobRoutable: AppRoutable {

    /**
     * Attempts to present the list of active on-going Jobs.
     */
    fun showActiveJobs() {
        // The sub-tab index goes onto the activity's own intent for the jobs screen to read: 2
        // active, 0 available, 1 unresolved. selectTab(1) is the same in all three.
        fragment.get()?.activity?.intent?.putExtra("SELECT_TAB", 2)
        (fragment.get()?.activity as? MainActivity)?.selectTab(1)
    }

    /**
     * Attempts to present the list of open available Jobs.
     */
    fun showAvailableJobs() {
        fragment.get()?.activity?.intent?.putExtra("SELECT_TAB", 0)
        (fragment.get()?.activity as? MainActivity)?.selectTab(1)
    }

    /**
     * Attempts to push ShowJobFragment.
     * @param id the ID of the Job to retrieve.
     * @param state the state of the JobState.
     * @param quoted if the Job has been quoted or not.
     * @param routedFromChat if the Job is routed from Chat controller.
     * @param jobETA the ETA associated on the Job.
     */
    fun showJob(id: Int, state: JobState? = null, quoted: Boolean? = null, routedFromChat: Boolean? = null, jobETA: String? = null) {

        // IDs below 1, such as 0 or negatives, push nothing.
        if (id < 1) {
            return
        }

        val showJobFragment = ShowJobFragment()
        showJobFragment.jobID = id

        // Optional arguments left null reach the fragment as null.
        showJobFragment.state = state
        showJobFragment.quoted = quoted
        showJobFragment.routedFromChat = routedFromChat
        showJobFragment.jobETA = jobETA

        // Slides in from the right going forward; the pop pair reverses it going back.
        fragment.get()?.fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, showJobFragment, "ShowJobFragment")
            ?.addToBackStack("ShowJobFragment")?.commit()
    }

    /**
     * Attempts to present a list of outstanding Jobs.
     */
    fun showUnresolvedJobs() {
        fragment.get()?.activity?.intent?.putExtra("SELECT_TAB", 1)
        fragment.get()?.activity?.intent?.putExtra("SELECT_TAB", 1)
        (fragment.get()?.activity as? MainActivity)?.selectTab(1)
    }

}
