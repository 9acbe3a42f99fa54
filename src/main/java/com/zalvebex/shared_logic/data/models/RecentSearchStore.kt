package com.zalvebex.shared_logic.data.models

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvebex.shared_logic.network.responses.Product

/**
 * The recent search keys and the recently viewed products, kept on the device, newest first and
 * at most RECENT_LIMIT of each. Searching a key or viewing a product again moves it to the front.
 */
class RecentSearchStore(private val preferences: SharedPreferences) {

    companion object {
        const val RECENT_LIMIT = 10
        private const val KEY_RECENT_KEYS = "recent_search_keys"
        private const val KEY_RECENT_PRODUCTS = "recent_viewed_products"
    }

    private val gson = Gson()

    fun keys(): MutableList<String> = read(KEY_RECENT_KEYS, object : TypeToken<MutableList<String>>() {})

    fun addKey(key: String) = write(KEY_RECENT_KEYS, listOf(key) + keys().filter { it != key })

    fun products(): MutableList<Product> = read(KEY_RECENT_PRODUCTS, object : TypeToken<MutableList<Product>>() {})

    fun addProduct(product: Product) =
        write(KEY_RECENT_PRODUCTS, listOf(product) + products().filter { it.id != product.id })

    private fun <T> read(key: String, type: TypeToken<MutableList<T>>): MutableList<T> =
        preferences.getString(key, null)?.let { gson.fromJson<MutableList<T>>(it, type.type) } ?: mutableListOf()

    private fun write(key: String, items: List<Any>) {
        preferences.edit().putString(key, gson.toJson(items.take(RECENT_LIMIT))).apply()
    }
}
