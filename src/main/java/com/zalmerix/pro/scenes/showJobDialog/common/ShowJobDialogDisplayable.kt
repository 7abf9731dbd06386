/*
 * Gives each job-screen display callback listed here an empty default body, so a dialog that
 * implements this interface only overrides the updates it actually shows and ignores the rest.
 */
package com.zalmerix.pro.scenes.showJobDialog.common

import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels

interface ShowJobDialogDisplayable : ShowJobDisplayable {
    /**
     * Each override below does nothing; a dialog that needs one of these updates must override it
     * again with a real body.
     */
    override fun displayFetchedJob(viewModel: ShowJobModels.ViewModel) {}
    override fun displayFetchedProfessional(viewModel: ShowJobModels.ProfessionalViewModel) {}
    override fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel) {}
    override fun displayFetchedChannel(viewModel: ShowJobModels.ChannelViewModel) {}
    override fun displayAcceptedJob(viewModel: ShowJobModels.ViewModel) {}
    override fun displayDeclinedJob() {}
    override fun displayQuotedJob(viewModel: ShowJobModels.ViewModel) {}
    override fun displayClaimedQuote(viewModel: ShowJobModels.ViewModel) {}
    override fun displayDepartedJob(viewModel: ShowJobModels.ViewModel) {}
    override fun displayStartedJob(viewModel: ShowJobModels.ViewModel) {}
    override fun displayFinishedJob(viewModel: ShowJobModels.ViewModel) {}
    override fun displayCreatedMessage() {}
}
