/*
 * Describes where a picture comes from and turns it into Glide loads: each subtype gives the model
 * Glide loads, and load pairs that model with a RequestManager in a LoadImageRequest. A
 * LoadImageRequest either shows the picture in an ImageView or blocks for a Bitmap. A Parcel
 * carries a photo as its subtype's simple name followed by its one value, and CREATOR reads them
 * back in that order.
 */
package pl.norririo.library.photo_utils_library

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

/**
 * A picture from a web address, a drawable resource or a local file, loaded through Glide.
 */
@Serializable
sealed class Photo : Parcelable {

    protected abstract val model: Any

    fun load(context: Context) = LoadImageRequest(Glide.with(context), model)

    fun load(view: View) = LoadImageRequest(Glide.with(view), model)

    /**
     * The load blocks its thread, so it runs on the IO dispatcher; the result is null when loading
     * fails.
     */
    suspend fun get(context: Context): Bitmap? = withContext(Dispatchers.IO) { load(context).get() }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // CREATOR matches these exact names, so a renamed subtype must be renamed there too.
        dest.writeString(javaClass.simpleName)
        when (this) {
            is Url -> dest.writeString(url)
            is Resource -> dest.writeInt(resource)
            is File -> dest.writeString(path)
        }
    }

    @Serializable
    class Url(val url: String) : Photo() {
        override val model: Any get() = url
    }

    @Serializable
    class Resource(@DrawableRes val resource: Int) : Photo() {
        override val model: Any get() = resource
    }

    @Serializable
    class File(val path: String) : Photo() {
        constructor(file: java.io.File) : this(file.absolutePath)

        /**
         * Glide gets a java.io.File here, not the path string.
         */
        override val model: Any get() = java.io.File(path)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            // Any tag other than Url or Resource is read as File.
            override fun createFromParcel(parcel: Parcel): Photo = when (parcel.readString()) {
                "Url" -> Url(parcel.readString()!!)
                "Resource" -> Resource(parcel.readInt())
                else -> File(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
        }
    }
}

/**
 * Nothing is requested until loadInto or get; the two setters return this same instance, so calls
 * chain.
 */
class LoadImageRequest(private val requestManager: RequestManager, private val model: Any) {
    @DrawableRes
    private var placeholder: Int? = null
    @DrawableRes
    private var error: Int? = null

    fun addPlaceholder(@DrawableRes resource: Int): LoadImageRequest = apply { placeholder = resource }

    fun errorRes(@DrawableRes resource: Int): LoadImageRequest = apply { error = resource }

    fun loadInto(imageView: android.widget.ImageView) {
        val request = requestManager.load(model)
        // The placeholder also serves as the error drawable; the next line runs after this one, so
        // an errorRes value replaces it.
        placeholder?.let { request.placeholder(it).error(it) }
        error?.let { request.error(it) }
        request.into(imageView)
    }

    /**
     * Blocks until the picture is loaded; null when it can't be.
     */
    fun get(): Bitmap? = try {
        requestManager.asBitmap().load(model).submit().get()
    } catch (e: Exception) {
        null
    }
}
