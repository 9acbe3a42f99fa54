package com.zalvebex.shared_logic.mvp.presenters

import com.zalvebex.shared_logic.data.vos.BaseProductVO
import com.zalvebex.shared_logic.mvp.views.BaseFavoriteView
import com.zalvebex.shared_logic.network.HOME_SECTION_NAMES

abstract class BaseFavoritePresenter<V : BaseFavoriteView> : BasePresenter<V>() {

    open fun onClickSeeMore(group: BaseProductVO, sectionName: HOME_SECTION_NAMES) {}
}
