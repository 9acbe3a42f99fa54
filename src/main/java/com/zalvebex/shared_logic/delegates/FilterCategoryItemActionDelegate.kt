/*
 * Callback for tapping a gender option in the category filter.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.GenderFilterOV

interface FilterCategoryItemActionDelegate {
    fun onTapGender(data: GenderFilterOV)
}
