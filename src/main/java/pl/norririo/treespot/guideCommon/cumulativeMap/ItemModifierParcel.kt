/*
 * Writes item modifiers into a Parcel and reads them back, each as a kind number followed by its
 * values. writeModifiers and readModifiers must use the same numbers and the same order of values,
 * since a Parcel holds no field names.
 */
package pl.norririo.treespot.guideCommon.cumulativeMap

import android.os.Parcel
import kotlin.time.milliseconds
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * The list modifiers of a load policy in a parcel: each as its kind's number and its values.
 */
internal fun writeModifiers(dest: Parcel, modifiers: List<ItemModifier>) {
    // The count comes first, so readModifiers knows how many modifiers to read.
    dest.writeInt(modifiers.size)
    modifiers.forEach { modifier ->
        when (modifier) {
            is ItemModifier.Name -> dest.run { writeInt(0); writeString(modifier.query) }
            is ItemModifier.Category -> {
                // Category is written as 1, the number of children, then each child's id, name and
                // visibility as 1 or 0; two children give 1, 2, id, name, flag, id, name, flag.
                dest.writeInt(1)
                dest.writeInt(modifier.categories.size)
                modifier.categories.forEach {
                    dest.writeInt(it.id)
                    dest.writeString(it.name)
                    dest.writeInt(if (it.isVisibleInApp) 1 else 0)
                }
            }
            is ItemModifier.Id -> dest.run { writeInt(2); writeInt(modifier.itemId.rawValue) }
            ItemModifier.WithPosition -> dest.writeInt(3)
            ItemModifier.Favourites -> dest.writeInt(4)
            is ItemModifier.Recommended -> dest.run { writeInt(5); writeInt(if (modifier.isRecommended) 1 else 0) }
            is ItemModifier.Duration -> dest.run {
                // Durations are written as milliseconds, so a lower bound of 90 minutes is written
                // as 6, 5400000.0, followed by the upper bound.
                writeInt(6); writeDouble(modifier.from.inMilliseconds); writeDouble(modifier.to.inMilliseconds)
            }
            is ItemModifier.Distance -> dest.run {
                // Distances are written as meters.
                writeInt(7); writeDouble(modifier.from.inMeters); writeDouble(modifier.to.inMeters)
            }
            is ItemModifier.Sort.Name -> dest.run { writeInt(8); writeInt(if (modifier.ascending) 1 else 0) }
            is ItemModifier.Sort.Weight -> dest.run { writeInt(9); writeInt(if (modifier.ascending) 1 else 0) }
            ItemModifier.Sort.StartDate -> dest.writeInt(10)
            ItemModifier.Sort.UserLocation -> dest.writeInt(11)
        }
    }
}

internal fun readModifiers(parcel: Parcel): List<ItemModifier> = List(parcel.readInt()) {
    // Kinds with no values (3, 4, 10, 11) come back as the same singleton objects; any other
    // unknown number throws IllegalArgumentException.
    when (val kind = parcel.readInt()) {
        // A null string that is read back becomes empty, which makes the Name invalid.
        0 -> ItemModifier.Name(parcel.readString().orEmpty())
        1 -> ItemModifier.Category(List(parcel.readInt()) {
            // Kotlin evaluates arguments from left to right, so id, name and flag are read in the
            // order they were written.
            Category.Child(parcel.readInt(), parcel.readString().orEmpty(), parcel.readInt() == 1)
        })
        2 -> ItemModifier.Id(ItemId(parcel.readInt()))
        3 -> ItemModifier.WithPosition
        4 -> ItemModifier.Favourites
        5 -> ItemModifier.Recommended(parcel.readInt() == 1)
        6 -> ItemModifier.Duration(parcel.readDouble().milliseconds, parcel.readDouble().milliseconds)
        7 -> ItemModifier.Distance(parcel.readDouble().meters, parcel.readDouble().meters)
        8 -> ItemModifier.Sort.Name(parcel.readInt() == 1)
        9 -> ItemModifier.Sort.Weight(parcel.readInt() == 1)
        10 -> ItemModifier.Sort.StartDate
        11 -> ItemModifier.Sort.UserLocation
        else -> throw IllegalArgumentException("Unknown item modifier kind $kind")
    }
}
