package com.seattleclouds

import android.os.Bundle

/**
 * A screen to show: the fragment's class name and its arguments.
 */
class FragmentInfo(val className: String, val args: Bundle?)
