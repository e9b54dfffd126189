/*
 * Builds an HTML report of one or more DVIRs and renders it to a PDF file through an off-screen
 * WebView. prepareDvirPdfModels must run first: it stores the daily, the session data and the DVIR
 * list in fields, and turns each DVIR into a DvirPdfModel. Each model merges the DVIR's forms,
 * areas and points into nested models keyed by equipment id, area name and point name. generatePdf
 * then fills the HTML templates through parseHtmlToString, which walks those models and
 * substitutes #TOKEN# placeholders. It writes the page to a temporary file, loads it in a WebView
 * and blocks until a result arrives on the subject given to the web view client, or the retries
 * run out. Equipment looked up while mapping goes into a shared cache that form rendering later
 * reads to name each form.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import coil.ImageLoader
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.roundTo
import com.solnonia.vtlib.util.format
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Takes all its collaborators in the constructor and hands them to AbstractPdfCreator, so
 * appContext, userUtil, equipmentUtil, imageLoader, acctPropUtil and dispatcherProvider used below
 * are inherited members. One instance holds the state of one preparation at a time, so preparing a
 * second list replaces the models of the first.
 */
class DvirHtmlPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils
) : AbstractPdfCreator(
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil
) {

    /**
     * Bounds the retries in subscribeWebViewObservable, counted after the first attempt.
     */
    private val RETRY_LIMIT = 5

    /**
     * The lateinit fields here are set in prepareDvirPdfModels. Calling generatePdf or a parse
     * method before preparation throws UninitializedPropertyAccessException when one of them is
     * read.
     */
    internal lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var dvirList: List<Dvir>
    /**
     * Selects the Canadian variants of the subheading, the no-defect-found label and box, and the
     * footer.
     */
    internal lateinit var driverCountry: RCountry
    private lateinit var daily: IDriverDaily
    /**
     * Used only to build the output file name in generatePdf.
     */
    private lateinit var username: String

    /**
     * Holds one model per prepared DVIR, in the order of the input list. parseDvirBody renders
     * them in this order and concatenates them.
     */
    private var dvirPdfModels = ArrayList<DvirPdfModel>()

    /**
     * Asset folder prefix for every template and CSS name below, for example "Dvir/dvir_body".
     */
    private val DVIR_HTML_TEMPLATE_DIR = "Dvir"

    /**
     * Every asset found while mapping is appended here, duplicates included. parseDvirForms takes
     * the first entry whose id matches a form's equipment id and prints that entry's name.
     */
    private val equipmentCache = ArrayList<IAsset>()

    /**
     * A flat per-DVIR view of the header fields, equipment details, comments and merged inspection
     * results that parseDvirBody renders.
     */
    private inner class DvirPdfModel {
        var carrierName: String = ""
        var location: String = ""
        var carrierDotNumber: String = ""

        fun setFirstCertifiedDvirId(id: Long?) {
        }
        var certifiedDate: RDateTime? = null
        var odometerReadingKm: Double = 0.0
        var driverFullname: String = ""
        var dvirNumber: String = ""
        // Ends up as the type of the last trailer or vehicle met while mapping. When not every
        // equipment must be inspected, it picks the trailer or the truck body template.
        var assetType: AssetType = AssetType.Vehicle
        // The four trailer lists grow in step, one entry per trailer equipment, so index i of each
        // list describes the same trailer.
        val trailerNos: MutableList<String> = ArrayList()
        val trailerLicensePlates: MutableList<String> = ArrayList()
        val trailerLicensePlateStates: MutableList<String> = ArrayList()
        val trailerVins: MutableList<String> = ArrayList()
        // The truck fields describe one vehicle only, so a later vehicle in the same DVIR
        // overwrites an earlier one.
        var truckTractorNo: String = ""
        var truckLicensePlate: String = ""
        var truckLicensePlateState: String = ""
        var truckVin: String = ""

        // Maps an equipment id to its areas in first-seen order. Each entry becomes one titled
        // block of area tables.
        val dvirForms: HashMap<Long, List<PdfDvirAreaModel>> =
            HashMap()
        // Collects points that carry a driver, mechanic or reviewer comment or any media. A
        // non-empty list turns on the notes and photos section.
        val dvirPointWithMediaIds = ArrayList<DvirPoint>()

        var generalComments: String = ""
        var mechanicComments: String = ""
        var reviewerComments: String = ""

        var equipmentCondition: DvirCondition? = null
        // Holds the mapped DVIR itself, which parseSignatures reads for signatures, names and
        // dates.
        var lastCertifiedDvir: Dvir? = null
        // Set only for post-trip DVIRs, from the start time, while certifiedDate comes from the
        // end time.
        var postTripDate: RDateTime? = null

        fun setLastPostTripDvirId(id: Long?) {

        }
    }

    /**
     * Groups the points of one area. equals and hashCode use only areaName, so indexOf finds an
     * area already added under the same name and further points merge into it.
     */
    private inner class PdfDvirAreaModel(val areaName: String) {
        val pdfDvirPointModelList = ArrayList<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel)
                return false

            if (other === this)
                return true

            return areaName == other.areaName
        }

        override fun hashCode(): Int {
            return areaName.hashCode()
        }
    }

    /**
     * One printed point cell. Equality by pointName lets a point repeated under the same area
     * update the existing model instead of adding a second cell. values holds one result set per
     * inspector type that signed.
     */
    private inner class PdfDvirPointModel(val pointName: String) {
        val values = HashMap<InspectorType, PdfDvirPointValue>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel)
                return false

            if (other === this)
                return true

            return pointName == other.pointName
        }

        override fun hashCode(): Int {
            return pointName.hashCode()
        }
    }

    /**
     * The result of one point for one inspector, with one slot per inspection type. Slots left
     * NEUTRAL print the neutral image.
     */
    private inner class PdfDvirPointValue {
        var preTripValue = TriStateValue.NEUTRAL
        var postTripValue = TriStateValue.NEUTRAL
        var adhocValue = TriStateValue.NEUTRAL
    }

    /**
     * Entry point: it starts from an empty model list, prepares the models for the given DVIRs and
     * then hands over to the inherited setLocaleAndGeneratePdf.
     */
    suspend fun forwardToGeneratePdf(
        daily: IDriverDaily,
        session: UserSession,
        list: List<Dvir>
    ) {
        dvirPdfModels = ArrayList()
        VtPdfDocument(appContext, dispatcherProvider, null)
        prepareDvirPdfModels(daily, session, list)
        setLocaleAndGeneratePdf()


    }

    /**
     * Processes the list one DVIR at a time. For each DVIR a block runs on the IO dispatcher and
     * finishes before that DVIR is mapped, so the models come out in input order.
     */
    suspend fun prepareDvirPdfModels(
        daily: IDriverDaily,
        session: UserSession,
        dvirList: List<Dvir>
    ) {
        // Later steps read these fields: the daily supplies carrier data for every model, and
        // dvirList[0] and username name the output file.
        this.daily = daily
        this.dvirList = dvirList
        userPrefs = session.userPrefs
        username = session.username

        driverCountry = userPrefs.country
        // Fetched once for the whole list and passed to each per-DVIR block.
        val enabledFeatures = userUtil.getEnabledFeatures(userPrefs.userServerId)

        // Clearing stops a repeated call from carrying the previous list's models into the new
        // report.
        dvirPdfModels.clear()
        for (dvirV in dvirList) {


            // withContext runs the block on the IO dispatcher and suspends until it returns, so
            // the block has finished before mapPdfDvirModels reads the DVIR.
            withContext(
                dispatcherProvider.io,
                DvirHtmlPdfCreatorPrepareDvirPdfModelsClosure2x1(enabledFeatures, this@DvirHtmlPdfCreator, session, dvirV)
            )
            mapPdfDvirModels(dvirV)
        }
    }

    /**
     * Builds one DvirPdfModel from a DVIR in three passes and appends it to dvirPdfModels. The
     * passes are the header and comments, the equipment details per form, and then the nested area
     * and point results.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {
        val pdfDvirModel = DvirPdfModel()
        // Takes one id per form, in form order. Ids may be null, and any id for which
        // getEquipmentById returns null is skipped by the continue below.
        val equipmentIds: List<Long?> = dvir.dvirForms.map { it.equipmentId }

        with(pdfDvirModel) {
            // Carrier name and DOT number come from the daily, not the DVIR, so every DVIR in one
            // report shows the same carrier.
            carrierDotNumber = daily.carrierDotNumber
            carrierName = daily.carrier
            driverFullname = dvir.driverName
            dvirNumber = dvir.dvirNumber
            equipmentCondition = dvir.condition
            setFirstCertifiedDvirId(dvir.id)
            generalComments = dvir.generalComments ?: ""
            mechanicComments = dvir.mechanicComment ?: ""
            reviewerComments = dvir.reviewerComment ?: ""
            location = dvir.location
            lastCertifiedDvir = dvir
            odometerReadingKm = dvir.odometerKm
            certifiedDate = dvir.endTime
            for (id in equipmentIds) {
                // An unknown id skips only this equipment, and the rest of the DVIR is still
                // mapped.
                val equipment: IAsset = equipmentUtil.getEquipmentById(id) ?: continue
                equipmentCache.add(equipment)

                // Equipment of any other type is still cached for naming its form, but it adds no
                // header details.
                when (equipment.assetType) {
                    // Trailer values fall back to the localized "none" in these cases: the name
                    // and license plate when blank, the state when null, and the VIN only when
                    // empty. A VIN made of spaces therefore prints as it is.
                    AssetType.Trailer -> {
                        assetType = AssetType.Trailer
                        val truncatedTrailerName =
                            if (equipment.name.isBlank())
                                appContext.getString(R.string.none) else equipment.name
                        trailerNos.add(truncatedTrailerName)
                        val truncatedLicensePlate = if (equipment.licensePlate.isNullOrBlank())
                            appContext.getString(R.string.none) else equipment.licensePlate
                        trailerLicensePlates.add(truncatedLicensePlate!!)

                        val truncatedLicensePlateState = equipment.licensePlateState?.toString() ?:
                            appContext.getString(
                                R.string.none)
                        trailerLicensePlateStates.add(truncatedLicensePlateState)

                        val truncatedVinNumber =
                            if (equipment.vin.isEmpty()) appContext.getString(R.string.none) else equipment.vin
                        trailerVins.add(truncatedVinNumber)
                    }
                    // The vehicle license plate and state fall back to "none" only when null, so a
                    // blank plate prints blank. A blank VIN is replaced with "none" later, in
                    // parseHeaderDetails.
                    AssetType.Vehicle -> {
                        assetType = AssetType.Vehicle
                        truckTractorNo = equipment.name

                        val licensePlate = equipment.licensePlate
                            ?: appContext.getString(R.string.none)
                        truckLicensePlate = licensePlate

                        val licensePlateState = equipment.licensePlateState?.toString()
                            ?: appContext.getString(R.string.none)
                        truckLicensePlateState = licensePlateState

                        truckVin = equipment.vin
                    }

                    else -> {
                    }
                }
            }

            if (dvir.inspectionType == InspectionType.POST_TRIP) {
                setLastPostTripDvirId(dvir.id)
                postTripDate = dvir.startTime
            }
            // Merges results into dvirForms. For each point, the stored area list for the form's
            // equipment id is copied, the area is found by name or appended, the point cell is
            // found by name or created, and the list is written back. The area and point objects
            // are shared between the copy and the stored list, so changes to them persist. An area
            // without points is never added.
            for (dvirForm in dvir.dvirForms) {
                for (area in (dvirForm.areas)) {
                    for (point in (area.dvirPoints)) {
                        // toMutableList returns a new list, so a newly appended area is kept only
                        // through the write-back at the end of the point loop.
                        val form = dvirForms[dvirForm.equipmentId!!]?.toMutableList()
                            ?: ArrayList()
                        var dvirAreaModel = PdfDvirAreaModel(area.name)
                        val indexOfArea = form.indexOf(dvirAreaModel)
                        if (indexOfArea != -1) {
                            dvirAreaModel = form[indexOfArea]
                        } else {
                            form.add(dvirAreaModel)
                        }
                        // Points with any comment or photo go into the notes and photos section
                        if (!point.comment.isNullOrBlank() || !point.mechanicComment.isNullOrBlank() ||
                            !point.reviewerComment.isNullOrBlank() || point.media.isNotEmpty()
                        ) {
                            dvirPointWithMediaIds.add(point)
                        }
                        var pointModel = PdfDvirPointModel(point.name)
                        val list = dvirAreaModel.pdfDvirPointModelList
                        val indexOfPoint = list.indexOf(pointModel)
                        val pointExist = indexOfPoint != -1
                        if (pointExist) {
                            pointModel = list[indexOfPoint]
                        }
                        // Results are recorded once for each signature present: driver signature
                        // gives DRIVER, mechanic gives MECHANIC, reviewing driver gives OTHER. A
                        // DVIR with no signatures still adds the point cell but leaves its values
                        // empty, so all its boxes print neutral.
                        val inspectorTypes = ArrayList<InspectorType>()
                        if (dvir.signature != null) {
                            inspectorTypes.add(InspectorType.DRIVER)
                        }
                        if (dvir.mechanicSignature != null) {
                            inspectorTypes.add(InspectorType.MECHANIC)
                        }
                        if (dvir.reviewingDriverSignature != null) {
                            inspectorTypes.add(InspectorType.OTHER)
                        }
                        for (type in inspectorTypes) {
                            val pointValue = pointModel.values[type] ?: PdfDvirPointValue()

                            var valueToSet = point.value ?: TriStateValue.NEUTRAL

                            // A repaired point counts as passed for mechanic and reviewer but
                            // keeps its own value for the driver. Example: a DEFECTIVE point with
                            // a repaired status, on a pre-trip DVIR signed by driver and mechanic,
                            // stores DEFECTIVE in the driver's preTripValue and PASSED in the
                            // mechanic's.
                            if (point.repairedStatus != null && type != InspectorType.DRIVER)
                                valueToSet = TriStateValue.PASSED

                            // Only the slot for this DVIR's inspection type changes. Any other
                            // inspection type leaves the value as it was, which for a new value is
                            // NEUTRAL in all three slots.
                            when (dvir.inspectionType) {
                                InspectionType.PRE_TRIP -> pointValue.preTripValue = valueToSet
                                InspectionType.POST_TRIP -> pointValue.postTripValue = valueToSet
                                InspectionType.AD_HOC -> pointValue.adhocValue = valueToSet
                                else -> {

                                }
                            }
                            // Storing the value back matters when it was newly created by the
                            // fallback above.
                            pointModel.values[type] = pointValue
                        }
                        // An existing point already sits in the list, so adding only new ones
                        // keeps one cell per point name.
                        if (!pointExist) {
                            dvirAreaModel.pdfDvirPointModelList.add(pointModel)
                        }
                        // Writes the copied list back. For an existing key this replaces the
                        // stored list with an equal copy that holds the same area objects.
                        dvirForms[dvirForm.equipmentId!!] = form
                    }
                }
            }
        }

        dvirPdfModels.add(pdfDvirModel)
    }

    /**
     * Loads the main template, inserts the CSS and the rendered DVIR bodies.
     *
     * @return The HTML of all prepared DVIRs
     */
    suspend fun parseHtmlToString(): String {
        val mainTemplate = getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_main")
        // The CSS is inlined into the page as text and read again through the css getter.
        val mainHtml = mainTemplate.replace("#DVIR_CSS#", css)
        val dvirBody = parseDvirBody()
        return mainHtml.replace("#DVIR_BODY#", dvirBody)
    }

    fun applyDailyPdfLocale(vtLanguage: VtLanguage) = applyLocaleChanges(vtLanguage)

    /**
     * Reread through getStringCss on every access.
     */
    val css: String
        get() = getStringCss(DVIR_HTML_TEMPLATE_DIR + "/dvir")

    /**
     * Renders each prepared model with a body template and concatenates the results; with no
     * models it returns an empty string. The steps run in this order: labels, subheading, header
     * values, form tables, condition and comments, signatures, then the notes and photos section.
     */
    suspend fun parseDvirBody(): String {
        var bodyTemplateHtml = getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_body")

        val builder = StringBuilder()
        for (dvirPdfModel in dvirPdfModels) {
            // When the account does not require inspecting all equipment, the body template
            // follows the model's asset type, trailer or truck. Otherwise every DVIR uses the
            // general dvir_body template.
            if (!acctPropUtil.dvirInspectAllEquipment) {
                when (dvirPdfModel.assetType) {
                    AssetType.Trailer ->
                        bodyTemplateHtml =
                            getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_body_trailer")
                    AssetType.Vehicle ->
                        bodyTemplateHtml =
                            getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_body_truck")
                    else -> {

                    }
                }
            }

            // String.replace swaps every occurrence, so a token used several times in a template
            // is filled everywhere.
            var bodyHtml = parseDvirBodyLabels(bodyTemplateHtml)

            if (this.driverCountry.isCanada())
                bodyHtml = bodyHtml.replace("#DVIR_SUBHEADING#",
                    appContext.getString(R.string.pdf_daily_log_dvir_sub_title_can))
            else
                bodyHtml = bodyHtml.replace("#DVIR_SUBHEADING#",
                    appContext.getString(R.string.pdf_daily_log_dvir_sub_title))

            bodyHtml = parseHeaderDetails(bodyHtml, dvirPdfModel)

            bodyHtml = bodyHtml.replace("#DVIR_LIST#", parseDvirForms(dvirPdfModel))

            bodyHtml = parseEquipmentCondition(bodyHtml, dvirPdfModel)

            bodyHtml = parseSignatures(bodyHtml, dvirPdfModel)

            // The section is hidden with an inline style when no point has comments or media. In
            // that case the #INSPECTION_NOTES_AND_PHOTOS# token stays unfilled inside the hidden
            // block.
            bodyHtml = if (dvirPdfModel.dvirPointWithMediaIds.isEmpty()) {
                bodyHtml.replace(
                    "#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#",
                    "display: none;"
                )
            } else {
                bodyHtml.replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "")
                    .replace(
                        "#INSPECTION_NOTES_AND_PHOTOS#",
                        parseDvirNotesAndPhotos(dvirPdfModel.dvirPointWithMediaIds)
                    )

            }

            builder.append(bodyHtml)
        }

        return builder.toString()
    }

    /**
     * Fills static labels only, from string resources, so the output depends on the current locale
     * and not on the model. #NO_DEFECT_FOUND# gets text only for Canada and becomes empty
     * elsewhere, matching the hidden box in parseEquipmentCondition.
     */
    private fun parseDvirBodyLabels(bodyTemplateHtml: String): String {
        return bodyTemplateHtml.replace(
            "#DVIR_HEADER#",
            appContext.getString(R.string.pdf_daily_log_dvir_title)
        )
            .replace(
                "#DVIR_NUMBER_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_number)
            )
            .replace(
                "#CARRIER_LABEL#",
                appContext.getString(R.string.pdf_daily_log_carrier)
            )
            .replace(
                "#LOCATION_LABEL#",
                appContext.getString(R.string.pdf_daily_log_location)
            )
            .replace(
                "#CARRIER_DOT_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_carrier_dot_number)
            )
            .replace(
                "#CERTIFIED_DATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_certified_date)
            )
            .replace(
                "#ODOMETER_READING_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_odometer_reading)
            )
            .replace(
                "#DRIVER_NAME_LABEL#",
                appContext.getString(R.string.pdf_daily_log_driver_name)
            )
            .replace(
                "#TRUCK_TRACTOR_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_number)
            )
            .replace(
                "#TRUCK_LICENSE_PLATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate)
            )
            .replace(
                "#TRUCK_LICENSE_PLATE_STATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate_state)
            )
            .replace(
                "#TRUCK_VIN_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_vin_number)
            )
            .replace(
                "#TRAILERS_NOS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_number)
            )
            .replace(
                "#TRAILERS_LICENSE_PLATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate)
            )
            .replace(
                "#TRAILERS_LICENSE_PLATE_STATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate_state)
            )
            .replace(
                "#TRAILERS_VIN_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_vin_number)
            )
            .replace(
                "#DVIR_LEGEND#",
                appContext.getString(R.string.pdf_daily_log_dvir_legend)
            )
            .replace(
                "#DVIR_LEGEND_2#",
                appContext.getString(R.string.pdf_daily_log_dvir_legend2)
            )
            .replace(
                "#GENERAL_COMMENTS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_point_comment)
            )
            .replace(
                "#MECHANIC_COMMENTS_LABEL#",
                appContext.getString(R.string.pdf_dvir_mechanic_remark_label)
            )
            .replace(
                "#REVIEWER_COMMENTS_LABEL#",
                appContext.getString(R.string.pdf_dvir_reviewing_driver_remarks_label)
            )
            .replace(
                "#CERTIFY_ENTRIES_TRUE_CORRECT#",
                appContext.getString(R.string.pdf_daily_log_shipping_certify_message)
            )
            .replace(
                "#CONDITION_SATISFACTORY#",
                appContext.getString(R.string.condition_satisfactory)
            )
            .replace(
                "#DEFECT_CORRECTED#",
                appContext.getString(R.string.pdf_daily_log_dvir_defects_corrected)
            )
            .replace(
                "#CONDITION_UNSATISFACTORY#",
                appContext.getString(R.string.condition_unsatisfactory)
            )
            .replace(
                "#NO_DEFECT_FOUND#", if (driverCountry.isCanada())
                    appContext.getString(R.string.pdf_daily_log_dvir_no_defects_found)
                else
                    ""
            )
            .replace(
                "#DRIVER_SIGNATURE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_driver_signature)
            )
            .replace(
                "#MECHANIC_SIGNATURE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature)
            )
            .replace(
                "#REVIEWING_DRIVER_SIGNATURE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
            )
            .replace(
                "#INSPECTION_NOTES_AND_PHOTOS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_notes_and_photos)
            )
    }

    /**
     * Fills the header values. Text from the model goes through htmlEncode, so characters such as
     * < or & in names print literally instead of being read as markup.
     */
    private fun parseHeaderDetails(bodyTemplateHtml: String, dvirPdfModel: DvirPdfModel): String {
        // The same km reading is shown in both units. For example, 160.934 km prints as "160.9 km/
        // 100.0 mi", each rounded to 1 decimal place.
        val odometerKm = dvirPdfModel.odometerReadingKm.roundTo(1)
        val odometerMiles =
            OdometerUtil.kmToUnit(
                dvirPdfModel.odometerReadingKm,
                OdometerUnits.MILES
            ).roundTo(1)
        // A null certified date becomes an empty string below. The pattern uses a two-digit year
        // and a 12-hour clock with an AM/PM marker.
        val certifiedDate =
            dvirPdfModel.certifiedDate?.toString("MM/dd/yy hh:mm a")

        var replacedHtml = bodyTemplateHtml.replace("#DVIR_NUMBER#", htmlEncode(dvirPdfModel.dvirNumber))
            .replace("#CARRIER#", htmlEncode(dvirPdfModel.carrierName))
            .replace("#LOCATION#", htmlEncode(dvirPdfModel.location))
            .replace("#CARRIER_DOT_NO#", htmlEncode(dvirPdfModel.carrierDotNumber))
        replacedHtml = replacedHtml.replace("#CERTIFIED_DATE#", certifiedDate.orEmpty())
            .replace(
                "#ODOMETER_READING#",
                "$odometerKm ${OdometerUnits.KILOMETERS.label}/ $odometerMiles ${OdometerUnits.MILES.label}"
            )
            .replace("#DRIVER_NAME#", htmlEncode(dvirPdfModel.driverFullname))
        replacedHtml = replacedHtml.replace("#TRUCK_TRACTOR_NO#", htmlEncode(dvirPdfModel.truckTractorNo))
            .replace("#TRUCK_LICENSE_PLATE#", htmlEncode(dvirPdfModel.truckLicensePlate))
            .replace("#TRUCK_LICENSE_PLATE_STATE#", htmlEncode(dvirPdfModel.truckLicensePlateState))
        // A blank truck VIN prints as "none". Trailer lists are joined with joinToString's default
        // ", ", so trailers T1 and T2 print "T1, T2". With no trailers the name, plate and state
        // fields are empty, but the VIN field prints "none".
        replacedHtml = replacedHtml.replace(
            "#TRUCK_VIN_NO#",
            if (dvirPdfModel.truckVin.isBlank()) appContext.getString(R.string.none)
            else htmlEncode(dvirPdfModel.truckVin)
        ).replace("#TRAILERS_NOS#", dvirPdfModel.trailerNos.joinToString { htmlEncode(it) })
            .replace("#TRAILERS_LICENSE_PLATE#", dvirPdfModel.trailerLicensePlates.joinToString { htmlEncode(it) })
            .replace(
                "#TRAILERS_LICENSE_PLATE_STATE#",
                dvirPdfModel.trailerLicensePlateStates.joinToString { htmlEncode(it) }
            )
        replacedHtml = replacedHtml.replace(
            "#TRAILERS_VIN_NO#", if (dvirPdfModel.trailerVins.isEmpty())
                appContext.getString(R.string.none)
            else dvirPdfModel.trailerVins.joinToString { htmlEncode(it) }
        )
        return replacedHtml
    }

    /**
     * Escapes characters such as <, >, & and quotes with Android's TextUtils before text is placed
     * into the HTML.
     */
    private fun htmlEncode(value: String): String = TextUtils.htmlEncode(value)

    /**
     * Emits one form block per equipment id in dvirForms, in HashMap iteration order, which need
     * not match the order in which the forms were mapped.
     */
    private fun parseDvirForms(dvirPdfModel: DvirPdfModel): String {
        val templateHtml = getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_form_row")
        val stringBuilder = StringBuilder()
        for ((key, value) in dvirPdfModel.dvirForms) {
            // If no cached asset has this id, the areas are still printed under the "none" name.
            val dvirForm = equipmentCache.firstOrNull { it.id == key }
            stringBuilder.append(
                templateHtml.replace("#DVIR_FORM_NAME#", htmlEncode(dvirForm?.name ?: appContext.getString(R.string.none)))
                    .replace("#DVIR_AREA_TABLES#", parseDvirAreas(value))
            )
        }
        return stringBuilder.toString()
    }

    /**
     * Emits one table per area, in the order the areas were first met for that equipment. The
     * inspector and inspection-type column labels are filled in each table.
     */
    private fun parseDvirAreas(value: List<PdfDvirAreaModel>): String {
        val templateHtml = getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_area_row")
        val stringBuilder = StringBuilder()
        for (dvirPdfAreaModel: PdfDvirAreaModel in value) {
            stringBuilder.append(
                parseDvirAreaLabels(templateHtml)
                    .replace("#DVIR_AREA_NAME#", htmlEncode(dvirPdfAreaModel.areaName))
                    .replace(
                        "#DVIR_POINT_ROWS#",
                        parseDvirPoints(dvirPdfAreaModel.pdfDvirPointModelList)
                    )
            )
        }
        return stringBuilder.toString()
    }

    private fun parseDvirAreaLabels(templateHtml: String): String {
        return templateHtml.replace(
            "#DVIR_INSPECTOR_D#",
            appContext.getString(R.string.pdf_dvir_d)
        )
            .replace(
                "#DVIR_INSPECTOR_M#",
                appContext.getString(R.string.pdf_dvir_m)
            )
            .replace(
                "#DVIR_INSPECTOR_O#",
                appContext.getString(R.string.pdf_dvir_o)
            )
            .replace(
                "#DVIR_INSPECTOR_PRT#",
                appContext.getString(R.string.pdf_dvir_prt)
            )
            .replace(
                "#DVIR_INSPECTOR_POT#",
                appContext.getString(R.string.pdf_dvir_pot)
            )
            .replace(
                "#DVIR_INSPECTOR_ADH#",
                appContext.getString(R.string.pdf_dvir_adh)
            )
    }

    /**
     * Lays points out two per row. Even indexes start a fresh copy of the row template and fill
     * its LEFT tokens; odd indexes fill RIGHT and emit the row. With three points the rows are
     * {0,1} and then {2, empty}: index 2 is the last, so its RIGHT side is filled with null, which
     * hides it. An empty list gives an empty string.
     */
    private fun parseDvirPoints(model: List<PdfDvirPointModel>): String {
        val templateHtml = getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_point_row")
        val stringBuilder = StringBuilder()
        var leftOrRightHtml = ""
        var isLeft = false
        for ((i, dvirPdfPointModel) in model.withIndex()) {
            if (i % 2 == 0) {
                isLeft = true
                leftOrRightHtml = templateHtml
            }

            leftOrRightHtml = parseDvirPointFeedback(
                dvirPdfPointModel,
                if (isLeft) "LEFT" else "RIGHT",
                leftOrRightHtml
            )

            // A left cell is emitted here only when it holds the last point; otherwise it waits
            // for its right partner.
            if (!isLeft) {
                stringBuilder.append(leftOrRightHtml)
            } else if ((i + 1) >= model.size) {
                stringBuilder.append(parseDvirPointFeedback(null, "RIGHT", leftOrRightHtml))
            }
            isLeft = !isLeft
        }
        return stringBuilder.toString()
    }

    /**
     * Fills one side of a row; side is "LEFT" or "RIGHT" and forms the token prefix. A null model
     * hides the cell with display none and maps all nine boxes to the neutral image. An inspector
     * type missing from values prints neutral boxes for that inspector.
     */
    private fun parseDvirPointFeedback(
        pdfDvirPointModel: PdfDvirPointModel?,
        side: String,
        templateHtml: String
    ): String {
        val driver = pdfDvirPointModel?.values?.get(InspectorType.DRIVER)
        val mechanic = pdfDvirPointModel?.values?.get(InspectorType.MECHANIC)
        val reviewer = pdfDvirPointModel?.values?.get(InspectorType.OTHER)
        val visibility = if (pdfDvirPointModel == null) "none" else "block"
        return templateHtml.replace("#" + side + "_INSPECTION_DISPLAY#", visibility)
            .replace(
                "#" + side + "_DVIR_POINT_NAME#",
                htmlEncode(pdfDvirPointModel?.pointName ?: "")
            )
            .replace(
                "#" + side + "_DRIVER_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(driver?.preTripValue)
            )
            .replace(
                "#" + side + "_DRIVER_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(driver?.postTripValue)
            )
            .replace(
                "#" + side + "_DRIVER_ADHOC_IMAGE_SRC#",
                getImageFileSrc(driver?.adhocValue)
            )
            .replace(
                "#" + side + "_MECHANIC_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(mechanic?.preTripValue)
            )
            .replace(
                "#" + side + "_MECHANIC_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(mechanic?.postTripValue)
            )
            .replace(
                "#" + side + "_MECHANIC_ADHOC_IMAGE_SRC#",
                getImageFileSrc(mechanic?.adhocValue)
            )
            .replace(
                "#" + side + "_OTHER_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(reviewer?.preTripValue)
            )
            .replace(
                "#" + side + "_OTHER_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(reviewer?.postTripValue)
            )
            .replace(
                "#" + side + "_OTHER_ADHOC_IMAGE_SRC#",
                getImageFileSrc(reviewer?.adhocValue)
            )
    }

    /**
     * Checks the box matching equipmentCondition and leaves the others neutral; a null condition
     * leaves all of them neutral. The no-defect-found box is shown as inline-table only for
     * Canada. Elsewhere its image source is emptied and the box is hidden. The three comment
     * fields are also filled here, encoded.
     */
    private fun parseEquipmentCondition(
        bodyTemplateHtml: String,
        dvirPdfModel: DvirPdfModel
    ): String {
        val satisfactorySrc = getImageFileSrc(
            if (dvirPdfModel.equipmentCondition == DvirCondition.SATISFACTORY)
                TriStateValue.PASSED else TriStateValue.NEUTRAL
        )
        val defectsCorrected = getImageFileSrc(
            if (dvirPdfModel.equipmentCondition == DvirCondition.DEFECTS_CORRECTED)
                TriStateValue.PASSED else TriStateValue.NEUTRAL
        )
        val unsatisfactory = getImageFileSrc(
            if (dvirPdfModel.equipmentCondition == DvirCondition.UNSATISFACTORY)
                TriStateValue.PASSED else TriStateValue.NEUTRAL
        )
        val defectsNoFound = getImageFileSrc(
            if (dvirPdfModel.equipmentCondition == DvirCondition.NO_DEFECT_FOUND)
                TriStateValue.PASSED else TriStateValue.NEUTRAL
        )

        val replacedHtml = bodyTemplateHtml.replace(
            "#GENERAL_COMMENTS#", htmlEncode(dvirPdfModel.generalComments)
        ).replace(
            "#MECHANIC_COMMENTS#", htmlEncode(dvirPdfModel.mechanicComments)
        ).replace(
            "#REVIEWER_COMMENTS#", htmlEncode(dvirPdfModel.reviewerComments)
        ).replace(
            "#CONDITION_SATISFACTORY_BOX_IMAGE_SRC#", satisfactorySrc
        ).replace(
            "#DEFECT_CORRECTED_BOX_IMAGE_SRC#", defectsCorrected
        ).replace(
            "#CONDITION_UNSATISFACTORY_BOX_IMAGE_SRC#", unsatisfactory
        )

        return if (driverCountry.isCanada()) replacedHtml.replace(
            "#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", defectsNoFound
        ).replace("#NO_DEFECT_FOUND_DISPLAY#", "inline-table")
        else replacedHtml.replace("#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", "")
            .replace("#NO_DEFECT_FOUND_DISPLAY#", "none")
    }

    /**
     * Fills the driver, mechanic and reviewing-driver signature blocks from lastCertifiedDvir,
     * then the footer and the driver date. A block is shown only when its signature loads to a
     * bitmap. Otherwise the block is hidden, its name and date are blanked, and its image token
     * stays unreplaced inside the hidden block.
     */
    private suspend fun parseSignatures(bodyTemplateHtml: String, dvirPdfModel: DvirPdfModel): String {
        var replacedHtml: String
        // The signature is loaded through the image loader and, when present, embedded in the page
        // as the text returned by toBase64String.
        var driverSignatureBitmap = dvirPdfModel.lastCertifiedDvir?.signature?.
        toBitmapUsingImageLoader(appContext, imageLoader, 150)

        // A date-only pattern for #DRIVER_DATE_SIGNATURE#, which is empty when the DVIR has no end
        // time.
        val certifiedDate = dvirPdfModel.lastCertifiedDvir?.endTime?.toString("MM/dd/yy") ?: ""

        var driverSignatureUser =
            dvirPdfModel.lastCertifiedDvir?.driverName
        // The three signature dates are formatted with the locale of the current app language, and
        // a null date gives an empty string.
        val driverSignatureDate = dvirPdfModel.lastCertifiedDvir?.driverDate?.format(
            adjusted = false,
            locale = VtLocale.instance.language.locale
        ) ?: ""

        if (driverSignatureBitmap == null) {
            replacedHtml = bodyTemplateHtml.replace("#DVIR_SIGNATURE_DISPLAY#", "none")
            replacedHtml = replacedHtml.replace("#DRIVER_SIGNATURE_NAME#", "")
            replacedHtml = replacedHtml.replace("#DRIVER_SIGNATURE_DATE#", "")
        } else {
            replacedHtml = bodyTemplateHtml.replace(
                "#DVIR_SIGNATURE#", driverSignatureBitmap.toBase64String(false)
            )
            replacedHtml = replacedHtml.replace("#DVIR_SIGNATURE_DISPLAY#", "inline-block")
            replacedHtml = replacedHtml.replace("#DRIVER_SIGNATURE_NAME#", htmlEncode(driverSignatureUser ?: ""))
            replacedHtml = replacedHtml.replace("#DRIVER_SIGNATURE_DATE#", driverSignatureDate)
        }


        var mechanicSignatureUser =
            dvirPdfModel.lastCertifiedDvir?.mechanicName
        val mechanicSignatureDate = dvirPdfModel.lastCertifiedDvir?.mechanicDate?.format(
            adjusted = false,
            locale = VtLocale.instance.language.locale
        ) ?: ""

        var mechanicSignatureBitmap = dvirPdfModel.lastCertifiedDvir?.
        mechanicSignature?.toBitmapUsingImageLoader(appContext, imageLoader, 150)
        if (mechanicSignatureBitmap == null) {
            replacedHtml = replacedHtml.replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "none")
            replacedHtml = replacedHtml.replace("#MECHANIC_SIGNATURE_NAME#", "")
            replacedHtml = replacedHtml.replace("#MECHANIC_SIGNATURE_DATE#", "")
        } else {

            replacedHtml = replacedHtml.replace(
                "#DVIR_MECHANIC_SIGNATURE#", mechanicSignatureBitmap.toBase64String(false)
            )
            replacedHtml = replacedHtml.replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "inline-block")
            replacedHtml =
                replacedHtml.replace("#MECHANIC_SIGNATURE_NAME#", htmlEncode(if (mechanicSignatureUser != null) mechanicSignatureUser else ""))
            replacedHtml = replacedHtml.replace("#MECHANIC_SIGNATURE_DATE#", mechanicSignatureDate)
        }


        var reviewerSignatureUser =
            dvirPdfModel.lastCertifiedDvir?.reviewerName
        val reviewerSignatureDate = dvirPdfModel.lastCertifiedDvir?.reviewerDate?.format(
            adjusted = false,
            locale = VtLocale.instance.language.locale
        ) ?: ""

        var reviewerSignatureBitmap = dvirPdfModel.lastCertifiedDvir?.
        reviewingDriverSignature?.toBitmapUsingImageLoader(appContext, imageLoader, 150)

        if (reviewerSignatureBitmap == null) {
            replacedHtml =
                replacedHtml.replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "none")
            replacedHtml = replacedHtml.replace("#REVIEWING_DRIVER_SIGNATURE_DATE#", "")
            replacedHtml = replacedHtml.replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", "")
        } else {
            replacedHtml = replacedHtml.replace(
                "#DVIR_REVIEWING_DRIVER_SIGNATURE#", reviewerSignatureBitmap.toBase64String(false)
            )
            replacedHtml =
                replacedHtml.replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "inline-block")
            replacedHtml =
                replacedHtml.replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", htmlEncode(if (reviewerSignatureUser != null) reviewerSignatureUser else ""))
            replacedHtml =
                replacedHtml.replace("#REVIEWING_DRIVER_SIGNATURE_DATE#", reviewerSignatureDate)
        }

        // For Canada the footer text comes from resources and is shown as block; other countries
        // get an empty, hidden footer.
        replacedHtml = if (driverCountry.isCanada()) {
            val correctModeTypeString: String =
                appContext.resources.getString(R.string.pdf_daily_log_dvir_sub_title_can_footer)
            replacedHtml.replace("#DVIR_FOOTER#", correctModeTypeString)
                .replace("#DVIR_FOOTER_DISPLAY#", "block")
        } else {
            replacedHtml.replace("#DVIR_FOOTER#", "").replace("#DVIR_FOOTER_DISPLAY#", "none")
        }

        return replacedHtml.replace("#DRIVER_DATE_SIGNATURE#", certifiedDate)
    }

    /**
     * Builds one notes-and-photos row per collected point, in collection order. The printed
     * condition is Pass whenever the point has a repaired status, whatever its value. Otherwise it
     * follows the value, with null treated as NEUTRAL, which prints no condition text.
     */
    private suspend fun parseDvirNotesAndPhotos(dvirPdfPointModel: List<DvirPoint>): String {
        val rowTemplateHtml =
            getStringHtmlTemplate(DVIR_HTML_TEMPLATE_DIR + "/dvir_notes_and_photos_row")
        val stringBuilder = StringBuilder()
        for (dvirPdfPointModel in dvirPdfPointModel) {
            var templateHtml = rowTemplateHtml
            val conditionValue =
                if (dvirPdfPointModel.repairedStatus != null) TriStateValue.PASSED else
                    dvirPdfPointModel.value ?: TriStateValue.NEUTRAL
            templateHtml = parseDvirNotesPhotosLabels(templateHtml)
                .replace("#DVIR_POINT_NAME#", htmlEncode(dvirPdfPointModel.name))
                .replace(
                    "#DVIR_POINT_CONDITION#", when (conditionValue) {
                        TriStateValue.PASSED -> appContext.getString(R.string.dvir_condition_pass)
                        TriStateValue.DEFECTIVE -> appContext.getString(R.string.dvir_condition_defective)
                        TriStateValue.NEUTRAL -> ""
                        TriStateValue.NA -> appContext.getString(R.string.dvir_condition_na)
                    }
                )
                .replace("#DVIR_POINT_COMMENT#", htmlEncode(dvirPdfPointModel.comment ?: ""))
                .let {
                    // The repair order row is shown as table-row only when a number exists.
                    // Otherwise it is hidden, and its label and value tokens stay unfilled inside
                    // the hidden row.
                    if (dvirPdfPointModel.repairOrderNumber != null) {
                        it.replace("#REPAIR_ORDER_NUM_DISPLAY#", "table-row")
                            .replace(
                                "#DVIR_POINT_REPAIR_ORDER_NUM_LABEL#",
                                appContext.getString(R.string.pdf_dvir_repair_odrer_number)
                            )
                            .replace(
                                "#DVIR_POINT_REPAIR_ORDER_NUM#",
                                htmlEncode(dvirPdfPointModel.repairOrderNumber!!)
                            )
                    } else {
                        it.replace("#REPAIR_ORDER_NUM_DISPLAY#", "none")
                    }
                }
                .replace(
                    "#DVIR_POINT_MECHANIC_COMMENT_LABEL#",
                    appContext.getString(DvirReviewStatus.MECHANIC_REVIEW.labelRes)
                )
                .replace(
                    "#DVIR_POINT_REVIEWER_COMMENT_LABEL#",
                    appContext.getString(DvirReviewStatus.DRIVER_REVIEW.labelRes)
                )
                .replace("#DVIR_MECHANIC_POINT_COMMENT#", htmlEncode(dvirPdfPointModel.mechanicComment.orEmpty()))
                .replace("#DVIR__REVIEWER_POINT_COMMENT#", htmlEncode(dvirPdfPointModel.reviewerComment.orEmpty()))

            // A point collected only for its comments has no media, so it prints the localized
            // no-images text.
            templateHtml =
                if (dvirPdfPointModel.media.isEmpty()) {
                    templateHtml.replace(
                        "#DVIR_PHOTOS#",
                        appContext.getString(R.string.pdf_dvir_no_images)
                    )
                } else {
                    templateHtml.replace(
                        "#DVIR_PHOTOS#",
                        parseDvirPointMedia(dvirPdfPointModel)
                    )
                }
            stringBuilder.append(templateHtml)
        }
        return stringBuilder.toString()
    }

    /**
     * The comment label reuses the label resource of DvirReviewStatus.NONE.
     */
    private fun parseDvirNotesPhotosLabels(templateHtml: String): String {
        return templateHtml.replace(
            "#DVIR_POINT_NAME_LABEL#",
            appContext.getString(R.string.pdf_daily_log_dvir_point_name)
        ).replace(
            "#DVIR_POINT_CONDITION_LABEL#",
            appContext.getString(R.string.pdf_daily_log_dvir_point_condition)
        ).replace(
            "#DVIR_POINT_COMMENT_LABEL#",
            appContext.getString(DvirReviewStatus.NONE.labelRes)
        )
    }

    /**
     * Maps a result to the checkbox image file name placed in src attributes. Null and NEUTRAL
     * both give the neutral image.
     */
    private fun getImageFileSrc(value: TriStateValue?): String {
        return when (value) {
            TriStateValue.PASSED -> "insp_checked.png"
            TriStateValue.DEFECTIVE -> "insp_xmarked.png"
            TriStateValue.NA -> "insp_na.png"
            else -> {
                "insp_neutral.png"
            }
        }
    }

    /**
     * Embeds each media item as an inline PNG data URI in its own img tag, in media order. An item
     * that does not load to a bitmap still yields an img tag with empty data.
     */
    private suspend fun parseDvirPointMedia(dvirPdfPointModel: DvirPoint): String {
        val stringBuilder = StringBuilder()

        for (media in dvirPdfPointModel.media) {
            var mediaBitmap: Bitmap? =
                media.toBitmapUsingImageLoader(appContext, imageLoader, 150)
            var base64String =
                if (mediaBitmap != null) mediaBitmap.toBase64String(false) else ""
            stringBuilder.append("<img src=\"data:image/png;base64," + base64String + "\"/>")
        }
        return stringBuilder.toString()
    }

    /**
     * Do creation of the PDF
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    override suspend fun generatePdf() {
        // Carries the rendering outcome: the web view client receives it along with the
        // destination file. subscribeWebViewObservable treats anything other than true within the
        // timeout as a failure.
        var digester: PublishSubject<Boolean> = PublishSubject.create()
        // The whole report is built as a string and written to a temp file before any WebView
        // exists, so the page loads from a file URI. The allowFileAccess setting below lets the
        // WebView open that file: URL.
        val tempHtmlFilePath: File = storeContentToTempHtmlFile(parseHtmlToString())
        val currentLanguage = currentLanguage
        // Requires prepareDvirPdfModels to have run with at least one DVIR. The output file name
        // comes from the first DVIR, the username and the current language, even when several
        // DVIRs are rendered.
        val dvir = dvirList[0]
        val destFile = VtFileUtils.getDvirFile(appContext, dvir, username, currentLanguage)
        // fromCallable is cold, so each subscription, retries included, creates a new WebView and
        // loads the page again. Android requires a WebView to be created and used on the main
        // thread, hence the main-thread scheduler used when subscribing.
        val webViewObservable = Observable.fromCallable {
            val webView = WebView(appContext)
            webView.webViewClient = DvirHtmlPdfCreatorGeneratePdfWebViewObservableWebViewClosure1x1x1(this, destFile, digester)
            webView.settings.allowFileAccess = true
            webView.loadUrl(Uri.fromFile(tempHtmlFilePath).toString())
        }

        subscribeWebViewObservable(webViewObservable, digester)

        // The temp HTML file is removed once the wait has returned successfully.
        tempHtmlFilePath.delete()
    }

    /*
    Loads the page on the main thread and waits up to 10 seconds for the rendering result.
    On failure it tries again, and after RETRY_LIMIT retries it fails with an IOException.
     */
    private fun subscribeWebViewObservable(
        webViewObservable: Observable<Unit>,
        dvirFileObserver: Observable<Boolean>,
        retryCount: Int = 0
    ) {
        // blockingFirst waits only until loadUrl has been called, not until the page has rendered.
        // Because the callable runs on the main thread and this call blocks the caller,
        // generatePdf must not be called from the main thread.
        webViewObservable.subscribeOn(AndroidSchedulers.mainThread())
            .blockingFirst()
        // timeout turns a missing result within 10 seconds into an error, and onErrorReturn maps
        // that error to false. A page that never reports therefore counts as a failure instead of
        // blocking forever.
        val subscribe = dvirFileObserver.subscribeOn(Schedulers.computation())
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { false }.blockingFirst()
        if (!subscribe) {
            // Each retry recurses with retryCount + 1. Attempts run with counts 0 through 5, so
            // the page loads at most six times, and the sixth failure throws.
            if (retryCount < RETRY_LIMIT) {
                subscribeWebViewObservable(
                    webViewObservable,
                    dvirFileObserver,
                    retryCount + 1
                )
            } else {
                throw IOException("Unknown Error")
            }
        }

    }

}
