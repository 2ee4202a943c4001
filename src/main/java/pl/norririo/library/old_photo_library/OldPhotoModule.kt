package pl.norririo.library.old_photo_library

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.old_photo_library.map.OldPhotoViewModel

object OldPhotoModule {

    private val oldPhotoModule = module {
        // The photo is passed as the first definition parameter
        viewModel { OldPhotoViewModel(it[0]) }
    }

    /**
     * Calling OldPhotoModule() returns the same module instance every time.
     */
    operator fun invoke(): Module = oldPhotoModule
}
