/*
 * Shows one old photo in a gallery fragment. A caller uses startActivity to pack an OldPhoto into
 * the intent extras, and onCreate reads it back and loads its photo into a gallery placed in the
 * layout's fragment container. If the extras are missing or no photo can be read, only the bare
 * layout is shown.
 */
package pl.norririo.library.old_photo_library.simple_photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.putOldPhoto
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.photo_gallery_library.PhotoGalleryBuilder
import pl.norririo.library.photo_gallery_library.PhotoItem

class SimplePhotoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_photo)
        intent.extras?.let {
            val oldPhoto = it.getOldPhoto()
            if (oldPhoto != null) {
                // Only the photo field of OldPhoto reaches the gallery, as its single item.
                val item = PhotoItem(oldPhoto.photo)
                val gallery = PhotoGalleryBuilder().build()
                // Replace drops any fragment already in the container.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, gallery)
                    .commitAllowingStateLoss()
                gallery.load(mutableListOf(item))
            }
        }

    }

    companion object {
        fun startActivity(context: Context, oldPhoto: OldPhoto){
            val intent = Intent(context, SimplePhotoActivity::class.java)
            // The bundle is filled with putOldPhoto, so onCreate must read it with the matching
            // getOldPhoto.
            Bundle().apply {
                putOldPhoto(oldPhoto)
                intent.putExtras(this)
            }
            context.startActivity(intent)
        }
    }
}
