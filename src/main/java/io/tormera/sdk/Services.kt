/*
 * The services that ServiceLocator wires together: logging, dispatchers, preference access,
 * host-app data, the remote config, HTTP interceptors and a holder of the database and request
 * handlers. Most classes only hold what they are built with. DataSource, AdManager, ConfigStore
 * and DefaultDatabaseService get their state only through initialize, so a read before it gives
 * null or, for a lateinit field, throws UninitializedPropertyAccessException. Persistent values go
 * through PreferenceStore, backed here by SharedPreferences, and RemoteConfig and PurchaseCache
 * keep their data in it as JSON.
 */
package io.tormera.sdk

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

// The services that ServiceLocator builds, each with what it is built and initialized with.

internal class Logger(private val tag: String) {
    /**
     * Writes at debug level under this logger's tag.
     */
    fun log(message: String) {
        Log.d(tag, message)
    }

    fun w(message: String) {
        Log.w(tag, message)
    }
}

internal object DispatcherProvider {
    val main: CoroutineDispatcher = Dispatchers.Main
    val io: CoroutineDispatcher = Dispatchers.IO
}

internal class TormeraSettings

internal interface PreferenceStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String)
    fun getBoolean(key: String): Boolean
    fun putBoolean(key: String, value: Boolean)
}

internal class SharedPreferenceStore(private val preferences: SharedPreferences, private val logger: Logger) : PreferenceStore {
    /**
     * A missing key reads as null.
     */
    override fun getString(key: String): String? = preferences.getString(key, null)

    override fun putString(key: String, value: String) {
        // Only the key is logged, never the value.
        logger.log("putString $key")
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getString that follows already sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    /**
     * A missing key reads as false, so an ad with no entry in AdStateStore counts as not stored.
     */
    override fun getBoolean(key: String) = preferences.getBoolean(key, false)

    override fun putBoolean(key: String, value: Boolean) {
        logger.log("putBoolean $key = $value")
        preferences.edit().putBoolean(key, value).apply()
    }
}

/** What the SDK knows of the host app, read from its context. */
internal class DataSource(val logger: Logger, val dispatcher: CoroutineContext) {
    /**
     * Null until initialize, and until then DataSourceInterceptor sends requests without the app
     * id header.
     */
    var appId: String? = null
        private set

    fun initialize(context: Context) {
        appId = context.packageName
    }
}

internal class AdManager(val logger: Logger) {
    var context: Context? = null
        private set
    var mainDispatcher: CoroutineContext? = null
        private set

    /**
     * Keeps the given context for as long as this manager lives.
     */
    fun initialize(context: Context, mainDispatcher: CoroutineContext) {
        this.context = context
        this.mainDispatcher = mainDispatcher
    }
}

internal class ConfigStore {
    var preferences: PreferenceStore? = null
        private set

    fun initialize(context: Context, preferences: PreferenceStore) {
        this.preferences = preferences
    }
}

internal interface SessionRepository

internal class DefaultSessionRepository(val apiClient: ApiClient) : SessionRepository

internal class ApiClient(val config: RemoteConfigData?)

internal class AssetStore(val preferences: PreferenceStore)

internal class AssetLoader(val assetStore: AssetStore, val logger: Logger, val dispatcher: CoroutineContext)

internal class DataSyncer(val dataSource: DataSource, val dispatcher: CoroutineContext)

internal class EventTracker

internal class LogManager(val logger: Logger)

internal class TokenStore(val preferences: PreferenceStore)

internal data class RemoteConfigData(
    val isOnlineAdsEnabled: Boolean,
    val isOfflineAdsEnabled: Boolean,
    val spendingLimit: Double? = null
)

/** The SDK's remote config, kept as JSON in the preferences; null until one is stored. */
internal class RemoteConfig(private val preferences: PreferenceStore) : ConfigProvider {
    private val gson = ServiceLocator.gson

    /**
     * Each read parses the stored JSON again, so config and spendingLimit reflect the last value
     * written through the setter.
     */
    override var config: RemoteConfigData?
        get() = preferences.getString("remote_config")?.let { gson.fromJson(it, RemoteConfigData::class.java) }
        set(value) = preferences.putString("remote_config", gson.toJson(value))

    /**
     * Null when no config is stored or the stored config has no limit.
     */
    val spendingLimit get() = config?.spendingLimit
}

internal interface NetworkClient

internal class OkHttpNetworkClient(val dataSource: DataSource, val logger: Logger, val client: OkHttpClient) : NetworkClient

/** Tells the server which app asks. */
internal class DataSourceInterceptor(private val dataSource: DataSource) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Without an app id, the request goes on unchanged.
        val appId = dataSource.appId ?: return chain.proceed(chain.request())
        // header replaces any X-App-Id already on the request, so only one value is sent.
        return chain.proceed(chain.request().newBuilder().header("X-App-Id", appId).build())
    }
}

/** Asks for JSON. */
internal object DefaultInterceptor : Interceptor {
    /**
     * header replaces any Accept value that the request already has.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}

internal interface PurchaseManager

internal object PurchaseDefaults

internal class DefaultPurchaseManager(
    val preferences: PreferenceStore,
    val networkClient: NetworkClient,
    val dispatcher: CoroutineContext,
    val logger: Logger,
    val defaults: PurchaseDefaults
) : PurchaseManager

internal class ApiRequestHandler(val apiClient: ApiClient)

internal class AdRequestHandler(
    val purchaseManager: PurchaseManager,
    val configStore: ConfigStore,
    val dataSource: DataSource,
    val adManager: AdManager,
    val config: RemoteConfigData?,
    val spendingLimit: Double?,
    val loader: AssetLoader
)

internal class ConfigHandler(val config: RemoteConfigData?)

internal interface DatabaseService {
    val database: TormeraDatabase
}

/** Holds the database and what works with it, as ServiceLocator initializes it. */
internal class DefaultDatabaseService(val logger: Logger) : DatabaseService {
    /** Named apart from ServiceLocator.startTime, which the builder's apply block passes in. */
    var startTimeMillis = 0L
        private set
    /**
     * This and the other lateinit fields throw when read before initialize.
     */
    override lateinit var database: TormeraDatabase
        private set
    lateinit var preferences: PreferenceStore
        private set
    lateinit var configStore: ConfigStore
        private set
    lateinit var apiRequestHandler: ApiRequestHandler
        private set
    lateinit var adRequestHandler: AdRequestHandler
        private set
    lateinit var sessionRepository: SessionRepository
        private set
    lateinit var configHandler: ConfigHandler
        private set

    fun initialize(
        startTime: Long,
        context: Context,
        database: TormeraDatabase,
        preferences: PreferenceStore,
        configStore: ConfigStore,
        apiRequestHandler: ApiRequestHandler,
        adRequestHandler: AdRequestHandler,
        sessionRepository: SessionRepository,
        configHandler: ConfigHandler
    ) {
        // initialize only stores what it is given and builds nothing, so every object must be
        // fully built beforehand.
        this.startTimeMillis = startTime
        this.database = database
        this.preferences = preferences
        this.configStore = configStore
        this.apiRequestHandler = apiRequestHandler
        this.adRequestHandler = adRequestHandler
        this.sessionRepository = sessionRepository
        this.configHandler = configHandler
    }
}

internal object InitializationHandler {
    /** Waits for the SDK's initialization. */
    interface Callback
}
