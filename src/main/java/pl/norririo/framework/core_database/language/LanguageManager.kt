package pl.norririo.framework.core_database.language

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Locale

/**
 * The language of the app's texts and of the guide's texts read from the database. A chosen
 * language is kept between starts; without one the device's language is used when the guide has
 * it, Polish otherwise.
 */
class LanguageManager(private val activity: AppCompatActivity) {

    /**
     * Switches the app to the language code ("pl", "en", "sk"); data then emits the new locale.
     */
    fun setLanguage(context: Context?, code: String) {
        val locale = Locale(code)
        preferences(activity).edit().putString(LANGUAGE, code).apply()
        apply(context ?: activity, locale)
        mutableData.value = locale
    }

    companion object {
        private const val LANGUAGE = "LANGUAGE"
        private val guideLanguages = listOf("pl", "en", "sk")

        var currentLocale: Locale = Locale.getDefault().takeIf { it.language in guideLanguages } ?: Locale("pl")
            private set

        private val mutableData = MutableLiveData<Locale>()
        val data: LiveData<Locale> = mutableData

        fun restoreLanguage(context: Context) {
            preferences(context).getString(LANGUAGE, null)?.let { apply(context, Locale(it)) }
        }

        private fun preferences(context: Context) =
            context.getSharedPreferences("LANGUAGE_MANAGER", Context.MODE_PRIVATE)

        @Suppress("DEPRECATION")
        private fun apply(context: Context, locale: Locale) {
            Locale.setDefault(locale)
            currentLocale = locale
            listOf(context.resources, context.applicationContext.resources).forEach { resources ->
                val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
    }
}
