package com.solnonia.drivertraq.viewlog

import android.os.Handler
import android.widget.ExpandableListView
import android.widget.RadioGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.databinding.FragmentViewLogBinding
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import javax.inject.Inject
import kotlin.properties.Delegates

/**
 * Implements the grid, handler, group-click, item-selection and time-set callbacks so the fragment
 * itself can be registered as each of those listeners.
 */
class ViewLogFragment : VtFragment(), GridView.IGridViewListener, Handler.Callback,
        ExpandableListView.OnGroupClickListener, VtOnItemSelectedListener, TimePickerDialogFragment.OnTimeSetDialogListener {

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var eldEventActions: EldEventActions

    /**
     * The factory lambda only runs on first access, so viewModelFactory must be injected before
     * the view model is read.
     */
    private val logFragmentViewModel: LogFragmentViewModel by viewModels { viewModelFactory }

    /**
     * Bound to the looper of the thread that creates the fragment; messages are delivered to this
     * fragment's handleMessage.
     */
    private val handler = Handler(this)

    private lateinit var onGridEditingTimestamp: RDateTime

    private lateinit var country: RCountry

    private lateinit var regulationMode: RegulationMode

    private lateinit var allViolations: List<RDriverViolation>
    private lateinit var annotationUtil: AnnotationUtil
    private lateinit var dlViolationCircle: DriverLogViolationIcon
    private lateinit var editReasonAdapter: EditReasonArrayAdapter
    private lateinit var logExpandableAdapter: ViewLogRecyclerAdapter

    /**
     * As with the other lateinit fields, reading this before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedHistory: IDriverHistory
    private lateinit var historyToEdit: IDriverHistory

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    private var editEventType: REventType by Delegates.notNull()
    private lateinit var editDate: RLocalDate
    private lateinit var beginTime: RDateTime
    private var editOdometerKm: Double = 0.0
    private var editLatitude: Double = 0.0
    private var editLongitude: Double = 0.0
    private lateinit var editLocation: String
    private lateinit var editReason: String
    private lateinit var editNote: String
    private lateinit var editNote2 : List<String>

    private lateinit var endTime: RDateTime

    private lateinit var editOdometerSource: OdometerSource

    private var onGridEditing: Boolean = false

    private var is24HoursFormat = false

    private val dayArrowsAtTopOfScreenClickListener = DayArrowsAtTopOfScreenClickListener()
    private val activateCancelSaveOnClickListener = ActivateCancelSaveOnClickListener()
    private val radioGroupCheckChangeListener: RadioGroup.OnCheckedChangeListener = RadioGroupCheckChangeListener()
    private val newEventOnClickListener = NewEventOnClickListener()

    /**
     * Null while no binding is assigned, so it must not be dereferenced then.
     */
    private var _binding: FragmentViewLogBinding? = null

}
