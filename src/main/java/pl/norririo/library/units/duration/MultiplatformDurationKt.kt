@file:JvmName("MultiplatformDurationKt")

package pl.norririo.library.units.duration

import kotlin.time.Duration

/**
 * Wraps without conversion; toKotlinDuration hands back this same value, so a round trip loses
 * nothing.
 */
fun Duration.toMultiplatformDuration(): MultiplatformDuration {
    return MultiplatformDuration(this)
}

fun MultiplatformDuration.toKotlinDuration(): Duration {
    return this.duration
}
