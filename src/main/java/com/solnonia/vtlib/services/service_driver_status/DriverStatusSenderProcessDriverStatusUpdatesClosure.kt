/*
 * Runs one pass of driver status updates over a set of user sessions, all measured against a
 * single timestamp. Inside the sender's scope it reads each eligible driver's hours-of-service
 * algorithm, daily cache, vehicle bus data and ELD position, and derives the cycle and shift
 * clocks. When the send flag is set, it packs them into a DriverStatus that the sender caches or
 * sends per Android account. Foreground sessions also get the clocks, with their limits, published
 * through the integration points publisher, whether or not sending happened.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.os.Build
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.getNextViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.calculations.calcGainTimeAt
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.minOf
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal class DriverStatusSenderProcessDriverStatusUpdatesClosure(
    private val userSessions: Set<UserSession>,
    private val sender: DriverStatusSender,
    private val sendToSolnonia: Boolean,
    private val isCachingMandatory: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(sender) {
            // Taken once so every session and every clock in this pass is computed against the
            // same instant.
            val now = RDateTime.now()

            userSessions.forEach { userSession ->
                val userPrefs = userSession.userPrefs
                val userId = userPrefs.userServerId
                val user = userDbHelper.getByServerId(userId)

                // Skips unidentified drivers, non-drivers and users whose database record is
                // inactive or deleted; a session with no matching database record is still
                // processed.
                if (userSession.isUnidentifiedDriver || !userSession.isDriver || (user != null && user.isInactiveOrDeleted)) return@forEach

                val alg = userSession.hosAlgUpdateManager.rHosAlg
                val currentDutyStatusEvent = alg.currentDutyStatusEvent
                // Both rule checks below and the foreground publish read this same daily snapshot.
                val dailyCache = userSession.driverDailyCache.getDaily(now)

                val needCycle = DrivingRuleUtil(
                    dailyCache,
                    alg.operatingZone.toRCountry()
                ).isCycleResetRequired()

                // When no cycle reset is required the cycle clock is null, and the null fallbacks
                // below make it drop out of every minimum.
                val cycleDutyClock = if (needCycle) alg.calcCycleDutyClock(now) else null
                val cycleLeft = cycleDutyClock?.left
                val cycleLimit = cycleDutyClock?.limit

                // Each shift clock is capped by the cycle clock and by the clocks computed before it
                val shiftElapsedClock = alg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)
                // Falling back to the clock's own value leaves the minimum unchanged when the
                // cycle clock is absent.
                val shiftElapsedLeft = minOf(cycleLeft ?: shiftElapsedClock.left, shiftElapsedClock.left)
                val shiftElapsedLimit = minOf(cycleLimit ?: shiftElapsedClock.limit, shiftElapsedClock.limit)
                val shiftDutyClock = alg.calcShiftDutyRClock(now)
                // Worked example: cycle 20h left, elapsed 6h, duty 8h and drive 4h give elapsed
                // 6h, duty 6h and drive 4h; limits are capped the same way, so a shift clock never
                // reports more than the clocks it sits under.
                val shiftDutyLeft = minOf(cycleLeft ?: shiftElapsedLeft, shiftElapsedLeft, shiftDutyClock.left)
                val shiftDutyLimit = minOf(cycleLimit ?: shiftElapsedLimit, shiftElapsedLimit, shiftDutyClock.limit)
                val shiftDriveClock = alg.calcShiftDriveRClock(now)
                val shiftDriveLeft = minOf(
                    cycleLeft ?: shiftElapsedLeft,
                    shiftElapsedLeft,
                    shiftDutyLeft,
                    shiftDriveClock.left
                )
                val shiftDriveLimit = minOf(
                    cycleLimit ?: shiftElapsedLimit,
                    shiftElapsedLimit,
                    shiftDutyLimit,
                    shiftDriveClock.limit
                )
                val gainTimeAt = alg.calcGainTimeAt(now)

                val assetToUse = if (userSession.isUnidentifiedDriver) {
                    assetDbHelper[devicePrefs.assetIdFromSelectedVehicle]
                } else {
                    assetDbHelper[VtApplication.getApplicationState(appContext).selectedVehicleId]
                }

                // Application state is looked up again here for the position and later for the
                // power status; the bus data comes from the sender's latest vehicle bus event.
                val eldPos = VtApplication.getApplicationState(appContext).eldPos
                val vbusData = vbusChangedEvents.value.vbusData
                val engineHours = vbusData.engineHours
                val assetId = assetToUse?.serverId

                val needExtendedBreak = DrivingRuleUtil(
                    dailyCache,
                    alg.operatingZone.toRCountry()
                ).isUsa30MinBreakRequired()

                // Stays null unless the 30-minute break rule applies, so the status then carries
                // no break countdown.
                var extendedRestBreakUntilBreak: RDuration? = null

                if (needExtendedBreak) {
                    val clockExtendedBreak = alg.calcUntilUsa30MinuteBreakRClock(now)
                    extendedRestBreakUntilBreak = clockExtendedBreak.left
                }

                // The location name for this session is shaped by the account's high-resolution
                // setting and by whether the current duty event is personal conveyance.
                val deviceLocName = eldPos.getLocName(
                    devicePrefs,
                    userSession,
                    acctPropUtil.useHighResolutionLocations,
                    currentDutyStatusEvent.isPersonalConveyance
                )

                val carmaConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                val carmaPowerOn = VtApplication.getApplicationState(appContext).isVehiclePowerOn

                // Caching and sending to the server happen only when sendToSolnonia is set; the
                // foreground publish below runs either way.
                if (sendToSolnonia) {
                    // Null when there is no next violation, which leaves both the violation title
                    // and its timestamp null in the status.
                    val nextViolation = alg.getNextViolation()

                    // Engine hours from the bus data become whole seconds with truncation, so 1.5
                    // hours becomes 5400 seconds; the gain-time label is requested in English
                    // whatever the device locale.
                    val driverStatus = DriverStatus(
                        devicePrefs.solnoniaAccountId,
                        assetId,
                        extendedRestBreakUntilBreak,
                        cycleLeft,
                        shiftDriveLeft,
                        shiftElapsedLeft,
                        RDuration.standardSeconds((engineHours * 3600.0).toLong()),
                        now,
                        currentDutyStatusEvent.eventType.adjustForSpecialEvents(),
                        vbusData.fuelLevel,
                        gainTimeAt.howMuch,
                        gainTimeAt.gainTimeHowMuchNextDay,
                        gainTimeAt.`when`,
                        gainTimeAt.which.getLabel(appContext, Locale.ENGLISH),
                        eldPos.gpsSource,
                        eldPos.heading,
                        eldPos.latitude,
                        eldPos.longitude,
                        deviceLocName,
                        Build.VERSION.RELEASE,
                        nextViolation?.drivingRuleType?.getTitle(
                            appContext,
                            userSession.hosAlgUpdateManager.rHosAlg.cycle,
                            nextViolation.limit
                        ),
                        nextViolation?.timestamp,
                        vbusData.odometerKm,
                        VtGlobals.getAppVersionName(appContext),
                        vbusData.speedKph,
                        userId,
                        carmaConnected,
                        carmaPowerOn
                    )

                    // Handed off per Android account; the mandatory-caching flag from the
                    // constructor decides how the sender treats the cache.
                    processStatusCachingAndSendToServer(userSession.androidAccount, driverStatus, isCachingMandatory)
                }

                // Only foreground sessions publish; unlike DriverStatus, this call also carries
                // the limits and the daily cache.
                if (userSession.isForeground) {
                    integrationPointsPublisher.publishDriverStatusUpdates(
                        cycleLeft,
                        shiftDriveLeft,
                        shiftElapsedLeft,
                        cycleLimit,
                        shiftDriveLimit,
                        shiftElapsedLimit,
                        dailyCache,
                        gainTimeAt,
                        now,
                        currentDutyStatusEvent,
                        userSession,
                        acctPropUtil.terminalYmTransitionEnabled
                    )
                }
            }
        }
    }
}
