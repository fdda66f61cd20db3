/*
 * Holds the SDK's process-wide service instances and builds each one on first request. Every
 * getter uses double-checked locking: a fast read of a @Volatile field, then a recheck and
 * construction inside synchronized(lock). All getters share one monitor, and intrinsic locks are
 * reentrant, so a getter can call its dependencies' getters while holding the lock. This lets
 * getDatabase build the preference, config, API, purchase, ad and asset services in one locked
 * pass. Each instance is stored only after its construction and any initialize call have finished.
 */
package io.tormera.sdk

import android.content.Context
import android.os.SystemClock
import androidx.room.Room
import com.google.gson.Gson
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient

internal object ServiceLocator {

    val provider = ServiceProvider()
    /**
     * Captured from the monotonic since-boot clock when the object is first touched, and later
     * passed to the database service's initialize.
     */
    val startTime = SystemClock.elapsedRealtime()
    val settings = TormeraSettings()
    /**
     * Single monitor for the creation path of every getter, so building one service also blocks
     * the creation of all others until it finishes.
     */
    val lock = Any()
    val dispatchers = lazy { DispatcherProvider }

    @Volatile
    var preferences: PreferenceStore? = null
    @Volatile
    var dataSource: DataSource? = null
    @Volatile
    var adManager: AdManager? = null
    @Volatile
    var configStore: ConfigStore? = null
    @Volatile
    var sessionRepository: SessionRepository? = null
    @Volatile
    var apiClient: ApiClient? = null
    @Volatile
    var loader: AssetLoader? = null
    @Volatile
    var eventTracker: EventTracker? = null
    @Volatile
    var assetStore: AssetStore? = null
    @Volatile
    var remoteConfig: RemoteConfig? = null
    @Volatile
    var dataSyncer: DataSyncer? = null
    @Volatile
    var logger: LogManager? = null
    @Volatile
    var tokenStore: TokenStore? = null
    @Volatile
    var httpClient: NetworkClient? = null
    @Volatile
    var purchaseManager: PurchaseManager? = null
    @Volatile
    var database: DatabaseService? = null
    /**
     * A concurrent queue, so callbacks can be added and drained from different threads without
     * taking lock.
     */
    var pendingCallbacks = ConcurrentLinkedQueue<InitializationHandler.Callback>()
    val gson: Gson = Gson()

    class ServiceProvider {
        // The outer elvis returns the cached instance without locking. The inner recheck stops a
        // thread that waited on the lock from building a second instance.
        fun getPreferences(context: Context) = preferences ?: synchronized(lock) {
            preferences ?: SharedPreferenceStore(
                context.getSharedPreferences("Tormera", Context.MODE_PRIVATE),
                Logger(SharedPreferenceStore::class.simpleName!!)
            ).also { preferences = it }
        }


        fun getDataSource(context: Context) = dataSource ?: synchronized(lock) {
            dataSource ?: DataSource(
                Logger(DataSource::class.simpleName!!),
                Dispatchers.IO
            ).apply {
                // initialize runs inside apply, before also stores the instance, so no caller can
                // receive a DataSource whose initialize has not run.
                initialize(context)
            }.also { dataSource = it }
        }


        fun getAdManager(context: Context) = adManager ?: synchronized(lock) {
            adManager ?: AdManager(
                Logger(AdManager::class.simpleName!!)
            ).apply {
                initialize(context, getDispatchers().main)
            }.also { adManager = it }
        }


        fun getConfigStore(context: Context) = configStore ?: synchronized(lock) {
            configStore ?: ConfigStore().apply {
                // Needs the preference store, which this call creates first if it is missing. The
                // nested getter re-enters the same lock on this thread.
                initialize(context, preferences = getPreferences(context))
            }.also { configStore = it }
        }


        fun getSessionRepository(context: Context) = sessionRepository ?: synchronized(lock) {
            sessionRepository ?: DefaultSessionRepository(
                getApiClient(context)
            ).also { sessionRepository = it }
        }


        // Built from the remote config's config, so RemoteConfig and the preference store it reads
        // are created first.
        fun getApiClient(context: Context) = apiClient ?: synchronized(lock) {
            apiClient ?: ApiClient(
                getRemoteConfig(context).config,
            ).also { apiClient = it }
        }


        fun getLoader(context: Context) = loader ?: synchronized(lock) {
            loader ?: AssetLoader(
                getAssetStore(context),
                Logger(AssetLoader::class.simpleName!!),
                getDispatchers().io
            ).also { loader = it }
        }


        fun getDataSyncer(context: Context) = dataSyncer ?: synchronized(lock) {
            dataSyncer ?: DataSyncer(
                getDataSource(context),
                getDispatchers().io
            ).also { dataSyncer = it }
        }


        fun getAssetStore(context: Context) = assetStore ?: synchronized(lock) {
            assetStore ?: AssetStore(getPreferences(context)).also { assetStore = it }
        }


        fun getRemoteConfig(context: Context) = remoteConfig ?: synchronized(lock) {
            remoteConfig ?: RemoteConfig (
                getPreferences(context)
            ).also { remoteConfig = it }
        }

        fun getLogger() = logger ?: synchronized(lock) {
            logger ?: LogManager(Logger(LogManager::class.simpleName!!)).also { logger = it }
        }

        fun getDispatchers() = dispatchers.value
        fun getTokenStore(context: Context) = tokenStore ?: synchronized(lock) {
            tokenStore ?: TokenStore(getPreferences(context)).also { tokenStore = it }
        }

        // All four timeouts are 60 seconds. Application interceptors run in the order they were
        // added, so DataSourceInterceptor sees each request before DefaultInterceptor. Both
        // getDataSource calls return the same cached instance.
        fun getHttpClient(context: Context) = httpClient ?: synchronized(lock) {
            httpClient ?: OkHttpNetworkClient(
                getDataSource(context),
                Logger(OkHttpNetworkClient::class.simpleName!!),
                OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .callTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(DataSourceInterceptor(getDataSource(context)))
                    .addInterceptor(DefaultInterceptor)
                    .build()
                ).also { httpClient = it }
        }

        fun getPurchaseManager(context: Context) = purchaseManager ?: synchronized(lock) {
            purchaseManager ?: DefaultPurchaseManager(
                getPreferences(context),
                getHttpClient(context),
                getDispatchers().io,
                Logger(DefaultPurchaseManager::class.simpleName!!),
                PurchaseDefaults
            ).also { purchaseManager = it }
        }


        fun getDatabase(context: Context) = database ?: synchronized(lock) {
            database ?: DefaultDatabaseService(
                Logger(DefaultDatabaseService::class.simpleName!!),
            ).apply {
                // The local database, preferences, configStore and sessionRepository shadow the
                // object's fields only inside apply, and the also below writes the field. The
                // migrations must cover every schema step up to TormeraDatabase's current version,
                // or Room fails when it opens an older database file.
                val database = Room.databaseBuilder(
                    context,
                    TormeraDatabase::class.java,
                    "tormera"
                ).addMigrations(
                    Migrations.migration1,
                    Migrations.migration2,
                    Migrations.migration3,
                    Migrations.migration4,
                    Migrations.migration5,
                    Migrations.migration6,
                    Migrations.migration7
                ).build()
                // Fetched before initialize so that the same instances feed both its direct
                // arguments and the request handlers. The repeated getRemoteConfig calls all
                // return one cached RemoteConfig.
                val preferences = getPreferences(context)
                val configStore = getConfigStore(context)
                val sessionRepository = getSessionRepository(context)

                initialize(
                    startTime,
                    context,
                    database,
                    preferences,
                    configStore,
                    ApiRequestHandler(
                        getApiClient(context),
                    ),
                    AdRequestHandler(
                        getPurchaseManager(context),
                        configStore,
                        getDataSource(context),
                        getAdManager(context),
                        getRemoteConfig(context).config,
                        getRemoteConfig(context).spendingLimit,
                        getLoader(context)
                    ),
                    sessionRepository,
                    ConfigHandler(
                        getRemoteConfig(context).config
                    )
                )

            }.also { database = it }
        }
    }
}
