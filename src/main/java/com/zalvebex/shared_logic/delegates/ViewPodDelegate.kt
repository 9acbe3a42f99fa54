/*
 * Lets a view pod receive a delegate of whatever type T it uses.
 */
package com.zalvebex.shared_logic.delegates

interface ViewPodDelegate<T> {
    fun setDelegate(delegate: T)
}
