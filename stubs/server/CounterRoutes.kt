// Part of the shop server stand-in (see ShopServer.kt): the logistics partners a delivery can be
// carried by (the counter checkout), from shop-data.json.
package com.zalvebex.stubs.server

fun ShopServer.counterRoutes() {
    route("GET", "logistics-partners") { array("partners") }
}
