package pl.norririo.treespot.dolinaGornegoSanu.navigation

import androidx.fragment.app.Fragment

/**
 * Blank start destination. It is popped inclusively when a real destination opens, and
 * isOnStartPosition checks for it.
 */
class EmptyAppFragment : Fragment()
