/*
 * Hosts the screen for working through one DVIR's areas, using the "dvirId", "isViewMode" and
 * "showFinishFragmentAtStart" intent extras. onCreate reuses or creates a DvirAreaListFragment and
 * registers this activity as its listener. Area selections flow back through onDvirAreaSelected,
 * which fills a second pane with a DvirPointListFragment when the layout has one. A result for
 * request code 16 either passes RESULT_OK through and closes, or, with code 101, highlights the
 * area whose id came back, looked up through DvirCache.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.util.VtActivity

class PerformDvirActivity : VtActivity(), DvirAreaListFragment.DvirAreaListener {
    /**
     * Stays 0 when the intent has no "dvirId" extra; it also keys the DvirCache lookup in
     * onActivityResult.
     */
    private var dvirId: Long = 0
    /**
     * True only when the inflated layout variant contains R.id.insp_item_list, the pane that
     * receives point lists.
     */
    private var isMultiPane: Boolean = false
    private var isViewMode: Boolean = false
    private var showFinishFragmentAtStart: Boolean = false
    lateinit private var dvirAreaListFragment: DvirAreaListFragment

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.perform_dvir_activity)

        dvirId = intent.getLongExtra("dvirId", 0)
        isViewMode = intent.getBooleanExtra("isViewMode", false)
        showFinishFragmentAtStart = intent.getBooleanExtra("showFinishFragmentAtStart", false)

        val detailView = findViewById<View>(R.id.insp_item_list)
        if (detailView != null) {
            isMultiPane = true
        }
        val fragId = R.id.dvirFormAreaListFragment
        val existingFragment = supportFragmentManager.findFragmentById(fragId)

        // After a configuration change the fragment manager has already restored the fragment, so
        // reusing it avoids stacking a second copy; a new one is built on first launch or when
        // another fragment type holds the container.
        if (existingFragment is DvirAreaListFragment) {
            dvirAreaListFragment = existingFragment
        } else {
            dvirAreaListFragment = DvirAreaListFragment.newInstance(dvirId, isMultiPane, isViewMode, showFinishFragmentAtStart)
            val transaction = supportFragmentManager.beginTransaction()
            if (existingFragment != null) {
                // Replace an existing fragment.
                transaction.replace(fragId, dvirAreaListFragment).commit()
            } else {
                // Create a new fragment.
                transaction.add(fragId, dvirAreaListFragment).commit()
            }
        }

        // Runs after both branches so the reused and the new fragment report selections to this
        // activity.
        dvirAreaListFragment.setDvirAreaListener(this)
    }

    override fun onDvirAreaSelected(selectedDvirArea: DvirArea) {
        // Single-pane layouts and the finish area never load a point list here.
        if (isMultiPane && selectedDvirArea != DvirBaseFragment.finishArea) {
            val fragment = DvirPointListFragment.newInstance(selectedDvirArea.id, selectedDvirArea.dvirFormId)
            // Replace keeps at most one point list in the pane, tagged with the area name.
            supportFragmentManager.beginTransaction().replace(R.id.insp_item_list, fragment, selectedDvirArea.name).commit()
        }
    }

    /**
     * Same as a list selection, but also moves the highlight in the area list to match.
     */
    fun updateSelectedArea(selectedDvirArea: DvirArea) {
        onDvirAreaSelected(selectedDvirArea)

        dvirAreaListFragment.updateHighlightedArea(selectedDvirArea)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 16) {
            // The result is passed through so the caller sees the same outcome, and this screen
            // closes.
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data)
                finish()
            } else if (resultCode == 101) {
                // A null data intent or a missing extra both give 0L.
                val dvirAreaId = data?.getLongExtra("dvirAreaId", 0) ?: 0L

                // Get the Dvir Area to highlight.
                val dvirAreaToPlayEnlargeAnimation =
                        DvirCache.getInstance(dvirId, appComponent).getDvirArea(dvirAreaId)

                // Nothing is highlighted when the cache has no area for that id.
                dvirAreaToPlayEnlargeAnimation?.let { dvirAreaListFragment.updateHighlightedArea(dvirAreaToPlayEnlargeAnimation) }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's Up button behaves the same as Back.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun showVbusConnectionBar() {
        // Do not show the VBUS connection bar.
    }

    companion object {
    }
}
