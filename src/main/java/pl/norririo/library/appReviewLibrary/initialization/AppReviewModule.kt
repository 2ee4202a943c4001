/*
 * Defines the library's Koin singletons, each built on first request. The networking singleton
 * pulls in the Retrofit API, and the API reads the base URL property set by
 * AppReviewConfiguration. The storage singleton pulls in private SharedPreferences taken from the
 * Android context given to Koin at startup.
 */
package pl.norririo.library.appReviewLibrary.initialization

import android.content.Context
import android.content.SharedPreferences
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module
import pl.norririo.library.appReviewLibrary.networking.AppReviewApi
import pl.norririo.library.appReviewLibrary.networking.AppReviewNetworking
import pl.norririo.library.appReviewLibrary.networking.RetrofitAppReviewNetworking
import pl.norririo.library.appReviewLibrary.storage.AppReviewStorage
import pl.norririo.library.appReviewLibrary.storage.PreferencesReviewStorage
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal object AppReviewModule {
	operator fun invoke() = module {
		single<AppReviewApi> {
			// This reads the URL property that AppReviewConfiguration's init block stored under
			// the same key.
			val url = getProperty(AppReviewConfiguration.REVIEW_URL_PROPERTY_KEY)
			val logging = HttpLoggingInterceptor().apply {
				// BODY level logs whole request and response bodies, but the interceptor is
				// attached only when logging is on.
				level = HttpLoggingInterceptor.Level.BODY
			}
			val okHttpClient = OkHttpClient.Builder().apply {
				// The flag is checked only when the client is first built, so changing LOGGING_ON
				// afterwards has no effect.
				if (AppReviewConfiguration.LOGGING_ON) {
					addInterceptor(logging)
				}
			}.build()

			val retrofit = Retrofit.Builder()
				.client(okHttpClient)
				.addConverterFactory(MoshiConverterFactory.create())
				.baseUrl(url)
				.build()
			retrofit.create(AppReviewApi::class.java)
		}

		single {
			PreferencesReviewStorage(preferences = get())
		} bind AppReviewStorage::class

		single {
			RetrofitAppReviewNetworking(api = get())
		} bind AppReviewNetworking::class

		single<SharedPreferences> {
			// androidContext() only works if Koin was started with an Android context.
			androidContext().getSharedPreferences("app_review", Context.MODE_PRIVATE)
		}
	}
}
