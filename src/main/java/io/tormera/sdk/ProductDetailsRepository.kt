/*
 * Serves Play Billing product details for product queries, preferring purchased products already
 * held in storage, then an in-memory per-type snapshot, and fetching only what is still missing
 * through the billing client. `refreshProductDetails` snapshots the state under the mutex, splits
 * queries by type, fetches the misses and, if anything new arrived, merges it back under the mutex
 * and persists ids and details via `PurchaseCache`. `updateProductDetails()` instead re-fetches
 * every known and non-fetched id and replaces the whole snapshot. `mutex` guards
 * `productDetailsByType` and the cache writes made alongside it; network calls run outside the
 * lock.
 */
package io.tormera.sdk

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ProductDetailsRepository(
    private val purchaseCache: PurchaseCache,
    private val client: BillingClientWrapper,
    private val logger: Logger,
) {
    /**
     * Guards reads and replacements of `productDetailsByType` together with the `PurchaseCache`
     * writes done alongside them, so a snapshot never sees a half-applied merge.
     */
    private val mutex = Mutex()

    /**
     * Immutable map that is replaced as a whole rather than mutated, so a copy taken under the
     * lock stays consistent after the lock is released.
     */
    private var productDetailsByType = mapOf(
        ProductType.CONSUMABLE to emptySet<ProductDetails>(),
        ProductType.AUTO_RENEWABLE to emptySet<ProductDetails>(),
    )
    private var lastUpdateMillis: Long = -1

    /**
     * With no type, consumables are tried first and the auto-renewable query runs only when that
     * returns null, so an id found as a consumable never reaches the second lookup.
     */
    suspend fun getProductDetails(productId: String, type: ProductType?): ProductDetails? {
        return if (type != null) {
            queryProductDetails(ProductQuery(productId, type))
        } else {
            queryProductDetails(ProductQuery(productId, ProductType.CONSUMABLE))
                ?: queryProductDetails(ProductQuery(productId, ProductType.AUTO_RENEWABLE))
        }
    }

    /**
     * Result order is not query order: every storage hit comes first, then the fetched records.
     * Duplicate queries yield duplicate entries.
     */
    suspend fun getProductDetails(
        queries: List<ProductQuery>
    ): List<ProductRecord> {
        logger.log(queries.joinToString())

        // Purchased products already in storage are answered from there without touching the
        // billing client.
        val cachedProducts = purchaseCache.storage.getCachedPurchasedProducts()

        val cachedProductsList = mutableListOf<ProductRecord>()
        val notCachedProducts = mutableListOf<ProductQuery>()

        queries.forEach { productQuery ->
            val record = cachedProducts[productQuery.type]?.get(productQuery.productId)
            if (record != null) {
                cachedProductsList.add(record)
            } else {
                notCachedProducts.add(productQuery)
            }
        }

        // When every query hit storage, no snapshot read or network call happens at all.
        if (notCachedProducts.isEmpty()) {
            return cachedProductsList
        } else {
            logger.log(notCachedProducts.joinToString())
        }

        // Misses go through the snapshot-then-fetch path and are converted to the same record type
        // as the storage hits.
        val actualFetch = refreshProductDetails(notCachedProducts).map {
            ProductDetailsMapper.toProductRecord(it)
        }

        logger.log(actualFetch.joinToString())

        return cachedProductsList + actualFetch
    }

    private suspend fun queryProductDetails(
        productQuery: ProductQuery
    ): ProductDetails? {
        // Single-query convenience; a product the store does not know, or a failed fetch, becomes
        // null.
        return refreshProductDetails(listOf(productQuery)).firstOrNull()
    }

    private suspend fun refreshProductDetails(
        queries: List<ProductQuery>
    ): List<ProductDetails> {
        logger.log(queries.joinToString())

        val stopwatch = Stopwatch().apply {
            start()
        }

        // Copy taken under the lock so the network work below runs without holding it.
        val productData = mutex.withLock {
            productDetailsByType.toMap()
        }

        // Pre-filled for every `ProductType` so `getValue` below cannot throw, and seeded with the
        // existing details so a later merge keeps them.
        val allProductDetailsMap = ProductType.values().associateWith {
            mutableSetOf<ProductDetails>()
        }

        val productList = mutableListOf<ProductDetails>()
        var updated = false

        // One pass per distinct type, so queries of mixed types trigger at most one fetch per
        // type.
        queries.map { it.type }.toSet().forEach { type ->

            logger.log("getProductDetails - loop $type")

            val loopStopwatch = Stopwatch().apply {
                start()
            }

            // A type missing from the snapshot counts as having no known details, so all its
            // queries go to the fetch.
            val currentProductDetailsSet = productData[type].orEmpty()
            allProductDetailsMap.getValue(type).addAll(currentProductDetailsSet)
            val searchQueries = queries.filter { it.type == type }

            val (found, notFoundQueries) = partitionQueries(
                type,
                currentProductDetailsSet,
                searchQueries
            )

            val productDetailsList = if (notFoundQueries.isNotEmpty()) {
                logger.log(notFoundQueries.joinToString())
                val fetched = updateCachedProducts(type, notFoundQueries)

                if (fetched != null) {
                    // Ids the store returned nothing for are only logged; they are simply absent
                    // from the result.
                    val unknownProducts = notFoundQueries.filter {
                        fetched.none { fetch -> fetch.productId == it.productId }
                    }

                    unknownProducts.forEach {
                        logger.log("getProductDetails - unknown product = ${it.productId}")
                    }

                    // Only a non-empty fetch marks the state dirty; an empty or failed fetch falls
                    // back to the snapshot hits.
                    if (fetched.isNotEmpty()) {
                        logger.log("getProductDetails - fetched in ${loopStopwatch.elapsedMillis()} ms: ${fetched.joinToString()}")
                        updated = true
                        allProductDetailsMap.getValue(type).addAll(fetched)
                        found + fetched
                    } else {
                        found
                    }
                } else {
                    found
                }
            } else {
                found
            }

            productList += productDetailsList
        }

        val wallTime = stopwatch.elapsedMillis()
        logger.log("getProductDetails - time = $wallTime, size = ${productList.size}")

        // Newly fetched details are merged into the in-memory state and persisted
        if (updated) {
            // Persisting is skipped when nothing new was fetched, avoiding a lock and cache write
            // on pure snapshot hits.
            updateProductDetails(allProductDetailsMap)
        }

        logger.log("getProductDetails - done - wallTime = ${stopwatch.elapsedMillis()}")

        return productList
    }

    /**
     * Splits queries into snapshot hits and misses by product id, e.g. snapshot {a} with queries
     * a, b gives found [a] and notFound [b]. `type` is not used in the split.
     */
    private fun partitionQueries(
        type: ProductType,
        currentDetails: Set<ProductDetails>,
        validQueries: List<ProductQuery>
    ): Pair<List<ProductDetails>, List<ProductQuery>> {
        val foundList = mutableListOf<ProductDetails>()
        val notFoundList = mutableListOf<ProductQuery>()

        validQueries.forEach { query ->
            val found = currentDetails.find { it.productId == query.productId }
            if (found != null) {
                foundList.add(found)
            } else {
                notFoundList.add(query)
            }
        }

        return Pair(foundList, notFoundList)
    }

    /**
     * A null result or error response code drops the queried ids from the purchase cache and
     * returns null, which the caller treats like "nothing fetched".
     */
    private suspend fun updateCachedProducts(
        type: ProductType,
        queries: List<ProductQuery>
    ): List<ProductDetails>? {
        var productDetailsList: List<ProductDetails>? = null

        val result = fetchProductDetailsPerType(queries)
        if (result != null && !result.responseCode.isError()) {
            productDetailsList = result.data
        } else {
            purchaseCache.removeProductIds(
                type,
                queries.map { query -> query.productId }
            )
        }

        return productDetailsList
    }

    /**
     * Every exception is logged and turned into null, so callers deal only with null or a result
     * carrying a response code. The raw result is handed to the purchase cache before the code is
     * checked.
     */
    private suspend fun fetchProductDetailsPerType(
        queries: List<ProductQuery>
    ): QueryResult<ProductDetails>? {
        try {
            logger.log("fetchProductDetailsPerType - products = ${queries.size}")

            val result = client.fetchProductDetails(queries)
            purchaseCache.processFetchResult(queries, result)
            return result
        } catch (e: Exception) {
            logger.log("fetchProductDetailsPerType - error")
            return null
        }
    }

    /**
     * Unions the given map into the current state under the lock, then stores the details and
     * per-type ids of the given map, not of the merged result.
     */
    private suspend fun updateProductDetails(
        productDetailsMap: Map<ProductType, Set<ProductDetails>>
    ) {
        productDetailsMap.forEach {
            logger.log("updateProductDetails - saving ${it.key} ${it.value.joinToString()}")
        }

        mutex.withLock {
            productDetailsByType = mergeProductDetails(
                productDetailsByType.toMap(),
                productDetailsMap
            )

            productDetailsByType.forEach {
                logger.log("updateProductDetails - saved ${it.key} ${it.value.joinToString()}")
            }

            purchaseCache.cacheProductDetails(productDetailsMap.values.flatten())
            purchaseCache.saveProductIds(
                productDetailsMap.mapValues { (_, detailsSet) ->
                    detailsSet.map { value -> value.productId }
                }
            )
        }
    }

    /**
     * Per-type set union across both maps' keys, e.g. {C:{a}} and {C:{b}, A:{c}} give {C:{a,b},
     * A:{c}}. Equal elements collapse.
     */
    private fun <T> mergeProductDetails(
        map1: Map<ProductType, Set<T>>,
        map2: Map<ProductType, Set<T>>
    ): Map<ProductType, Set<T>> {
        val allTypes = map1.keys + map2.keys
        return allTypes.associateWith { key ->
            (map1[key].orEmpty() + map2[key].orEmpty())
        }
    }

    /**
     * Full refresh: every stored known or non-fetched id is queried again, and the result replaces
     * the snapshot instead of being merged into it.
     */
    suspend fun updateProductDetails() {
        val stopwatch = Stopwatch().apply { start() }

        try {
            val currentProductDetailsMap = mutex.withLock {
                productDetailsByType.toMap()
            }

            // Ids in storage, not in the in-memory snapshot, decide what is refreshed.
            val knownProducts = purchaseCache.storage.getKnownPurchaseProducts()
            val nonFetchedProducts = purchaseCache.storage.getNonFetchedPurchaseProducts()
            val productsToFetchDetails =
                mergeProductDetails(knownProducts, nonFetchedProducts)

            // Fetches run one type at a time, in sequence, outside the lock.
            val newProductDetailsMap = productsToFetchDetails.mapValues { (type, productIds) ->
                if (productIds.isEmpty()) {
                    emptySet()
                } else {
                    val productQueries = productIds.map { ProductQuery(it, type) }
                    logger.log("updateProductDetails - updating = $productQueries")

                    val result = fetchProductDetailsPerType(productQueries)

                    // Non-fetched ids are cleared only on a successful response code, so they are
                    // retried on the next refresh after a failure.
                    if (result != null && !result.responseCode.isError()) {
                        purchaseCache.clearNonFetched(type)
                    }

                    val newProductDetails = result?.data

                    if (!newProductDetails.isNullOrEmpty()) {
                        mutex.withLock {
                            purchaseCache.saveProductIds(
                                mapOf(type to newProductDetails.map { item -> item.productId })
                            )
                        }
                        newProductDetails.toSet()
                    } else {
                        // Keep the previously known details when nothing new was fetched
                        currentProductDetailsMap[type].orEmpty()
                    }
                }
            }

            mutex.withLock {
                // Types absent from both storage maps drop out of the snapshot here; later lookups
                // read them as empty through `orEmpty`.
                productDetailsByType = newProductDetailsMap
                purchaseCache.cacheProductDetails(newProductDetailsMap.values.flatten())
            }
        } catch (e: Exception) {
            logger.log("updateProductDetails - error")
        } finally {
            logger.log("updateProductDetails - done - wallTime = ${stopwatch.elapsedMillis()}")
        }
    }
}
