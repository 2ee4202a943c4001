package pl.norririo.library.view_utils_library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes

/*
 * The function forms of the view extensions, for the callers that use them.
 */

fun View.getLayoutInflater(): LayoutInflater = layoutInflater

fun loadColor(context: Context, @ColorRes colorId: Int): Int = context.loadColor(colorId)

@ColorRes
fun getAttrColorRes(context: Context, @AttrRes attr: Int): Int = context.getAttrColorRes(attr)
