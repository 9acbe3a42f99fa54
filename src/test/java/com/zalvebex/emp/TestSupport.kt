package com.zalvebex.emp

import android.os.Looper
import android.provider.Settings
import com.zalvebex.emp.activities.MainActivity
import com.google.gson.Gson
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.ShopServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shop server for a test class; the app reads its URLs from emp.api.url and emp.socket.url. */
fun startShopServer(): ShopServer = ShopServer().start().also {
    System.setProperty("emp.api.url", it.url)
    System.setProperty("emp.socket.url", it.searchSocket.url)
}

/** Logs the seeded customer in on the server and in the app's preferences, as a login would. */
fun logIn(server: ShopServer, userId: Int = 1) {
    UserPreference.saveToken(server.session(userId))
    UserPreference.saveUser(Gson().fromJson(server.users[userId], LoginUserVO::class.java))
}

/** Runs the main looper until the condition holds (network answers arrive on other threads). */
fun waitUntil(condition: () -> Boolean) {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Starts the launcher activity from the manifest's MAIN/LAUNCHER intent, as Android does, on a device with its id. */
fun launchHome(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    return Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
}
