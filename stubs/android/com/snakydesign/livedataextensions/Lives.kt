// Stand-in for com.snakydesign.livedataextensions (not served): the combineLatest calls the app
// makes, with real LiveData combining. Emits once every source has a value, then on each change.
package com.snakydesign.livedataextensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

object Lives {

    fun <X, Y, R> combineLatest(first: LiveData<X>, second: LiveData<Y>, combiner: (X, Y) -> R): LiveData<R> =
        combine(listOf(first, second)) { combiner(first.value as X, second.value as Y) }

    fun <X, Y, Z, R> combineLatest(
        first: LiveData<X>, second: LiveData<Y>, third: LiveData<Z>, combiner: (X, Y, Z) -> R
    ): LiveData<R> = combine(listOf(first, second, third)) {
        combiner(first.value as X, second.value as Y, third.value as Z)
    }

    private fun <R> combine(sources: List<LiveData<*>>, combined: () -> R): LiveData<R> {
        val result = MediatorLiveData<R>()
        val seen = BooleanArray(sources.size)
        sources.forEachIndexed { index, source ->
            result.addSource(source) {
                seen[index] = true
                if (seen.all { it }) result.value = combined()
            }
        }
        return result
    }
}
