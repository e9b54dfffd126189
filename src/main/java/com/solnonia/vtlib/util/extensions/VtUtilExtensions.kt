package com.solnonia.vtlib.util.extensions

import android.app.Activity
import androidx.fragment.app.Fragment
import android.view.inputmethod.InputMethodManager
import com.dorderix.ultra.telematics.common.TelematicsDeviceType
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EngineState
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * The tag for the class which the extension was used
 */
val Any.TAG: String
    get() = javaClass.simpleName

/**
 * Function form of [TAG], for callers that ask for it as getTAG().
 */
@JvmName("getTagOf")
fun Any.getTAG(): String = TAG

/**
 * Closes any keyboard on screen
 */
fun Fragment.closeKeyboard() {
    val inputMethodManager = requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    requireActivity().currentFocus?.let {
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * Hex digits used by the byte array to hex string extension
 */
private val hexArray = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHexString(): String {
  // Each byte becomes exactly two hex characters.
  val hexChars = CharArray(size * 2)
  for (j in indices) {
    // Masking with 0xFF keeps negative bytes in 0..255, e.g. -1 becomes 255 and prints as "FF".
    val v = this[j].toInt() and 0xFF
    hexChars[j * 2] = hexArray[v ushr 4]
    hexChars[j * 2 + 1] = hexArray[v and 0x0F]
  }
  return String(hexChars)
}

/**
 * Converts telematics device type enum into a vbus device enum
 */
fun TelematicsDeviceType.toVbusDevice(): VbusDevice {
  return when(this) {
    TelematicsDeviceType.AMGC -> VbusDevice.AMGC
    TelematicsDeviceType.IVGB -> VbusDevice.IVGB
    // Any type not listed maps to NONE.
    TelematicsDeviceType.RELAY -> VbusDevice.XRSRELAY
    else -> VbusDevice.NONE
  }
}

fun EldMotionStateEvent.toVbusData(prevVbusDataBuilder: VbusData.Builder, devicePrefs: VtDevicePreferences): VbusData {
  // Starts from a copy so fields this event does not carry keep the previous values and the
  // caller's builder is unchanged.
  return prevVbusDataBuilder.copy().apply {
    timestamp = RDateTime(gpsDatetime, RTimeZone.UTC.id)
    currentHosState?.run {
      speedKph = toKph(this@apply, triggerThresholdSpeed)
    }
    totalVehicleDistance?.let { this.odometerKm = milesToKm(it.toDouble()) }
    totalEngineHours?.let { this.engineHours = it.toDouble() }
    this.setPositionData(this@toVbusData.latitude, this@toVbusData.longitude, RDateTime(gpsDatetime, RTimeZone.UTC.id))
    gpsNumberOfSatellites?.let { this.satellite = it.toInt() }
    gpsHeading?.let { this.heading = it.toDouble().toInt() }
  }.build(devicePrefs.vbusRequiredVars)!!
}

fun UnassignedInterEvent.toVbusData(devicePrefs: VtDevicePreferences): VbusData? {
  return VbusData.Builder().apply {
    // Unassigned events are treated as stationary with the engine at zero RPM.
    speedKph = 0.0
    engineRpm = 0.0
    this@toVbusData.odometer?.let {
      odometerKm = milesToKm(it.toDouble())
      odometerKmTimestamp = RDateTime.now()
    }
    this@toVbusData.engineHours?.let {
      engineHours = it.toDouble()
      engineHoursTimestamp = RDateTime.now()
    }
    latitude = this@toVbusData.latitude
    longitude = this@toVbusData.longitude
    latlonTimestamp = gpsDateTime
  }.build(devicePrefs.vbusRequiredVars)
}

/**
 * Retrieve the RPM property of the VbusData builder from ultra engine state
 */
fun EngineState.toRpm(vbusDataBuilder: VbusData.Builder): Double? =
  when (this) {
    // UNKNOWN keeps the value already in the builder.
    EngineState.UNKNOWN -> vbusDataBuilder.engineRpm
    EngineState.OFF -> 0.0
    // Running with no RPM reported uses a fixed 600.
    EngineState.RUNNING -> 600.0
} 

/**
 * Retrieve the KPH property of the VbusData builder from ultra Hos state
 */
fun HosState.toKph(vbusDataBuilder: VbusData.Builder, speed: Double? = null): Double? =
  when (this) {
    HosState.STOPPED -> 0.0
    // A driving speed is taken as miles per hour and converted; without one, 60 is used.
    HosState.DRIVING -> speed?.let { it * HosGlobals.MILES_TO_KM } ?: 60.0
    HosState.UNKNOWN -> vbusDataBuilder.speedKph
} 


/**
 * Converts miles into kilometers
 */
fun milesToKm(miles: Double) = miles * HosGlobals.MILES_TO_KM

/**
 * Extension form of [milesToKm], for readings that are already a Double.
 */
@JvmName("milesToKmExt")
fun Double.milesToKm() = milesToKm(this)

/**
 * Returns the first driving event at or after the given event.
 */
fun List<UnassignedEldMotionStateEvent>.nextMotion(
    unassignedEldMotionStateEvent: UnassignedEldMotionStateEvent
): UnassignedEldMotionStateEvent? {
  // The search includes the given event itself; indexOf finds the first equal element, and if the
  // event is absent indexOf returns -1 and subList throws.
  return subList(indexOf(unassignedEldMotionStateEvent), size).find { it.eldMotionStateEvent.currentHosState == HosState.DRIVING }
}

/**
 * Returns a list of home vbus offset indices to create
 */
fun List<UnassignedEldMotionStateEvent>.getEventsToCreate(devicePrefs: VtDevicePreferences): List<Int> {
  val eventList = mutableListOf<Int>()

  if (this.isEmpty()) {
    return eventList
  }

  // Events before the first DRIVING event are skipped; if nothing drives, no offsets are created.
  val firstMoving = this.nextMotion(this.first())

  if (firstMoving == null) return emptyList()

  val motionList = mutableListOf(firstMoving)

  /*
    Keep only the events where the HOS state changes, starting at the first moving event
   */
  this.filter { it.eldMotionStateEvent.gpsDatetime >= firstMoving.eldMotionStateEvent.gpsDatetime }
      .forEach {
        // Only state changes are kept, so repeated STOPPED or DRIVING events collapse into the
        // first event of each run.
        if (it.eldMotionStateEvent.currentHosState != motionList.last().eldMotionStateEvent.currentHosState) {
          motionList.add(it)
        }
      }

  /*
    Iterate through list of non-driving states to determine if duration is long enough to be considered
    a stopped state.
    Returns a Pair of the first zero vbus to the next moving vbus, if available
   */
  val startStoppedTimePairList = motionList.filter { it.eldMotionStateEvent.currentHosState == HosState.STOPPED }
      .map { stop -> Pair(stop, motionList.nextMotion(stop)) } // Returns a Pair of the first zero vbus to the next moving vbus, if available


  // Get the indices of the home vbus offsets required for the missing events
  eventList.add(indexOf(firstMoving)) // Start with the first moving event

  startStoppedTimePairList.forEach { (first: UnassignedEldMotionStateEvent, second: UnassignedEldMotionStateEvent?) ->
    val firstStopTime = RDateTime(first.eldMotionStateEvent.gpsDatetime, RTimeZone.UTC.id)
    val nextMovingTime: RDateTime =
        second?.eldMotionStateEvent?.let {
          RDateTime(it.gpsDatetime, RTimeZone.UTC.id)
        } ?:
        RDateTime.MAX_DATE_TIME

    val stopDuration = nextMovingTime.minus(firstStopTime.millis)

    // A stop counts only if it lasts at least the stationary timeout; a stop with no later driving
    // event runs to MAX_DATE_TIME, so it always qualifies.
    if (stopDuration.millis >= devicePrefs.vehicleStationaryTimeoutSeconds.millis) {
      eventList.add(indexOf(first))
      // A qualifying stop adds its own index and, when a later driving event exists, that event's
      // index; with none, the stop index stays last and the list is left open.
      eventList.add(second?.let { indexOf(second) } ?: return@forEach) // If there is no following moving event, don't close the list
    }
  }

  return eventList
}


fun List<EldMotionStateEvent>.getUvaInterTimestampsToCreate(reconciliationWindowDays: Int): List<RDateTime> {
  val eventList = ArrayList<RDateTime>()

  val sorted = sortedBy { it.gpsDatetime }

  /*
    Iterate through list of moving states to determine durations.
   */
  sorted.filter { it.currentHosState == HosState.DRIVING }.forEach { event ->
    val nextEvent = sorted.getOrNull(sorted.indexOf(event) + 1)
    val now = RDateTime.now()
    // The last event in the list is measured up to the current time.
    val nextTimestamp = nextEvent?.gpsDatetime ?: now.millis
    val movingTime = RDateTime(event.gpsDatetime)

    // Early out if the vbus is beyond the reconcilable window
    if (now.minusDays(reconciliationWindowDays) > movingTime) {
      return@forEach
    }

    val elapsedMillis = nextTimestamp - event.gpsDatetime

    // Integer division drops the partial hour, e.g. 2.5 hours of driving gives 2 timestamps, one
    // and two hours after the event.
    val hours = (elapsedMillis / hourInMillis)

    // Only add INTERs for full hours.
    if (hours >= 1L) {
      (1L..hours).forEach { hour ->
        eventList.add(RDateTime(event.gpsDatetime + (hourInMillis * hour), RTimeZone.UTC.id))
      }
    }

  }

  return eventList
}

/**
 * Iterates over consecutive pairs: 0 1 2 gives (0, 1), (1, 2), (2, null)
 *
 */fun List<Int>.getSlidingPairIterator() : AbstractIterator<Pair<Int?, Int?>> {
  return object : AbstractIterator<Pair<Int?, Int?>>() {
    private val originalListIterator: Iterator<Int> = this@getSlidingPairIterator.iterator()
    /**
     * The first element is read ahead so computeNext can pair each value with the one after it.
     */
    private var valueCache: Int? = getNextValueOrNull()

    override fun computeNext() {
      valueCache
          ?.let {
            val nextValue = getNextValueOrNull()
            val next: Pair<Int?, Int?> = Pair(it, nextValue)
            valueCache = nextValue
            setNext(next)
          }
          ?: done()
    }
    /**
     * An exhausted iterator throws on next(); that exception is turned into null, which ends the
     * pairs.
     */
    private fun getNextValueOrNull(): Int? = try {
      originalListIterator.next()
    } catch (e: Exception) {
      null
    }
  }
}

/**
 * Sub divide a list of events between two indexes or that index and the end of the list
 */
fun List<UnassignedEldMotionStateEvent>.getConstituentEvents(
    startIndex: Int,
    endIndex: Int?
): List<UnassignedEldMotionStateEvent> {
  when {
    isEmpty() -> return emptyList()

    startIndex < 0 -> throw IllegalArgumentException("startIndex must be greater than zero!")

    // Equal indices are allowed and give an empty list.
    endIndex != null && endIndex < startIndex ->
      throw IllegalArgumentException("endIndex must be greater than startIndex!")
  }

  // endIndex is exclusive; null means through the end of the list.
  return subList(startIndex, endIndex ?: size)
}

val ULTRA_VBUS_DEVICES = setOf(VbusDevice.AMGC, VbusDevice.IVGB, VbusDevice.XRSRELAY_DIRECT, VbusDevice.XRSRELAY)

private val hourInMillis = RDuration.standardHours(1).millis

/**
 * Argument form of [TAG].
 */
@JvmName("tagOfArgument")
fun getTAG(any: Any): String = any.TAG
