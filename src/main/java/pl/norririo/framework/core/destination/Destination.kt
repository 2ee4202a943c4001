package pl.norririo.framework.core.destination

import android.os.Bundle

/**
 * A navigation-graph destination and its arguments.
 */
class Destination(val id: Int, val bundle: Bundle? = null)
