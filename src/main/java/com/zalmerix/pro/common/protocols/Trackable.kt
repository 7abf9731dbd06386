/*
 * Sends screen views and user actions to Segment analytics through the app's Core instance, naming
 * each one from a fixed enum of event labels. Implementers call trackScreen or trackEvent with an
 * AnalyticsAction and optional properties, and the label gets a PRO prefix before it is sent. The
 * anonymous ID is read from the traits of that same Analytics client.
 */
package com.zalmerix.pro.common.protocols

import com.zalmerix.pro.common.app.Core
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

interface Trackable {
    /**
     * Computed on every read, so it always reflects whatever anonymous ID the Segment client
     * currently holds in its context traits.
     */
    val analyticsID: String
        get() = Analytics.with(Core.instance).analyticsContext.traits().anonymousId()

    /**
     * Each constant carries the readable label that is sent to Segment, and the constant's own
     * name is never transmitted; renaming a constant leaves reports unchanged, while editing a
     * label starts a new event name.
     */
    enum class AnalyticsAction(val eventName: String) {

        viewedLoginScreen("Login"),
        viewedForgotPasswordScreen("Forgot Password"),
        viewedSignupScreen("Signup"),
        viewedProOnboardingWelcomeScreen("Pro Onboarding Welcome"),
        viewedProOnboardingStepsScreen("Pro Onboarding Steps"),


        viewedDashboardScreen("Dashboard"),

        viewedChatChannelsScreen("Chat Channels"),
        openedChatChannel("Chat Channel"),

        viewedAvailableJobsScreen("Available Jobs"),
        viewedAcceptedJobsScreen("Accepted Jobs"),
        viewedCompletedJobsScreen("Completed Jobs"),
        viewedHiddenJobsScreen("Hidden Jobs"),
        viewedQuotedJobsScreen("Quoted Jobs"),
        viewedProfessionalProfileScreen("Professional Profile"),
        viewedProfessionalNotificationSettingScreen("Professional Notification Settings"),
        viewedContactUsScreen("Contact Us"),
        viewedWeeklyReportScreen("Weekly Report"),
        viewedRevenueScreen("Revenue"),
        viewedJobDetailScreen("Job Details"),
        viewedJobReceiptScreen("Receipt"),
        viewedJobAlreadyClaimedAlertScreen("Job Already Claimed Alert"),

        clickedOnViewJiffyProPage("Clicked View Jiffy Pro Page"),
        clickedShareProPage("Clicked Share Pro Page"),
        searchJobsEvent("Search Jobs"),
        mapStreetViewLoaded("Map Street View Loaded"),
        clickedAddToCalendar("Clicked Add To Calendar"),
        searchChat("Search Chat"),
        toggleRecentChannels("Toggle Recent Channels"),
        toggleAllChannels("Toggle All Channels"),
        clickedPhoneIcon("Clicked Phone Icon"),
        markedChannelUnread("Marked Channel Unread"),
        viewAllJobsWithClient("All Jobs With Client"),
        updatedProfessionalDetails("Updated Professional Details"),
        updatedNotificationPreferences("Updated Notification Preferences"),
        changedReportDate("Changed Report Date"),
        clickedInfoMyJiffyFees("Clicked Info My Jiffy Ratings"),
        clickedInfoRecentRatings("Clicked Info Recent Ratings"),
        clickedInfoBoosters("Clicked Info Boosters"),
        clickedInfoComplaints("Clicked Info Complaints"),
        viewHowRankingsWork("How Rankings Work"),
        clickedUnresolvedJobs("Clicked Unresolved Jobs")

    }

    /**
     * This method is responsible for registering a screen view event to segment.
     * @param screen [AnalyticsAction] The event data
     * @param properties [Properties] The properties
     */
    fun trackScreen(screen: AnalyticsAction, properties: Properties = Properties()) {
        // Each call looks up the shared client with Analytics.with on the application instance and
        // records a screen named from the prefix plus eventName, with the given properties
        // attached.
        Analytics.with(Core.instance).screen(" (PRO) "+screen.eventName, properties)
    }

    /**
     * This method is responsible for registering a user action event to segment.
     * @param event [AnalyticsAction] The event data
     * @param properties [Properties] The properties
     */
    fun trackEvent(event: AnalyticsAction, properties: Properties = Properties()) {
        // Records a track event; for example, searchJobsEvent is sent as "(PRO) Search Jobs", with
        // an empty Properties when none is passed.
        Analytics.with(Core.instance).track("(PRO) "+event.eventName, properties)
    }
}
