/*
 * Wraps everyday Android and Retrofit tasks in extension functions: checking network state,
 * showing a bitmap with rounded corners, reading an asset into a string, and running a Retrofit
 * call synchronously into the library's ResponseModel or ResponseState. The three call helpers
 * share one pattern: execute blocks the calling thread, a non-2xx code becomes a failure carrying
 * that code, and any thrown error is printed and wrapped as a failure instead of propagating. The
 * last two helpers turn the default locale into a Language so seconds can be formatted as text.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.state.ResponseState
import pl.norririo.library.units.duration.TextSecondFormatter
import pl.norririo.library.units.language.Language
import kotlin.time.seconds
import retrofit2.Call
import java.util.Locale

/**
 * Returns true only when an active network exists and is connected or connecting; no active
 * network gives false.
 */
fun Context.checkInternetConnection(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    return activeNetwork?.isConnectedOrConnecting == true
}

fun ImageView.setRoundedImageBitmap(bitmap: Bitmap?, cornerRadius: Float) {
    // A null bitmap leaves the view's current image unchanged.
    bitmap?.also {
        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, it)
        roundedBitmapDrawable.cornerRadius = cornerRadius
        setImageDrawable(roundedBitmapDrawable)
    }
}

fun AssetManager.getFileAsString(fileName: String): String {
    // use closes the reader, and with it the asset stream, even if reading throws; the whole file
    // is held in memory as one string.
    return open(fileName).buffered().bufferedReader().use {
        it.readText()
    }
}

fun <T, R> Call<T>.executeAsResponseModel(mapper: (T) -> ResponseModel<R>): ResponseModel<R> {
    return try {
        // execute blocks the calling thread until the response arrives or the request fails.
        val response = execute()
        if (response.isSuccessful)
            // A successful response with no body throws at !!, and the catch below turns that into
            // a Failure; errors thrown by the mapper are caught the same way.
            mapper(response.body()!!)
        else
            ResponseModel.Failure(Throwable("Response error ${response.code()}"))
    } catch (e: Throwable) {
        e.printStackTrace()
        ResponseModel.Failure(e)
    }
}

fun <T> Call<T>.executeAsResponseModel(): ResponseModel<T> {
    return try {
        val response = execute()
        if (response.isSuccessful)
            ResponseModel.Success(response.body()!!)
        else
            ResponseModel.Failure(Throwable("Response error ${response.code()}"))
    } catch (e: Throwable) {
        e.printStackTrace()
        ResponseModel.Failure(e)
    }
}

/**
 * The body is never read here, so success means only that the status code was 2xx.
 */
fun <T> Call<T>.executeAsResponseState(): ResponseState {
    return try {
        val response = execute()
        if (response.isSuccessful)
            ResponseState.SUCCESS
        else
            ResponseState.FAILURE("Response error ${response.code()}")
    } catch (e: Throwable) {
        e.printStackTrace()
        ResponseState.FAILURE(e.localizedMessage)
    }
}

fun Locale.loadLanguage(): Language = Language.convert(language)

/**
 * The Double is read as a count of seconds, e.g. 90.5 becomes a 90.5-second duration, formatted in
 * the language of the device's default locale.
 */
fun Double.toStringSecond(): String = TextSecondFormatter.format(this.seconds, Locale.getDefault().loadLanguage())
