package io.tormera.sdk

import com.google.gson.reflect.TypeToken
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import java.util.concurrent.Callable

/**
 * The stored ads. insert takes items typed as Any so that AdvertisingDaoImpl can override it; pass
 * a StorableAdvertising array: insert(*ads.toTypedArray()).
 */
abstract class AdvertisingDao {
    abstract suspend fun insert(vararg items: Any)
    abstract suspend fun getAll(): List<StorableAdvertising>
    abstract suspend fun deleteByIds(ids: List<String>)
    abstract suspend fun deleteAll()
}

/** Inserts the items through the DAO's insertion adapter in one transaction. */
class InsertCallable(private val dao: AdvertisingDaoImpl, private val items: Array<StorableAdvertising>) : Callable<Unit> {
    override fun call() {
        dao.database.beginTransaction()
        try {
            dao.insertionAdapter.insert(items)
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }
    }
}

/** A String[] as one JSON column; null stays null. */
class StringArrayConverter {
    private val gson = ServiceLocator.gson
    fun encode(value: Array<String>?): String? = value?.let { gson.toJson(it) }
    fun decode(value: String?): Array<String>? = value?.let { gson.fromJson(it, Array<String>::class.java) }
}

/** The offers of a purchase as one JSON column; null stays null. */
class JsonListConverter {
    private val gson = ServiceLocator.gson
    private val type = object : TypeToken<List<Offer>>() {}.type
    fun convert(value: List<Offer>?): String? = value?.let { gson.toJson(it, type) }
    fun revert(value: String?): List<Offer>? = value?.let { gson.fromJson(it, type) }
}
