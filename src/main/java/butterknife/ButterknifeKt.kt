package butterknife

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Binds the view with the given ID to a read-only property, looked up on first access. */
fun <V: View> View.bindView(id: Int): ReadOnlyProperty<View, V>
        = lazyView(id, viewFinder)

/** Binds the view with the given ID to a read-only property, looked up on first access. */
fun <V: View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V>
        = lazyView(id, viewFinder)

/** Binds the view with the given ID to a read-only property, looked up on first access. */
fun <V: View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V>
        = lazyView(id, viewFinder)

/** Binds the view with the given ID to a read-only property, looked up on first access. */
fun <V: View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V>
        = lazyView(id, viewFinder)

/**
 * Finders return null for a missing view; lazyView turns that null into viewNotFound.
 */
private val View.viewFinder: View.(Int) -> View?
    get() = { findViewById(it) }

private val Activity.viewFinder: Activity.(Int) -> View?
    get() = { findViewById(it) }

/**
 * A Fragment has no view before onCreateView or after its view is destroyed, so access then
 * throws.
 */
private val Fragment.viewFinder: Fragment.(Int) -> View?
    get() = { view?.findViewById(it) }

private val RecyclerView.ViewHolder.viewFinder: RecyclerView.ViewHolder.(Int) -> View?
    get() = { itemView.findViewById(it) }

/**
 * The cast to V is unchecked, so a view of the wrong type surfaces as ClassCastException where the
 * property is used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V: View> lazyView(id: Int, finder: T.(Int) -> View?): Lazy<T, V>
        = Lazy { t: T, desc -> t.finder(id) as V? ?: viewNotFound(id, desc) }

/**
 * Returning Nothing lets this sit on the right of the elvis operator.
 */
fun viewNotFound(id: Int, desc: KProperty<*>): Nothing = throw IllegalStateException("View ID $id for '${desc.name}' not found.")
