/*
 * The session and shop settings live in SharedPreferences, and every getter reads them afresh,
 * with no cache kept in memory. initPreferences must run before any other member, because
 * preferences is lateinit and reading it first throws. Many values come in pairs: a Kotlin
 * property and a Java-style function, with JvmName renaming the property getters so that both can
 * exist.
 */
package com.zalvebex.shared_logic.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvebex.shared_logic.network.responses.CityOfTownships
import com.zalvebex.shared_logic.network.responses.Config
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import io.reactivex.Single

/**
 * The login token, the logged-in user, the shop configs and the township list, kept in the app's
 * SharedPreferences (objects as Gson JSON). A user counts as logged in while a token is stored.
 */
object UserPreference {

    // Config keys whose value "1" turns the feature on.
    const val CONFIG_COUPON = "coupon"
    const val CONFIG_PICK_UP = "pick_up"
    const val CONFIG_BANK_TRANSFER = "bank_transfer"
    const val CONFIG_WARRANTY = "warranty"
    const val CONFIG_POINT = "point"
    const val CONFIG_COD = "cod"

    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user"
    private const val KEY_CONFIGS = "configs"
    private const val KEY_TOWNSHIPS = "townships"

    /**
     * Set only by initPreferences; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    fun initPreferences(preferences: SharedPreferences) {
        this.preferences = preferences
    }

    /**
     * The getter is renamed token() on the JVM, so getToken() below does not clash.
     */
    val token: String?
        @JvmName("token") get() = preferences.getString(KEY_TOKEN, null)

    fun getToken(): String? = token

    val user: LoginUserVO?
        get() = preferences.getString(KEY_USER, null)?.let { gson.fromJson(it, LoginUserVO::class.java) }

    /**
     * Built anew on each read and evaluated on subscription; it fails with NoSuchElementException
     * when no user is stored.
     */
    val loginUser: Single<LoginUserVO>
        @JvmName("loginUser") get() = Single.fromCallable<LoginUserVO> {
            user ?: throw NoSuchElementException("No login user")
        }

    fun getLoginUser(): Single<LoginUserVO> = loginUser

    /**
     * A stored empty token counts as logged out, the same as none.
     */
    val isLoginUser: Boolean
        @JvmName("isLoginUserValue") get() = !token.isNullOrEmpty()

    fun isLoginUser(): Boolean = isLoginUser

    val userId: Int?
        get() = user?.id

    fun getPhone(): String? = user?.phone

    fun getAllConfigs(): Single<List<Config>> = Single.fromCallable { readConfigs() }

    fun isCouponEnable(): Boolean = isConfigOn(CONFIG_COUPON)

    fun isPickUpEnable(): Boolean = isConfigOn(CONFIG_PICK_UP)

    fun getBankTransferEnable(): Boolean = isConfigOn(CONFIG_BANK_TRANSFER)

    fun isWarrantyEnable(): Boolean = isConfigOn(CONFIG_WARRANTY)

    fun isPointEnable(): Boolean = isConfigOn(CONFIG_POINT)

    fun isCODEnable(): Boolean = isConfigOn(CONFIG_COD)

    /**
     * An empty list when nothing has been saved.
     */
    fun getAllTownShips(): List<CityOfTownships> =
        preferences.getString(KEY_TOWNSHIPS, null)
            ?.let { gson.fromJson<List<CityOfTownships>>(it, object : TypeToken<List<CityOfTownships>>() {}.type) }
            ?: emptyList()

    fun saveToken(token: String?) {
        // Putting null removes the key, so saveToken(null) logs the user out; apply updates memory
        // at once and writes to disk later.
        preferences.edit().putString(KEY_TOKEN, token).apply()
    }

    fun saveUser(user: LoginUserVO?) {
        // A null user removes the stored one.
        preferences.edit().putString(KEY_USER, user?.let { gson.toJson(it) }).apply()
    }

    fun saveConfigs(configs: List<Config>) {
        preferences.edit().putString(KEY_CONFIGS, gson.toJson(configs)).apply()
    }

    fun saveTownShips(townships: List<CityOfTownships>) {
        preferences.edit().putString(KEY_TOWNSHIPS, gson.toJson(townships)).apply()
    }

    // Forgets the token and the user; configs and townships belong to the shop and stay.
    fun logout() {
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER).apply()
    }

    private fun readConfigs(): List<Config> =
        preferences.getString(KEY_CONFIGS, null)
            ?.let { gson.fromJson<List<Config>>(it, object : TypeToken<List<Config>>() {}.type) }
            ?: emptyList()

    /**
     * Each check parses the whole configs JSON again. Only the exact value "1" turns a key on:
     * "true", "0" or a missing key count as off.
     */
    private fun isConfigOn(key: String): Boolean = readConfigs().any { it.key == key && it.value == "1" }
}
