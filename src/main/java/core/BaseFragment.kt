package core

import androidx.fragment.app.Fragment

/**
 * Base class of the app's screens.
 */
open class BaseFragment : Fragment()
