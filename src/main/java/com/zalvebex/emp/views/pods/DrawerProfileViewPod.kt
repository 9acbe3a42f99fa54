/*
 * A scrolling navigation-drawer header that shows the signed-in user's name, photo, phone,
 * wholesale switch and points, and holds the menu list. setDelegate must be called first. It
 * stores the delegate, builds the menu adapter and wires the edit, logout, photo and switch taps
 * to that delegate, so setDrawerMenuItem and every listener depend on it. The profile and points
 * methods only write into child views looked up by id.
 */
package com.zalvebex.emp.views.pods

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.zalvebex.emp.R
import com.zalvebex.emp.adapters.DrawerMenuAdapter
import com.zalvebex.shared.components.MiddleDividerItemDecoration
import com.zalvebex.shared.utils.bindImageWithUrl
import com.zalvebex.shared.utils.gone
import com.zalvebex.shared.utils.visible
import com.zalvebex.shared_logic.delegates.DrawerMenuActionDelegate
import com.zalvebex.shared_logic.network.responses.LoginUserVO
import com.zalvebex.shared_logic.network.responses.Point
import com.zalvebex.shared_logic.utils.NavMenuItem
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.convertToDisplayableText

import de.hdodenhof.circleimageview.CircleImageView

import org.mmtextview.components.MMTextView

class DrawerProfileViewPod @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): NestedScrollView(context,attrs, defStyleAttr){

    /**
     * Created only in setUpRecyclerView, so calling setDrawerMenuItem before setDelegate reads an
     * uninitialized lateinit and throws.
     */
    private lateinit var menuAdapter: DrawerMenuAdapter
    private var orderViewPod: NavItemViewPod? = null
    /**
     * Set only by setDelegate, and read by each listener in setUpListener at the moment of the
     * tap.
     */
    private lateinit var mDelegate: DrawerMenuActionDelegate

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private fun setUpRecyclerView(){
        val rvMenu = findViewById<RecyclerView>(R.id.rvMenu)
        val context = rvMenu.context
        // The adapter gets the same delegate, so menu item taps are reported through it as well.
        menuAdapter =  DrawerMenuAdapter(context,mDelegate)
        rvMenu.adapter = menuAdapter
        rvMenu.addItemDecoration(MiddleDividerItemDecoration(context,MiddleDividerItemDecoration.ALL))

    }

    /**
     * Order matters: the delegate must be stored before setUpRecyclerView and setUpListener run,
     * because both capture it.
     */
    fun setDelegate(delegate: DrawerMenuActionDelegate){
        this.mDelegate = delegate
        setUpRecyclerView()
        setUpListener()
    }

    fun setDrawerMenuItem(list: List<NavMenuItem>) {
        menuAdapter.setNewData(list)
    }


    /**
     * Makes the logout button and name row visible. A null or empty name shows the fixed text "My
     * Account"; any other name goes through convertToDisplayableText.
     */
    fun setProfileData(user: LoginUserVO) {
        findViewById<AppCompatButton>(R.id.btnLogout).visible()
        findViewById<LinearLayout>(R.id.nameLayout).visible()
        if(user.name.isNullOrEmpty()) findViewById<AppCompatTextView>(R.id.tvName).text = "My Account"
        else findViewById<AppCompatTextView>(R.id.tvName).text = context.convertToDisplayableText(user.name.toString())
        // A null profileImage is passed as an empty string, with the camera placeholder drawable
        // as the third argument.
        findViewById<CircleImageView>(R.id.ivUserProfile).bindImageWithUrl(user.profileImage?:"",null,ContextCompat.getDrawable(context,R.drawable.camera_placeholder_2))
        // With no phone, both the phone row and its edit icon are hidden, so the phone cannot be
        // edited from this view.
        if(user.phone.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.phoneLayout).gone()
            findViewById<AppCompatImageView>(R.id.ivPhoneEdit).gone()
        }else{
            findViewById<LinearLayout>(R.id.phoneLayout).visible()
            findViewById<AppCompatImageView>(R.id.ivPhoneEdit).visible()
            // Drops the first three characters and prefixes "09": for example "959123456" becomes
            // "09123456". The phone needs at least three characters, or substring throws.
            findViewById<MMTextView>(R.id.tvPhone).text = "09" + user.phone?.substring(3, user.phone?.length ?: 0)
        }
        val isWholeSale = user.isWholeSale
        // A null flag leaves the wholesale row's visibility unchanged.
        if(isWholeSale != null){

            if(isWholeSale){
                findViewById<RelativeLayout>(R.id.rlWholeSale).visible()
                // A null hasRetailView counts as true, so the switch starts checked. Setting
                // isChecked in code does not fire the click listener, so no update is sent to the
                // delegate.
                findViewById<SwitchCompat>(R.id.swWholeSale).isChecked = (user.hasRetailView?:true)
            } else{
                findViewById<RelativeLayout>(R.id.rlWholeSale).gone()
            }
        }



    }

    private fun setUpListener(){
        findViewById<AppCompatImageView>(R.id.ivNameEdit).setOnClickListener { mDelegate.onTapNameEdit() }
        findViewById<AppCompatImageView>(R.id.ivPhoneEdit).setOnClickListener { mDelegate.onTapPhoneEdit() }
        findViewById<AppCompatButton>(R.id.btnLogout).setOnClickListener { mDelegate.onTapLogout() }
        // With a stored token, the photo tap goes to onClickProfile; without one, it goes to
        // onTapLogin.
        findViewById<CircleImageView>(R.id.ivUserProfile).setOnClickListener {  if (UserPreference.getToken() != null)
            mDelegate.onClickProfile()
        else
            mDelegate.onTapLogin()
        }
        // A click listener runs after the switch has toggled, so isChecked here is the new state
        // passed to updateRetailView.
        findViewById<SwitchCompat>(R.id.swWholeSale).setOnClickListener { mDelegate.updateRetailView(findViewById<SwitchCompat>(R.id.swWholeSale).isChecked) }

    }

    fun showPointUI(){
        findViewById<MMTextView>(R.id.tvTotalPoints).visible()
    }
    fun bindProfileImage(url: String){
        findViewById<CircleImageView>(R.id.ivUserProfile).bindImageWithUrl(url)
    }

    fun showCurrentPoints(point: Point) {
        // points is converted to Double before it is formatted with format_points.
        findViewById<MMTextView>(R.id.tvTotalPoints).text =  context.getString(R.string.format_points,point.points.toDouble())
    }

}
