package pl.norririo.framework.core_treespot_framework.baseFragment

import androidx.fragment.app.Fragment

/**
 * A [BaseFragmentTransmitter] for any fragment.
 */
typealias FragmentTransmitter = BaseFragmentTransmitter<Fragment>
