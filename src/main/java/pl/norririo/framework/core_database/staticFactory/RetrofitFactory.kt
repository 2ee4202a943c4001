/*
 * Builds a Retrofit client for a base URL that converts bodies with a default Moshi instance. The
 * OkHttp client gets a full-body logging interceptor only when the context is a develop build and
 * logging is enabled.
 */
package pl.norririo.framework.core_database.staticFactory

import android.content.Context
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pl.norririo.library.android_utils_library.isDevelop
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

fun createDefaultRetrofit(
        baseUrl: String,
        context: Context,
        enableRetrofitLogging: Boolean = true): Retrofit {
    val moshiProvider = { Moshi.Builder().build() }
    return HttpLoggingInterceptor().run interceptor@{
        level = HttpLoggingInterceptor.Level.BODY
        OkHttpClient.Builder().run {
            // Body logging only in develop builds
            if (context.isDevelop() && enableRetrofitLogging)
                // The label is needed because inside the inner run, this is the OkHttpClient
                // builder and not the interceptor.
                addInterceptor(this@interceptor)
            build()
        }
    }
            .let { client ->
                Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(MoshiConverterFactory.create(moshiProvider()))
                        .build()
            }
}
