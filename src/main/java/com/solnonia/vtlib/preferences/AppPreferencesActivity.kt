/*
 * Hosts the settings fragments in one container. The first fragment is added once, each preference
 * that names a fragment replaces the shown one on the back stack, and the title follows the opened
 * screen until the stack is empty again.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * The settings screen. It opens on the headers of AppPreferenceFragment, or directly on the
 * fragment named by ":android:show_fragment"; a header opens its fragment in place, and back
 * returns to the headers.
 */
class AppPreferencesActivity : VtActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the fragments go into this layout, which VtActivity places below its toolbar
        setContentView(R.layout.activity_app_preferences)
        // back to the headers: their title again, in place of the screen's that onPreferenceStartFragment set
        val headersTitle = title
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) title = headersTitle
        }

        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // and back stack, and adding again would put a second fragment in the container.
        if (supportFragmentManager.findFragmentById(R.id.frame_container) == null) {
            val fragmentName = intent.getStringExtra(EXTRA_SHOW_FRAGMENT)
            // The start fragment gets no arguments and no back stack entry, so back from it leaves
            // the activity.
            val fragment = if (fragmentName != null) {
                supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
            } else {
                AppPreferenceFragment()
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.frame_container, fragment)
                .commit()
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // A preference naming no fragment returns false, leaving its click to the default
        // handling.
        val fragmentName = pref.fragment ?: return false
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
        fragment.arguments = pref.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_container, fragment)
            .addToBackStack(null)
            .commit()
        title = pref.title
        // true tells the calling fragment the preference has been handled.
        return true
    }

    companion object {
        /**
         * Same key as the platform's PreferenceActivity.EXTRA_SHOW_FRAGMENT, so intents built for
         * that activity open their fragment here.
         */
        private const val EXTRA_SHOW_FRAGMENT = ":android:show_fragment"
    }
}
