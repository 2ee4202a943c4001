/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.PhilJay:MPAndroidChart), which no
 * registry serves. The function of the same name lets Kotlin 1.3 callers write
 * IAxisValueFormatter { value, axis -> ... } (no SAM conversion for Kotlin interfaces there).
 */
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase): String
}

fun IAxisValueFormatter(format: (value: Float, axis: AxisBase) -> String): IAxisValueFormatter =
    object : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase) = format(value, axis)
    }
