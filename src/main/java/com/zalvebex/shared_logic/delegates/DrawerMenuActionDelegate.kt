/*
 * Callbacks from the navigation drawer: menu items, name and phone edits, login, logout, profile
 * and the retail view switch.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.utils.NavMenuItem

interface DrawerMenuActionDelegate {
    fun onTapMenuItem(item: NavMenuItem)
    fun onTapNameEdit()
    fun onTapPhoneEdit()
    fun onTapLogout()
    fun onClickProfile()
    fun onTapLogin()
    fun updateRetailView(hasRetailView: Boolean)
}
