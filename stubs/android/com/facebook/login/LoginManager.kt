// Stands in for the Facebook login SDK (its LoginManager and the FacebookActivity it opens), a
// sign-in service that can't be had here. Nothing leaves the machine: FacebookActivity answers at
// once with the account a test or run has put in LoginManager.account, or "cancelled" when there is
// none. The answer comes back to the calling activity's onActivityResult, as the SDK's does.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

data class FacebookAccount(val id: String, val name: String, val photoUrl: String? = null) : Serializable

object LoginManager {

    const val REQUEST_CODE = 64206
    internal const val EXTRA_ACCOUNT = "com.facebook.login.account"

    /** The account the next login answers with; null answers "cancelled". */
    var account: FacebookAccount? = null

    fun logIn(activity: Activity) =
        activity.startActivityForResult(Intent(activity, FacebookActivity::class.java), REQUEST_CODE)

    /** Hands a Facebook login that came back to an activity to onSuccess; a cancelled login and other results are left. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, onSuccess: (FacebookAccount) -> Unit) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        (data?.getSerializableExtra(EXTRA_ACCOUNT) as? FacebookAccount)?.let(onSuccess)
    }
}

class FacebookActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = LoginManager.account
        if (account == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra(LoginManager.EXTRA_ACCOUNT, account))
        finish()
    }
}
