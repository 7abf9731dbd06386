/*
 * Declares the resolvers the pro app needs on top of the core ones in CoreDependable, grouped by
 * feature. The configure extension sets the Application on an implementation, and
 * DependencyInjector stores it. HasDependencies reads it from there, so assigning a different
 * implementation to DependencyInjector changes what every later HasDependencies read resolves.
 * Many features follow a cache store, store and worker triple. The rest drop the cache or add a
 * real-time store, network store or service.
 */
package com.zalmerix.jiffypro.sources.dependencies

import com.zalmerix.jiffycore.sources.dependencies.CoreDependable
import com.zalmerix.jiffypro.sources.account.AuthenticationService
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.data.SyncStore
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.stores.appfeatures.AppFeaturesWorker
import com.zalmerix.jiffypro.sources.stores.blog.BlogCacheStore
import com.zalmerix.jiffypro.sources.stores.blog.BlogStore
import com.zalmerix.jiffypro.sources.stores.blog.BlogWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.ChatService
import com.zalmerix.jiffypro.sources.stores.chat.ChatStore
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersCacheStoreType
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersNetworkStoreType
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersWorkerType
import com.zalmerix.jiffypro.sources.stores.company.CompanyCacheStore
import com.zalmerix.jiffypro.sources.stores.company.CompanyStore
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsCacheStore
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsStore
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsWorkerType
import com.zalmerix.jiffypro.sources.stores.credits.CreditsCacheStore
import com.zalmerix.jiffypro.sources.stores.credits.CreditsStore
import com.zalmerix.jiffypro.sources.stores.credits.CreditsWorkerType
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsCacheStore
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsStore
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsWorkerType
import com.zalmerix.jiffypro.sources.stores.flash.FlashDealsStore
import com.zalmerix.jiffypro.sources.stores.flash.FlashDealsWorkerType
import com.zalmerix.jiffypro.sources.stores.followupjob.FollowUpJobWorker
import com.zalmerix.jiffypro.sources.stores.jobs.JobsCacheStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsRealTimeStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.onboarding.OnBoardingWorker
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsCacheStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsStore
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.seed.SeedStore
import com.zalmerix.jiffypro.sources.stores.seed.SeedWorkerType
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType
import com.zalmerix.jiffypro.sources.stores.services.ServicesCacheStore
import com.zalmerix.jiffypro.sources.stores.services.ServicesStore
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsCacheStoreType
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsWorker
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsCacheStore
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsStore
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsWorkerType
import com.zalmerix.jiffypro.sources.stores.todos.ToDoCacheStore
import com.zalmerix.jiffypro.sources.stores.todos.ToDoStore
import com.zalmerix.jiffypro.sources.stores.todos.ToDoWorkerType
import com.zalmerix.jiffypro.sources.stores.users.UsersCacheStore
import com.zalmerix.jiffypro.sources.stores.users.UsersStore
import com.zalmerix.jiffypro.sources.stores.users.UsersWorkerType

/**
 * No member has a default body, so each implementation, including the default ProDependency, must
 * supply all of them as well as those inherited from CoreDependable.
 */
interface ProDependable : CoreDependable {

    /**
     * The seed group also hands out the app-features worker, which has no store or cache of its
     * own.
     */
    fun resolveSeedWorker(): SeedWorkerType
    fun resolveAppFeaturesWorker(): AppFeaturesWorker
    fun resolveSeedStore(): SeedStore

    /**
     * Users, company, professionals, coupons, credits and to-dos each expose a cache, a store and
     * a worker type.
     */
    fun resolveUsersStore(): UsersStore
    fun resolveUsersCache(): UsersCacheStore
    fun resolveUsersWorker(): UsersWorkerType

    fun resolveCompanyCache(): CompanyCacheStore
    fun resolveCompanyStore(): CompanyStore
    fun resolveCompanyWorker(): CompanyWorkerType

    /**
     * The services worker resolver returns RegionalServicesWorkerType rather than a type named
     * after services alone.
     */
    fun resolveServicesCache(): ServicesCacheStore
    fun resolveServicesStore(): ServicesStore
    fun resolveServicesWorker(): RegionalServicesWorkerType

    fun resolveProfessionalsCache(): ProfessionalsCacheStore
    fun resolveProfessionalsStore(): ProfessionalsStore
    fun resolveProfessionalsWorker(): ProfessionalsWorkerType

    /**
     * Jobs add a fourth collaborator, a real-time store, beside the usual cache, store and worker.
     */
    fun resolveJobsCache(): JobsCacheStore
    fun resolveJobsRealTimeStore(): JobsRealTimeStore
    fun resolveJobsStore(): JobsStore
    fun resolveJobsWorker(): JobsWorkerType

    fun resolveCouponsCache(): CouponsCacheStore
    fun resolveCouponsStore(): CouponsStore
    fun resolveCouponsWorker(): CouponsWorkerType

    /**
     * Flash deals have no cache resolver, only a worker and a store.
     */
    fun resolveFlashDealsWorker(): FlashDealsWorkerType
    fun resolveFlashDealsStore(): FlashDealsStore

    /**
     * These method names say Subscription in the singular while the returned types are the plural
     * Subscriptions ones.
     */
    fun resolveSubscriptionCache(): SubscriptionsCacheStore
    fun resolveSubscriptionStore(): SubscriptionsStore
    fun resolveSubscriptionWorker(): SubscriptionsWorkerType

    fun resolveCreditsCache(): CreditsCacheStore
    fun resolveCreditsStore(): CreditsStore
    fun resolveCreditsWorker(): CreditsWorkerType

    fun resolveToDoCache(): ToDoCacheStore
    fun resolveToDoStore(): ToDoStore
    fun resolveToDoWorker(): ToDoWorkerType

    /**
     * Chat exposes a service in place of a cache.
     */
    fun resolveChatWorker(): ChatWorkerType
    fun resolveChatStore(): ChatStore
    fun resolveChatService(): ChatService

    /**
     * Sync pairs a worker with a store and has no cache resolver.
     */
    fun resolveSyncWorker(): SyncWorkerType
    fun resolveSyncStore(): SyncStore

    /**
     * Authentication pairs a worker with a service rather than a store, and has no cache.
     */
    fun resolveAuthenticationWorker(): AuthenticationWorkerType
    fun resolveAuthenticationService(): AuthenticationService

    /**
     * Regions pair a store with a worker, without a cache.
     */
    fun resolveRegionsStore(): RegionsStore
    fun resolveRegionsWorker(): RegionsWorkerType

    /**
     * Here the cache and worker are declared before the store, unlike most triples.
     */
    fun resolveDeclineReasonCache(): DeclineReasonsCacheStore
    fun resolveDeclineReasonWorker(): DeclineReasonsWorkerType
    fun resolveDeclineReasonStore(): DeclineReasonsStore

    /**
     * Chat members return interface types ending in Type for all three, with a network store in
     * place of a plain store.
     */
    fun resolveChatMembersNetworkStore(): ChatMembersNetworkStoreType
    fun resolveChatMembersWorker(): ChatMembersWorkerType
    fun resolveChatMembersCache(): ChatMembersCacheStoreType

    /**
     * Onboarding and follow-up jobs each expose only a worker, whose type name lacks the Type
     * suffix used by most worker resolvers.
     */
    fun resolveOnBoardingWorker(): OnBoardingWorker

    fun resolveFollowUpJobWorker(): FollowUpJobWorker

    /**
     * Blog follows the cache, store and worker triple, though its store is declared before its
     * cache.
     */
    fun resolveBlogStore(): BlogStore
    fun resolveBlogCache(): BlogCacheStore
    fun resolveBlogWorker(): BlogWorkerType

    /**
     * Pro stats have a cache store and a worker but no plain store, and the worker resolver's name
     * uses the singular ProStat.
     */
    fun resolveProStatsCacheStore(): ProStatsCacheStoreType
    fun resolveProStatWorker(): ProStatsWorker

    /**
     * Pro actions expose only a worker, whose type comes from the proactions models subpackage.
     */
    fun resolveProActionsWorker(): ProActionWorkerType
}
