/*
 * Checks under Robolectric that bindView looks up a view by id when the property is read: a
 * present id returns the same view findViewById gives, and a missing one throws
 * IllegalStateException naming the id and the property.
 */
package butterknife

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ButterknifeKtTest {
    class BoundActivity : Activity() {
        val text: TextView by bindView(1)
        val missing: TextView by bindView(2)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Only id 1 exists in the content, so the lookup for id 2 fails.
            setContentView(TextView(this).apply { id = 1 })
        }
    }

    @Test
    fun boundViewIsFoundAndMissingIdFails() {
        val activity = Robolectric.buildActivity(BoundActivity::class.java).setup().get()
        assertSame(activity.findViewById(1), activity.text)
        try {
            activity.missing
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("View ID 2 for 'missing' not found.", e.message)
        }
    }
}
