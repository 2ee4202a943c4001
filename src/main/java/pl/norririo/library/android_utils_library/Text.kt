/*
 * Models display text as either a literal string or an Android string resource id, turned into a
 * kotlin.String only when getText gets a Context. Both variants travel through a Parcel by way of
 * their CREATOR objects and are marked for kotlinx serialization. Equality checks the concrete
 * class first, so a String and a Resource never compare equal.
 */
package pl.norririo.library.android_utils_library

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
sealed class Text : Parcelable {

    abstract fun getText(context: Context): kotlin.String

    @Serializable
    class String(private val string: kotlin.String) : Text() {
        override fun getText(context: Context): kotlin.String {
            return string
        }

        /**
         * Returns the raw string because no Context is needed to resolve it.
         */
        override fun toString(): kotlin.String {
            return string
        }


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as String

            if (string != other.string) return false

            return true
        }

        override fun hashCode(): Int {
            return string.hashCode()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the single string that createFromParcel reads back; the !! there relies on this
         * value being non-null, which the constructor's non-null type ensures.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(string)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<String> {
                override fun createFromParcel(parcel: Parcel): String {
                    return String(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<String?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Serializable
    class Resource(private val resource: Int) : Text() {
        override fun getText(context: Context): kotlin.String {
            // Resolves the id against the given Context's resources, so the text follows that
            // Context's locale.
            return context.getString(resource)
        }

        /**
         * Gives the numeric id, not the resolved text, since no Context is available here.
         */
        override fun toString(): kotlin.String {
            return resource.toString()
        }


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Resource

            if (resource != other.resource) return false

            return true
        }

        override fun hashCode(): Int {
            // The id itself is the hash, matching equals, which compares only the id.
            return resource
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(resource)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Resource> {
                override fun createFromParcel(parcel: Parcel): Resource {
                    return Resource(parcel.readInt())
                }

                override fun newArray(size: Int): Array<Resource?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
