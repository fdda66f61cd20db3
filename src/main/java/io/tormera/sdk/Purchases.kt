/*
 * Connects the Play Billing client to a cache of purchase products that survives restarts.
 * BillingClientWrapper suspends on an async product query and returns its BillingResult and
 * details as a QueryResult. PurchaseCache.processFetchResult records the response of each queried
 * product and marks the failed ones as non-fetched, and cacheProductDetails turns ProductDetails
 * into ProductRecords through ProductDetailsMapper. PurchaseCache reads its PurchaseStorageData
 * from preferences once, when it is built, then changes it only under a lock on that object and
 * writes the whole JSON back after every change.
 */
package io.tormera.sdk

import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Each value carries the billing client's product type string, and ProductDetailsMapper looks
 * values up by that string.
 */
enum class ProductType(val billingType: String) {
    CONSUMABLE(BillingClient.ProductType.INAPP),
    AUTO_RENEWABLE(BillingClient.ProductType.SUBS)
}

internal data class ProductQuery(val productId: String, val type: ProductType)

/** The cached form of a billing ProductDetails. */
data class ProductRecord(val productId: String, val type: ProductType, val title: String?, val description: String?)

/** The billing response code and message of the last fetch of a product. */
data class ProductFetchResult(val code: Int, val message: String?)

class BillingConfig

class PendingPurchase

internal object ProductDetailsMapper {
    /**
     * first throws NoSuchElementException when the details carry a product type that matches
     * neither ProductType.
     */
    fun toProductRecord(details: ProductDetails) = ProductRecord(
        details.productId,
        ProductType.values().first { it.billingType == details.productType },
        details.title,
        details.description
    )
}

internal class QueryResult<T>(val responseCode: BillingResult, val data: List<T>?)

/**
 * Any response code other than OK counts as an error.
 */
internal fun BillingResult.isError() = responseCode != BillingClient.BillingResponseCode.OK

/**
 * The queries must not be empty, because first() throws on an empty list, and every product id is
 * sent under the type of the first query.
 */
internal class BillingClientWrapper(private val client: BillingClient) {
    /** Asks billing for the products of the queries, which share one product type. */
    suspend fun fetchProductDetails(queries: List<ProductQuery>): QueryResult<ProductDetails> = suspendCoroutine { continuation ->
        client.queryProductDetailsAsync(queries.map { it.productId }, queries.first().type.billingType) { result, details ->
            continuation.resume(QueryResult(result, details))
        }
    }
}

/**
 * Keeps the PurchaseStorageData as JSON in the SDK's preferences, so that it survives a restart.
 */
internal class PurchaseCache(private val preferences: PreferenceStore) {
    private val gson = ServiceLocator.gson
    /**
     * With nothing stored under KEY, the cache starts from a default PurchaseStorageData.
     */
    private val data: PurchaseStorageData =
        preferences.getString(KEY)?.let { gson.fromJson(it, PurchaseStorageData::class.java) } ?: PurchaseStorageData()

    val storage = Storage()

    inner class Storage {
        // The getters copy the maps and their inner collections while holding the lock, so a
        // caller never sees a later update change what it holds.
        fun getCachedPurchasedProducts(): Map<ProductType, Map<String, ProductRecord>> = synchronized(data) {
            data.cachedPurchasedProducts.mapValues { it.value.toMap() }
        }

        fun getKnownPurchaseProducts(): Map<ProductType, Set<String>> = synchronized(data) {
            data.knownPurchaseProducts.mapValues { it.value.toSet() }
        }

        fun getNonFetchedPurchaseProducts(): Map<ProductType, Set<String>> = synchronized(data) {
            data.nonFetchedPurchaseProducts.mapValues { it.value.toSet() }
        }
    }

    /** Records each queried product's response; an error response marks them non-fetched. */
    fun processFetchResult(queries: List<ProductQuery>, result: QueryResult<ProductDetails>) = update {
        val fetchResult = ProductFetchResult(result.responseCode.responseCode, result.responseCode.debugMessage)
        // The same code and message go to every queried product. Example: {CONSUMABLE: {a: old}}
        // plus consumable queries a and b gives {CONSUMABLE: {a: new, b: new}}, and other types
        // are kept.
        lastProductFetchBillingResultPerProduct = lastProductFetchBillingResultPerProduct +
            queries.groupBy { it.type }.mapValues { (type, typeQueries) ->
                lastProductFetchBillingResultPerProduct[type].orEmpty() + typeQueries.associate { it.productId to fetchResult }
            }
        // getValue needs the map to hold a set for each ProductType that the queries use.
        if (result.responseCode.isError()) {
            queries.forEach { nonFetchedPurchaseProducts.getValue(it.type).add(it.productId) }
        }
    }

    fun removeProductIds(type: ProductType, productIds: List<String>) = update {
        knownPurchaseProducts.getValue(type).removeAll(productIds.toSet())
        productIds.forEach { cachedPurchasedProducts.getValue(type).remove(it) }
    }

    fun cacheProductDetails(details: List<ProductDetails>) = update {
        details.map(ProductDetailsMapper::toProductRecord).forEach { cachedPurchasedProducts.getValue(it.type)[it.productId] = it }
    }

    fun saveProductIds(productIds: Map<ProductType, List<String>>) = update {
        productIds.forEach { (type, ids) -> knownPurchaseProducts.getValue(type).addAll(ids) }
    }

    fun clearNonFetched(type: ProductType) = update {
        nonFetchedPurchaseProducts.getValue(type).clear()
    }

    /**
     * The change and the save run under the same lock, so two updates never interleave and each
     * write holds a whole state.
     */
    private fun update(change: PurchaseStorageData.() -> Unit) = synchronized(data) {
        data.change()
        preferences.putString(KEY, gson.toJson(data))
    }

    private companion object {
        const val KEY = "purchase_storage_data"
    }
}

/**
 * elapsedRealtime counts from boot and ignores wall-clock changes. Before start, startMillis is 0,
 * so elapsedMillis gives the time since boot.
 */
internal class Stopwatch {
    private var startMillis = 0L

    fun start() {
        startMillis = SystemClock.elapsedRealtime()
    }

    fun elapsedMillis() = SystemClock.elapsedRealtime() - startMillis
}
