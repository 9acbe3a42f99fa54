/*
 * Receives a tapped banner as the BannerImageVO it shows.
 */
package com.zalvebex.shared_logic.delegates

import com.zalvebex.shared_logic.network.responses.BannerImageVO

interface BannerDelegate {
    fun onClickBanner(banner: BannerImageVO)
}
