/*
 * Builds the pro app's object graph by hand. Each resolve method constructs a new worker, store,
 * cache or service and fills its constructor by calling other resolve methods on this, so asking
 * for one worker builds its whole dependency tree on the spot. Base pieces such as the API
 * session, preferences worker, context, constants, HTTP service, security worker and data worker
 * come from resolvers not defined in this class. They flow down into network stores, Realm caches
 * and two Firebase-backed stores. The class keeps no fields, so nothing built here is held between
 * calls.
 */
package com.zalmerix.jiffypro.sources.dependencies

import com.google.firebase.FirebaseOptions
import com.zalmerix.jiffycore.sources.data.DataFirebaseStore
import com.zalmerix.jiffycore.sources.dependencies.CoreDependency
import com.zalmerix.jiffypro.sources.account.AuthenticationNetworkService
import com.zalmerix.jiffypro.sources.account.AuthenticationService
import com.zalmerix.jiffypro.sources.account.AuthenticationWorker
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.data.SyncRealmStore
import com.zalmerix.jiffypro.sources.data.SyncStore
import com.zalmerix.jiffypro.sources.data.SyncWorker
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.preferences.getChatApiKey
import com.zalmerix.jiffypro.sources.preferences.getChatApplicationID
import com.zalmerix.jiffypro.sources.preferences.getChatDatabaseUrl
import com.zalmerix.jiffypro.sources.preferences.getChatProjectID
import com.zalmerix.jiffypro.sources.preferences.getChatStorageBucket
import com.zalmerix.jiffypro.sources.preferences.getJobApiKey
import com.zalmerix.jiffypro.sources.preferences.getJobApplicationID
import com.zalmerix.jiffypro.sources.preferences.getJobDatabaseUrl
import com.zalmerix.jiffypro.sources.preferences.getJobProjectID
import com.zalmerix.jiffypro.sources.preferences.getJobStorageBucket
import com.zalmerix.jiffypro.sources.stores.appfeatures.AppFeaturesWorker
import com.zalmerix.jiffypro.sources.stores.blog.BlogCacheStore
import com.zalmerix.jiffypro.sources.stores.blog.BlogNetworkStore
import com.zalmerix.jiffypro.sources.stores.blog.BlogRealmStore
import com.zalmerix.jiffypro.sources.stores.blog.BlogStore
import com.zalmerix.jiffypro.sources.stores.blog.BlogWorker
import com.zalmerix.jiffypro.sources.stores.blog.BlogWorkerType
import com.zalmerix.jiffypro.sources.stores.chat.ChatFirebaseStore
import com.zalmerix.jiffypro.sources.stores.chat.ChatNetworkService
import com.zalmerix.jiffypro.sources.stores.chat.ChatService
import com.zalmerix.jiffypro.sources.stores.chat.ChatStore
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorker
import com.zalmerix.jiffypro.sources.stores.chat.ChatWorkerType
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersCacheStore
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersCacheStoreType
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersNetworkStore
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersNetworkStoreType
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersWorker
import com.zalmerix.jiffypro.sources.stores.chatmembers.ChatMembersWorkerType
import com.zalmerix.jiffypro.sources.stores.company.CompanyCacheStore
import com.zalmerix.jiffypro.sources.stores.company.CompanyNetworkStore
import com.zalmerix.jiffypro.sources.stores.company.CompanyRealmStore
import com.zalmerix.jiffypro.sources.stores.company.CompanyStore
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorker
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsCacheStore
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsNetworkStore
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsRealmStore
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsStore
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsWorker
import com.zalmerix.jiffypro.sources.stores.coupons.CouponsWorkerType
import com.zalmerix.jiffypro.sources.stores.credits.CreditsCacheStore
import com.zalmerix.jiffypro.sources.stores.credits.CreditsNetworkStore
import com.zalmerix.jiffypro.sources.stores.credits.CreditsRealmStore
import com.zalmerix.jiffypro.sources.stores.credits.CreditsStore
import com.zalmerix.jiffypro.sources.stores.credits.CreditsWorker
import com.zalmerix.jiffypro.sources.stores.credits.CreditsWorkerType
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonNetworkStore
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonRealmStore
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonWorker
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsCacheStore
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsStore
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsWorkerType
import com.zalmerix.jiffypro.sources.stores.flash.FlashDealsNetworkStore
import com.zalmerix.jiffypro.sources.stores.flash.FlashDealsStore
import com.zalmerix.jiffypro.sources.stores.flash.FlashDealsWorker
import com.zalmerix.jiffypro.sources.stores.flash.FlashDealsWorkerType
import com.zalmerix.jiffypro.sources.stores.followupjob.FollowUpJobWorker
import com.zalmerix.jiffypro.sources.stores.jobs.JobsCacheStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsFirebaseStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsNetworkStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsRealTimeStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsRealmStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsStore
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.onboarding.OnBoardingWorker
import com.zalmerix.jiffypro.sources.stores.proactions.ProActionsWorker
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsCacheStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsNetworkStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsRealmStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsStore
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorker
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsRealmStore
import com.zalmerix.jiffypro.sources.stores.regions.RegionsStore
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorker
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType
import com.zalmerix.jiffypro.sources.stores.seed.SeedNetworkStore
import com.zalmerix.jiffypro.sources.stores.seed.SeedStore
import com.zalmerix.jiffypro.sources.stores.seed.SeedWorker
import com.zalmerix.jiffypro.sources.stores.seed.SeedWorkerType
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorker
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType
import com.zalmerix.jiffypro.sources.stores.services.ServicesCacheStore
import com.zalmerix.jiffypro.sources.stores.services.ServicesNetworkStore
import com.zalmerix.jiffypro.sources.stores.services.ServicesRealmStore
import com.zalmerix.jiffypro.sources.stores.services.ServicesStore
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsCacheStore
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsCacheStoreType
import com.zalmerix.jiffypro.sources.stores.stats.ProStatsWorker
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsCacheStore
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsNetworkStore
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsRealmStore
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsStore
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsWorker
import com.zalmerix.jiffypro.sources.stores.subscriptions.SubscriptionsWorkerType
import com.zalmerix.jiffypro.sources.stores.todos.ToDoCacheStore
import com.zalmerix.jiffypro.sources.stores.todos.ToDoNetworkStore
import com.zalmerix.jiffypro.sources.stores.todos.ToDoRealmStore
import com.zalmerix.jiffypro.sources.stores.todos.ToDoStore
import com.zalmerix.jiffypro.sources.stores.todos.ToDoWorker
import com.zalmerix.jiffypro.sources.stores.todos.ToDoWorkerType
import com.zalmerix.jiffypro.sources.stores.users.UsersCacheStore
import com.zalmerix.jiffypro.sources.stores.users.UsersNetworkStore
import com.zalmerix.jiffypro.sources.stores.users.UsersRealmStore
import com.zalmerix.jiffypro.sources.stores.users.UsersStore
import com.zalmerix.jiffypro.sources.stores.users.UsersWorker
import com.zalmerix.jiffypro.sources.stores.users.UsersWorkerType

/**
 * Open, with an empty constructor and no state of its own. Kotlin override members stay open
 * unless marked final, so a subclass can replace any resolver below. Because every resolver
 * reaches its dependencies through this, such an override also changes what every dependent
 * resolver receives.
 */
open class ProDependency(
) : CoreDependency(), ProDependable {
    /**
     * Needs only the API session. The return type is the concrete AppFeaturesWorker rather than an
     * interface type, so an override must return that class or a subclass of it.
     */
    override fun resolveAppFeaturesWorker():AppFeaturesWorker{
        return AppFeaturesWorker(apiSession = this.resolveAPISessionService())
    }

    /**
     * Building this worker also builds the sync chain. resolveSyncWorker creates a SyncWorker,
     * whose SyncRealmStore gets a SeedWorker backed by a SeedNetworkStore. One call here therefore
     * constructs at least six objects from this class: AuthenticationNetworkService,
     * AuthenticationWorker, SyncWorker, SyncRealmStore, SeedWorker and SeedNetworkStore.
     */
    override fun resolveAuthenticationWorker(): AuthenticationWorkerType{
        return AuthenticationWorker(service = this.resolveAuthenticationService(), apiSession = this.resolveAPISessionService(), preferencesWorker = this.resolvePreferencesWorker(), securityWorker = this.resolveSecurityWorker(), syncWorker = this.resolveSyncWorker(), context = this.resolveContext())
    }

    /**
     * Pairs a UsersNetworkStore built on the API session with a UsersRealmStore cache. Each call
     * creates both anew.
     */
    override fun resolveUsersWorker(): UsersWorkerType {
        return UsersWorker(store = this.resolveUsersStore(), cacheStore = this.resolveUsersCache(), preferencesWorker = this.resolvePreferencesWorker())
    }

    /**
     * Regions have no network store in this graph; RegionsRealmStore fills the store role. Each
     * RegionsWorker also carries its own fresh SyncWorker.
     */
    override fun resolveRegionsWorker(): RegionsWorkerType {
        return RegionsWorker(store = this.resolveRegionsStore(), syncWorker = this.resolveSyncWorker())
    }

    /**
     * The declared type is RegionalServicesWorkerType. Because it also resolves a RegionsWorker,
     * one services worker holds two SyncWorker instances: its own, and the one inside its
     * RegionsWorker.
     */
    override fun resolveServicesWorker(): RegionalServicesWorkerType {
        return RegionalServicesWorker(store = this.resolveServicesStore(), cacheStore = this.resolveServicesCache(), syncWorker = this.resolveSyncWorker(), regionsWorker = this.resolveRegionsWorker())
    }

    /**
     * SeedWorker sits at the bottom of the sync chain. resolveSyncStore calls resolveSeedWorker,
     * so if seed construction ever called resolveSyncStore or resolveSyncWorker, the resolvers
     * would recurse into each other until the stack overflows.
     */
    override fun resolveSeedWorker(): SeedWorkerType {
        return SeedWorker(store = this.resolveSeedStore())
    }

    /**
     * The data worker is resolved twice per SyncWorker: once here, and once inside
     * resolveSyncStore for the SyncRealmStore. Whether both parts see the same object depends
     * entirely on what resolveDataWorker returns.
     */
    override fun resolveSyncWorker(): SyncWorkerType {
        return SyncWorker(syncStore = this.resolveSyncStore(), dataWorker = this.resolveDataWorker())
    }

    /**
     * Also receives a coupons cache. That cache is a separate CouponsRealmStore object from the
     * one resolveCouponsWorker builds, since every call constructs a new instance.
     */
    override fun resolveCreditsWorker(): CreditsWorkerType {
        return CreditsWorker(store = this.resolveCreditsStore(), cacheStore = this.resolveCreditsCache(), couponCacheStore = this.resolveCouponsCache(), regionsWorker = this.resolveRegionsWorker())
    }

    override fun resolveCouponsWorker(): CouponsWorkerType {
        return CouponsWorker(store = this.resolveCouponsStore(), cacheStore = this.resolveCouponsCache())
    }

    /**
     * This worker has the widest set of dependencies here. Its store and the service inside its
     * real-time store are two distinct JobsNetworkStore instances, because
     * resolveJobsRealTimeStore calls resolveJobsStore again. The syncWorker argument and the
     * RegionsWorker each bring their own SyncWorker.
     */
    override fun resolveJobsWorker(): JobsWorkerType {
        return JobsWorker(
            store = this.resolveJobsStore(),
            cacheStore = this.resolveJobsCache(),
            realTimeStore = this.resolveJobsRealTimeStore(),
            syncWorker = this.resolveSyncWorker(),
            apiSession = this.resolveAPISessionService(),
            preferencesWorker = this.resolvePreferencesWorker(),
            regionsWorker = this.resolveRegionsWorker()
        )
    }

    /**
     * Builds a complete JobsWorker and UsersWorker as dependencies. One chat worker therefore
     * carries two DataFirebaseStore instances: the one named chat inside ChatFirebaseStore, and
     * the one named jobs inside the jobs real-time store.
     */
    override fun resolveChatWorker(): ChatWorkerType {
        return ChatWorker(
            store = this.resolveChatStore(),
            jobsWorker = this.resolveJobsWorker(),
            usersWorker = this.resolveUsersWorker(),
            apiSession = this.resolveAPISessionService(),
            preferencesWorker = this.resolvePreferencesWorker()
        )
    }

    /**
     * Unlike most workers here, it gets no API session. Its store is built from the constants and
     * the HTTP service instead.
     */
    override fun resolveBlogWorker(): BlogWorkerType {
        return BlogWorker(
            blogCacheStore = this.resolveBlogCache(),
            blogStore = this.resolveBlogStore()
        )
    }

    override fun resolveToDoWorker(): ToDoWorkerType {
        return ToDoWorker(
            store = this.resolveToDoStore(),
            cacheStore = this.resolveToDoCache(),
            syncWorker = this.resolveSyncWorker()
        )
    }

    /**
     * Regions are resolved twice here: once inside resolveServicesWorker and once directly. One
     * flash deals worker therefore holds two RegionsWorker instances and three SyncWorker
     * instances. Those three are the services worker's own, the one in its regions worker, and the
     * one in the regions worker passed here.
     */
    override fun resolveFlashDealsWorker(): FlashDealsWorkerType {
        return FlashDealsWorker(
            store = this.resolveFlashDealsStore(),
            regionalServicesWorker = this.resolveServicesWorker(),
            regionsWorker = this.resolveRegionsWorker()
        )
    }

    /**
     * Same store-plus-cache shape as users, with the preferences worker added.
     */
    override fun resolveProfessionalsWorker(): ProfessionalsWorkerType {
        return ProfessionalsWorker(
            store = this.resolveProfessionalsStore(),
            cacheStore = this.resolveProfessionalsCache(),
            preferencesWorker = this.resolvePreferencesWorker()
        )
    }

    /**
     * The company, decline-reason and subscription workers share one shape. Each takes a network
     * store built on the API session and a Realm cache constructed with no arguments.
     */
    override fun resolveCompanyWorker(): CompanyWorkerType {
        return CompanyWorker(
            store = this.resolveCompanyStore(),
            cacheStore = this.resolveCompanyCache()
        )
    }

    override fun resolveDeclineReasonWorker(): DeclineReasonsWorkerType {
        return DeclineReasonWorker(
            store = this.resolveDeclineReasonStore(),
            cacheStore = this.resolveDeclineReasonCache()
        )
    }

    override fun resolveSubscriptionWorker(): SubscriptionsWorkerType {
        return SubscriptionsWorker(
            store = this.resolveSubscriptionStore(),
            cacheStore = this.resolveSubscriptionCache()
        )
    }

    /**
     * The return type comes from the proactions models package, not from the worker's own package.
     */
    override fun resolveProActionsWorker(): ProActionWorkerType{
        return ProActionsWorker(apiSession = this.resolveAPISessionService())
    }

    /**
     * SyncRealmStore is the only SyncStore built here. Resolving it pulls in a SeedWorker, which
     * must stay free of sync dependencies to avoid endless recursion.
     */
    override fun resolveSyncStore(): SyncStore {
        return SyncRealmStore(preferencesWorker = this.resolvePreferencesWorker(), context = this.resolveContext(), seedWorker = this.resolveSeedWorker(), dataWorker = this.resolveDataWorker())
    }

    /**
     * The seed store reads through the API session; SeedWorker receives nothing else.
     */
    override fun resolveSeedStore(): SeedStore {
        return SeedNetworkStore(apiSession = this.resolveAPISessionService())
    }

    /**
     * From here through the subscription store, every network store takes only the API session.
     * The exceptions are the Realm-backed regions store, the Firebase chat store and the blog
     * store.
     */
    override fun resolveUsersStore(): UsersStore {
        return UsersNetworkStore(apiSession = this.resolveAPISessionService())
    }

    /**
     * Takes the preferences worker and no API session, so region data here comes through Realm
     * rather than a network store.
     */
    override fun resolveRegionsStore(): RegionsStore {
        return RegionsRealmStore(preferencesWorker = this.resolvePreferencesWorker())
    }

    override fun resolveServicesStore(): ServicesStore {
        return ServicesNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveCreditsStore(): CreditsStore {
        return CreditsNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveCouponsStore(): CouponsStore {
        return CouponsNetworkStore(apiSession = this.resolveAPISessionService())
    }

    /**
     * Called both by resolveJobsWorker and by resolveJobsRealTimeStore. Each call returns a
     * separate JobsNetworkStore.
     */
    override fun resolveJobsStore(): JobsStore {
        return JobsNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveChatStore(): ChatStore {
        // Constants are read once into a local and feed all five chat FirebaseOptions getters.
        // ChatFirebaseStore's own constants argument is resolved separately below.
        val constants = this.resolveConstants()
        // Combines the chat network service, a DataFirebaseStore configured for the chat project,
        // the preferences worker, the constants and the HTTP service.
        return ChatFirebaseStore(
            chatService = this.resolveChatService(),
            dataStore = DataFirebaseStore(
                preferencesWorker = this.resolvePreferencesWorker(),
                context = this.resolveContext(),
                appName = "chat",
                firebaseOptions = FirebaseOptions.Builder()
                    .setApiKey(constants.getChatApiKey())
                    .setApplicationId(constants.getChatApplicationID())
                    .setDatabaseUrl(constants.getChatDatabaseUrl())
                    .setProjectId(constants.getChatProjectID())
                    .setStorageBucket(constants.getChatStorageBucket())
                    .build()
            ),
            preferencesWorker = this.resolvePreferencesWorker(),
            constants = this.resolveConstants(),
            httpService = this.resolveHTTPService()
        )
    }

    /**
     * Built from the constants and the HTTP service rather than the API session, matching
     * BlogWorker, which also has no session.
     */
    override fun resolveBlogStore(): BlogStore {
        return BlogNetworkStore(
            constants = this.resolveConstants(),
            httpService = this.resolveHTTPService()
        )
    }

    override fun resolveToDoStore(): ToDoStore {
        return ToDoNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveFlashDealsStore(): FlashDealsStore {
        return FlashDealsNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveProfessionalsStore(): ProfessionalsStore {
        return ProfessionalsNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveCompanyStore(): CompanyStore {
        return CompanyNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveDeclineReasonStore(): DeclineReasonsStore {
        return DeclineReasonNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveSubscriptionStore(): SubscriptionsStore {
        return SubscriptionsNetworkStore(apiSession = this.resolveAPISessionService())
    }

    override fun resolveJobsRealTimeStore(): JobsRealTimeStore {
        // As in resolveChatStore, constants are read once into a local for the jobs
        // FirebaseOptions getters.
        val constants = this.resolveConstants()
        // Wraps a fresh JobsNetworkStore as its service, together with a DataFirebaseStore named
        // jobs. The jobs Firebase options come from the getJob getters, never from the chat ones.
        return JobsFirebaseStore(
            service = this.resolveJobsStore(),
            store = DataFirebaseStore(
                preferencesWorker = this.resolvePreferencesWorker(),
                context = this.resolveContext(),
                appName = "jobs",
                firebaseOptions = FirebaseOptions.Builder()
                    .setApiKey(constants.getJobApiKey())
                    .setApplicationId(constants.getJobApplicationID())
                    .setDatabaseUrl(constants.getJobDatabaseUrl())
                    .setProjectId(constants.getJobProjectID())
                    .setStorageBucket(constants.getJobStorageBucket())
                    .build()
            ),
            preferencesWorker = this.resolvePreferencesWorker()
        )
    }

    /**
     * Needs the preferences worker in addition to the API session. This is the only service built
     * here with two arguments.
     */
    override fun resolveAuthenticationService(): AuthenticationService {
        return AuthenticationNetworkService(apiSession = this.resolveAPISessionService(), preferencesWorker = this.resolvePreferencesWorker())
    }

    /**
     * Used only by resolveChatStore, so every ChatFirebaseStore gets its own ChatNetworkService.
     */
    override fun resolveChatService(): ChatService {
        return ChatNetworkService(apiSession = this.resolveAPISessionService())
    }

    override fun resolveUsersCache(): UsersCacheStore {
        return UsersRealmStore()
    }

    override fun resolveServicesCache(): ServicesCacheStore {
        return ServicesRealmStore()
    }

    override fun resolveCreditsCache(): CreditsCacheStore {
        return CreditsRealmStore()
    }

    override fun resolveCouponsCache(): CouponsCacheStore {
        return CouponsRealmStore()
    }

    override fun resolveJobsCache(): JobsCacheStore {
        return JobsRealmStore()
    }

    override fun resolveBlogCache(): BlogCacheStore {
        return BlogRealmStore()
    }

    /**
     * The one cache that takes the preferences worker.
     */
    override fun resolveToDoCache(): ToDoCacheStore {
        return ToDoRealmStore(preferencesWorker = this.resolvePreferencesWorker())
    }

    override fun resolveProfessionalsCache(): ProfessionalsCacheStore {
        return ProfessionalsRealmStore()
    }

    override fun resolveCompanyCache(): CompanyCacheStore {
        return CompanyRealmStore()
    }

    override fun resolveDeclineReasonCache(): DeclineReasonsCacheStore {
        return DeclineReasonRealmStore()
    }

    override fun resolveSubscriptionCache(): SubscriptionsCacheStore {
        return SubscriptionsRealmStore()
    }

    /**
     * Like the onboarding worker below, it needs only the API session and returns its concrete
     * class.
     */
    override fun resolveFollowUpJobWorker(): FollowUpJobWorker {
        return FollowUpJobWorker(apiSession = this.resolveAPISessionService())
    }

    override fun resolveOnBoardingWorker(): OnBoardingWorker{
        return OnBoardingWorker(apiSession = this.resolveAPISessionService())
    }

    /**
     * Uses interface types for both of its parts, and names its network part networkStore where
     * the other workers use store.
     */
    override fun resolveChatMembersWorker(): ChatMembersWorkerType{
        return  ChatMembersWorker(
            networkStore = this.resolveChatMembersNetworkStore(),
            cacheStore = this.resolveChatMembersCache()
        )
    }

    /**
     * Built on the API session like the other network stores.
     */
    override fun resolveChatMembersNetworkStore(): ChatMembersNetworkStoreType{
        return ChatMembersNetworkStore(apiSession = this.resolveAPISessionService())
    }

    /**
     * Constructed with no arguments, like the Realm caches above.
     */
    override fun resolveChatMembersCache(): ChatMembersCacheStoreType{
        return ChatMembersCacheStore()
    }

    /**
     * Takes the API session directly instead of a network store, plus its own cache and the
     * preferences worker.
     */
    override fun resolveProStatWorker(): ProStatsWorker {
        return ProStatsWorker(
            apiSession = this.resolveAPISessionService(),
            cacheStore = this.resolveProStatsCacheStore(),
            preferencesWorker = this.resolvePreferencesWorker(),
        )
    }

    /**
     * The only cache built here that is returned through a Type interface alongside
     * ChatMembersCacheStoreType; each call creates a new ProStatsCacheStore.
     */
    override fun resolveProStatsCacheStore(): ProStatsCacheStoreType {
        return ProStatsCacheStore()
    }
}
