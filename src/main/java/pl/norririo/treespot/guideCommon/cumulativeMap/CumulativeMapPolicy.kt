/*
 * Describes how the cumulative map opens and carries that description through a Bundle.
 * writeToParcel writes the policy into a Parcel field by field, and CREATOR reads it back in the
 * same order. putCumulativeMapPolicy and getCumulativeMapPolicy store the policy under one key and
 * fetch it again.
 */
package pl.norririo.treespot.guideCommon.cumulativeMap

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * How the cumulative map opens: where its camera goes and what it loads, in order. Parcelable, so
 * that it travels in the map's intent extras.
 */
class CumulativeMapPolicy(
    val animatePolicy: CumulativeMapAnimatePolicy,
    val loadPolicies: List<CumulativeMapLoadPolicy>
) : Parcelable {

    /**
     * Covers the common case of one kind to load.
     */
    constructor(animatePolicy: CumulativeMapAnimatePolicy, loadPolicy: CumulativeMapLoadPolicy) :
            this(animatePolicy, listOf(loadPolicy))

    override fun describeContents(): Int = 0

    // Written by hand: the Parcelize compiler plugin does not run in this build
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The animate policy goes first: a type tag (0 for ToTrips, 1 for ToPlaces), with the
        // ToPlaces zoom right after the tag, then padding, then isAnimated as 1 or 0.
        when (animatePolicy) {
            is CumulativeMapAnimatePolicy.ToTrips -> dest.writeInt(0)
            is CumulativeMapAnimatePolicy.ToPlaces -> {
                dest.writeInt(1)
                dest.writeDouble(animatePolicy.zoom)
            }
        }
        dest.writeInt(animatePolicy.padding)
        dest.writeInt(if (animatePolicy.isAnimated) 1 else 0)
        // Next comes the number of load policies, and for each one its kind (0 places, 1 trip, 2
        // events) followed by its modifiers.
        dest.writeInt(loadPolicies.size)
        loadPolicies.forEach { loadPolicy ->
            dest.writeInt(
                when (loadPolicy) {
                    is CumulativeMapLoadPolicy.Places -> 0
                    is CumulativeMapLoadPolicy.Trip -> 1
                    is CumulativeMapLoadPolicy.Events -> 2
                }
            )
            writeModifiers(dest, loadPolicy.modifiers)
        }
    }

    /**
     * As an example, createDefault(32) is written as 0, 32, 1, 2, then 0 and an empty modifier
     * count for Places, then 1 and an empty modifier count for Trip.
     */
    companion object {
        /**
         * Frames the trips and loads places, then trips.
         */
        fun createDefault(padding: Int): CumulativeMapPolicy = CumulativeMapPolicy(
            CumulativeMapAnimatePolicy.ToTrips(padding, true),
            listOf(CumulativeMapLoadPolicy.Places(), CumulativeMapLoadPolicy.Trip())
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<CumulativeMapPolicy> {
            // Reads in exactly the order the fields were written; zoom is read only when the tag
            // is 1, and any other tag gives ToTrips.
            override fun createFromParcel(parcel: Parcel): CumulativeMapPolicy {
                val type = parcel.readInt()
                val zoom = if (type == 1) parcel.readDouble() else 0.0
                val padding = parcel.readInt()
                val isAnimated = parcel.readInt() == 1
                val animatePolicy = if (type == 1)
                    CumulativeMapAnimatePolicy.ToPlaces(padding, zoom, isAnimated)
                else
                    CumulativeMapAnimatePolicy.ToTrips(padding, isAnimated)
                val loadPolicies = List(parcel.readInt()) {
                    val kind = parcel.readInt()
                    val modifiers = readModifiers(parcel)
                    // An unknown kind number becomes Events rather than failing.
                    when (kind) {
                        0 -> CumulativeMapLoadPolicy.Places(modifiers)
                        1 -> CumulativeMapLoadPolicy.Trip(modifiers)
                        else -> CumulativeMapLoadPolicy.Events(modifiers)
                    }
                }
                return CumulativeMapPolicy(animatePolicy, loadPolicies)
            }

            override fun newArray(size: Int): Array<CumulativeMapPolicy?> = arrayOfNulls(size)
        }
    }
}

private const val CUMULATIVE_MAP_POLICY_KEY = "CUMULATIVE_MAP_POLICY"

/**
 * Returns the same bundle, so calls can be chained.
 */
fun putCumulativeMapPolicy(bundle: Bundle, policy: CumulativeMapPolicy): Bundle =
    bundle.apply { putParcelable(CUMULATIVE_MAP_POLICY_KEY, policy) }

/**
 * Null when the bundle holds no policy.
 */
fun Bundle.getCumulativeMapPolicy(): CumulativeMapPolicy? {
    // Setting the class loader lets the bundle find CumulativeMapPolicy when it unparcels it.
    classLoader = CumulativeMapPolicy::class.java.classLoader
    return getParcelable(CUMULATIVE_MAP_POLICY_KEY)
}
