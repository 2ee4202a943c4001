/*
 * Checks the text forms of distances and durations: metres below a kilometre, kilometres above it,
 * and durations spelled in the chosen language.
 */
package pl.norririo.library.units

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.units.distance.kilometers
import pl.norririo.library.units.distance.meters
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.units.duration.toStringSecond
import pl.norririo.library.units.language.Language
import kotlin.time.minutes
import kotlin.time.seconds

class UnitsTest {

    @Test
    fun formatsDistanceInMetresAndKilometres() {
        assertEquals("850 m", 850.meters.toStringKmMetres())
        // The decimal separator can follow the default locale, so a comma is turned into a dot
        // before comparing.
        assertEquals("1.5 km", String.format("%s", 1500.meters.toStringKmMetres()).replace(',', '.'))
        // Neither 2050 m nor 12.999 km is shown with a fraction or rounded up: they read 2 km and
        // 12 km.
        assertEquals("2 km", 2050.meters.toStringKmMetres())
        assertEquals("12 km", 12.999.kilometers.toStringKmMetres())
        // A negative distance gives an empty string.
        assertEquals("", (-5).meters.toStringKmMetres())
        assertEquals(1.2, (1.kilometers + 200.meters).inKilometers, 1e-9)
    }

    @Test
    fun formatsDurationInTheGivenLanguage() {
        assertEquals("45 sek", 45.seconds.toStringSecond(Language.Pl))
        // 200 s splits into 3 min 20 sec, and the unit word follows the language, sek in Polish
        // and sec in English.
        assertEquals("3 min 20 sec", 200.seconds.toStringSecond(Language.En))
        assertEquals("2 h 5 min", 125.minutes.toStringSecond(Language.En))
        assertEquals("2 h 5 min", 125.minutes.toStringMinute())
        assertEquals("40 min", 40.minutes.toStringMinute())
        assertEquals(Language.Sk, Language.convert("sk"))
        // An unknown language code falls back to English.
        assertEquals(Language.En, Language.convert("xx"))
    }
}
