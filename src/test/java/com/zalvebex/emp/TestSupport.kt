package com.zalvebex.emp

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.pedant.SweetAlert.SweetAlertDialog
import com.zalvebex.emp.activities.MainActivity
import com.zalvebex.emp.adapters.BannerItemPagerAdapter
import com.google.gson.Gson
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.stubs.server.ShopServer
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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

/** Waits for the activity that [from] starts and opens it, as Android would. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    waitUntil { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(intent.toString(), type.name, intent.component?.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The Flutter home's Dart side: what native code sent it, and its calls into the native channel. */
fun MainActivity.dart(): DartExecutor =
    (supportFragmentManager.findFragmentById(R.id.homeContainer) as FlutterFragment).flutterEngine.dartExecutor

/** Swipes the native home's banners to the named one and taps it. */
fun MainActivity.tapBanner(name: String) {
    val rows = findViewById<RecyclerView>(R.id.rvHome)
    waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
    val pager = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewPager>(R.id.viewPager)
    pager.currentItem = (pager.adapter as BannerItemPagerAdapter).banners.indexOfFirst { it.name == name }
    shadowOf(Looper.getMainLooper()).idle()
    (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.contentDescription == name }.performClick()
}

/** Pulls the layout down as a finger does, far enough to refresh, which it does once its spinner settles. */
fun SwipeRefreshLayout.pull() {
    val time = SystemClock.uptimeMillis()
    fun touch(action: Int, y: Float) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, width / 2f, y, 0))
    touch(MotionEvent.ACTION_DOWN, 10f)
    touch(MotionEvent.ACTION_MOVE, 100f)
    touch(MotionEvent.ACTION_MOVE, 1000f)
    touch(MotionEvent.ACTION_UP, 1000f)
    // Robolectric draws no frames, which would end the spinner's animation: end it here.
    val spinner = (0 until childCount).map { getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
}

/** The message of the alert last shown; its positive button closes it and goes on. */
fun dialogMessage(): String {
    waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return message
}

fun sweetAlertText() = (ShadowDialog.getLatestDialog() as? SweetAlertDialog)
    ?.findViewById<TextView>(cn.pedant.SweetAlert.R.id.content_text)?.text?.toString()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
