/*
 * Callback that expands or collapses a group of types in a list.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.data.vos.TypesVO

interface ListTypesDelegate {
    fun onClickExpandCollapse(data: TypesVO)
}
