/*
 * Maps an elapsed tick count to the seconds left out of 60, so tick 0 gives 60 and tick 60 gives
 * 0.
 */
package com.torrelix.register.ui.activity

import io.reactivex.functions.Function

internal object CountdownMapper : Function<Long, Long> {
    override fun apply(t: Long): Long{
        return countdownValue(t)
    }

    fun countdownValue(t: Long): Long = 60 - t
}
