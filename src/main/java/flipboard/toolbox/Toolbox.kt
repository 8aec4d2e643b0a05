package flipboard.toolbox

import android.content.res.Resources
import android.support.v4.content.res.ResourcesCompat

/** The color of a color resource, on every API level. */
fun getColorCompat(resources: Resources, colorRes: Int): Int = ResourcesCompat.getColor(resources, colorRes, null)
