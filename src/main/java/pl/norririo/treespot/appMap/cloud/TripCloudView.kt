/*
 * Shows a map cloud listing the trips under a clicked point and reports which trip the user picks.
 * bind either fills the items and shows the cloud at the clicked point, or empties them and
 * removes the last cloud. prepareView builds each trip's row, and the selection listener set up in
 * init passes picks to onTripClicked.
 */
package pl.norririo.treespot.appMap.cloud

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.treespot.appMap.R
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.trip.ClickedTrips
import pl.norririo.treespot.guideCommon.trip.Trip

class TripCloudView(container: FrameLayout) : BaseCloudView<Trip>(container) {

    /**
     * Stays 0, since nothing in this class assigns it.
     */
    private var duration: Long = 0

    override fun getDuration(): Long = duration

    override fun prepareView(item: Trip): View {

        val view = inflater.inflate(R.layout.row_cloud_view, null)

        view.findViewById<TextView>(R.id.name).text = item.name

        val categoryImage = view.findViewById<ImageView>(R.id.category_image)

        // The lookup may return null, so the photo load is skipped when the layout has no category
        // image.
        categoryImage?.let {

            item.getCategoryPhoto(ImageSize.SMALL).load(view).loadInto(it)

        }

        return view
    }

    /**
     * The listener reads this when a trip is picked, so a callback assigned after construction
     * still receives picks; while it is null, picks are dropped.
     */
    var onTripClicked: ((Trip) -> Unit)? = null

    init {

        setOnItemSelectedListener(object : AbsCloudView.OnItemSelectedListener<Trip> {
            override fun onItemSelected(cloud: AbsCloudView.Cloud<Trip>, item: Trip) {

                onTripClicked?.invoke(item)

            }
        })

    }

    fun bind(clickedTrips: ClickedTrips?, mapView: ControlledMapView){

        if (clickedTrips != null){

            setItems(clickedTrips.trips)

            mapView.showCloud(clickedTrips.clickedPoint.toLatLng(), this)

        }else{

            setItems(emptyList())

            mapView.removeLastCloud()

        }

    }

    fun removeCloud(mapView: ControlledMapView){

        mapView.removeLastCloud()

    }

}
