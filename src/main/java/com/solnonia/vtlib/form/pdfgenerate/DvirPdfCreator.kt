/*
 * Renders one or more Dvir records into a PDF built from inflated Android views, either as its own
 * file or as pages appended to a caller's daily document. forwardToGeneratePdf stores the daily,
 * session, Dvir list and document in lateinit fields and then calls setLocaleAndGeneratePdf, and
 * generatePdf reads those fields. For each Dvir, mapPdfDvirModels first regroups the points into
 * equipment → area → point models and collects the points that carry notes or media. The include
 * methods then read that shared state to add a header, the point grid, the remarks and signatures,
 * and a notes-and-photos section. Those models are rebuilt for every Dvir, so the mapping must run
 * before that Dvir's views are built.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.ImageLoader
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
import com.solnonia.vtlib.databinding.DvirSignatureTemplateBinding
import com.solnonia.vtlib.databinding.HosPdfDvirFinishLayoutBinding
import com.solnonia.vtlib.databinding.HosPdfDvirHeaderLayoutBinding
import com.solnonia.vtlib.databinding.HosPdfDvirNotesBinding
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignature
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Every lateinit field below must be assigned through forwardToGeneratePdf or generatePdf before
 * any include method runs; reading one earlier throws UninitializedPropertyAccessException.
 */
class DvirPdfCreator(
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
    appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs,
    dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtil
) {

    /**
     * Set by forwardToGeneratePdf; userPrefs reads through it, so it must be set before
     * generatePdf runs.
     */
    internal lateinit var userSession: UserSession
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    /**
     * Per-Dvir grouping keyed by each form's equipmentId, with each value listing area models in
     * first-seen order; replaced by a new map on every mapPdfDvirModels call.
     */
    private lateinit var forms: HashMap<Long, List<PdfDvirAreaModel>>
    /**
     * Points of the current Dvir that have a non-blank comment or any media; filled in
     * mapPdfDvirModels and emptied once the notes page is written.
     */
    private lateinit var dvirPointsNotesAndPhotos: ArrayList<DvirPoint>
    /**
     * Assigned from userPrefs.country at the start of generatePdf; it selects the Canadian
     * subtitle and government notice.
     */
    internal lateinit var driverCountry: RCountry
    private lateinit var username: String
    /**
     * Target document; generatePdf replaces it with a fresh one unless appendToDaily is set, so a
     * document passed to forwardToGeneratePdf is only kept when appending.
     */
    private lateinit var pdfDocument: VtPdfDocument
    /**
     * When true, pages go into the caller's document, only dailyPdfLocale is rendered, and no file
     * is written.
     */
    var appendToDaily: Boolean = false
    /**
     * The only locale rendered when appendToDaily is true; not used otherwise.
     */
    var dailyPdfLocale: VtLanguage = VtLanguage.ENGLISH

    /**
     * Reads through userSession, so it throws if accessed before forwardToGeneratePdf has run.
     */
    internal val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    suspend fun forwardToGeneratePdf(
        daily: IDriverDaily,
        userSession: UserSession,
        dvirList: List<Dvir>,
        document: VtPdfDocument? = null
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userSession
        this.username = userSession.username
        // A new document is created only when none was passed; generatePdf may still replace it
        // when not appending.
        this.pdfDocument = document ?: VtPdfDocument(appContext, dispatcherProvider, null)

        // All fields above must be assigned before this call, because generatePdf reads them.
        setLocaleAndGeneratePdf()
    }

    /**
     * Only this Dvir's inspection-type column gets set; the other two stay NEUTRAL. Example: a
     * PRE_TRIP Dvir with driver and mechanic signatures and a DEFECTIVE point that has a
     * repairedStatus yields DRIVER → preTrip DEFECTIVE and MECHANIC → preTrip PASSED.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {
        dvirPointsNotesAndPhotos = ArrayList()
        forms = HashMap()

        // A. A new <PdfDvirPointModel> is added to the <PdfDvirAreaModel>.pdfDvirPointModelList for every <DvirForm>.<DvirArea>.point not listed yet
        //      1. current dvirForm points are stored in a list "pdfDvirPointModelList" in the current PdfDvirAreaModel named "areaName"
        //      2. current PdfDvirAreaModel is added to the list stored under the form's "equipmentId" in forms

        // B. Set a PdfDvirPointValue in <PdfDvirPointModel>.values for each signing inspector type
        //      1. PdfDvirPointValue("preTripValue*, postTripValue*, adhocValue*")

        // C. Add points with notes or media to the <dvirPointsNotesAndPhotos>
        for (form in dvir.dvirForms) {
            for (area in form.areas) {
                for (point in area.dvirPoints) {
                    // Works on a copy of the stored list and writes it back after each point; area
                    // models are shared by reference, so points added to them persist. A null
                    // equipmentId makes !! throw NullPointerException.
                    val formsList = (forms[form.equipmentId!!] ?: ArrayList()).toMutableList()
                    var pdfDvirAreaModel = PdfDvirAreaModel(area.name)

                    // Areas match by name only (see PdfDvirAreaModel.equals), so a repeated area
                    // name under one equipmentId, even from another form, merges into a single
                    // model.
                    if (formsList.indexOf(pdfDvirAreaModel) == -1) {
                        formsList.add(pdfDvirAreaModel)
                    } else {
                        pdfDvirAreaModel = formsList[formsList.indexOf(pdfDvirAreaModel)]
                    }

                    var pdfDvirPointModel = PdfDvirPointModel(point.name)

                    when {
                        // Qualifying points are added once per occurrence, so two points with the
                        // same name can each get their own notes block.
                        point.comment.isNullOrBlank().not() ||
                                point.mechanicComment.isNullOrBlank().not() ||
                                point.reviewerComment.isNullOrBlank().not() ||
                                point.media.isNotEmpty() -> {
                            dvirPointsNotesAndPhotos.add(point)
                        }
                        else -> Unit
                    }

                    val existingPdfDvirPointModel =
                        pdfDvirAreaModel.pdfDvirPointModelList.indexOf(pdfDvirPointModel)

                    // Reuses the model already stored for this point name in the area, so its
                    // values map gains entries instead of a duplicate row being added.
                    if (existingPdfDvirPointModel != -1) {
                        pdfDvirPointModel =
                            pdfDvirAreaModel.pdfDvirPointModelList[pdfDvirAreaModel.pdfDvirPointModelList.indexOf(
                                pdfDvirPointModel
                            )]
                    }
                    // Only inspectors whose signature exists get a value; an unsigned role has no
                    // map entry, so its icons in the point row keep what the layout defines.
                    val relevantInspectorTypes = ArrayList<InspectorType>()
                    if (dvir.signature != null) {
                        relevantInspectorTypes.add(InspectorType.DRIVER)
                    }
                    if (dvir.mechanicSignature != null) {
                        relevantInspectorTypes.add(InspectorType.MECHANIC)
                    }
                    if (dvir.reviewingDriverSignature != null) {
                        relevantInspectorTypes.add(InspectorType.OTHER)
                    }

                    relevantInspectorTypes.forEach { inspectorType ->
                        val pdfDvirPointValue = pdfDvirPointModel.values[inspectorType]
                            ?: PdfDvirPointValue()

                        // A null point value is treated as NEUTRAL.
                        var triStateValue: TriStateValue = point.value
                            ?: TriStateValue.NEUTRAL

                        // a repaired point is always PASS for every inspector but the driver
                        if (point.repairedStatus != null && inspectorType != InspectorType.DRIVER) {
                            triStateValue = TriStateValue.PASSED
                        }

                        // Any inspection type other than these three leaves every column at
                        // NEUTRAL for this point.
                        when (dvir.inspectionType) {
                            InspectionType.PRE_TRIP ->
                                pdfDvirPointValue.preTripValue = triStateValue
                            InspectionType.POST_TRIP ->
                                pdfDvirPointValue.postTripValue = triStateValue
                            InspectionType.AD_HOC ->
                                pdfDvirPointValue.adhocValue = triStateValue
                            else ->
                                Unit
                        }

                        pdfDvirPointModel.values[inspectorType] = pdfDvirPointValue
                    }
                    // Appended only when new; an existing model was already updated in place
                    // above.
                    if (existingPdfDvirPointModel == -1) {
                        pdfDvirAreaModel.pdfDvirPointModelList.add(pdfDvirPointModel)
                    }
                    // The key is rewritten on every point, after the area may have been appended
                    // to the copy.
                    forms[form.equipmentId!!] = formsList
                }
            }
        }
    }

    /**
     * For each Dvir the order is fixed: the io-dispatcher step, then mapping, a new page, and then
     * the header, forms, remarks and notes page, because the include methods read the state the
     * mapping has just built.
     */
    override suspend fun generatePdf() {
        // Discards any earlier document so a standalone file starts empty; when appending, pages
        // go into the caller's document.
        if (!appendToDaily) {
            pdfDocument =
                VtPdfDocument(appContext, dispatcherProvider, null)
        }

        // Enabled features are fetched once and shared by every Dvir's io step.
        val featuresEnabledList = userUtil.getEnabledFeatures(userPrefs.userServerId)
        driverCountry = userPrefs.country
        dvirList.forEach { dvir ->
            // Runs on the io dispatcher before any view of this dvir is built.
            withContext(
                dispatcherProvider.io,
                DvirPdfCreatorGeneratePdfClosure2x1(featuresEnabledList, this@DvirPdfCreator, dvir)
            )

            // Transform the dvir data to fit the pdf. Once this occurs the data can be
            // transferred to the dvir view component. This call does not change the view.
            mapPdfDvirModels(dvir)
            // Each Dvir starts on its own page.
            pdfDocument.newPage()
            includeDvirHeader(dvir)
            includeDvirForms()
            includeDvirFinish(dvir)
            includeDvirPointNotesAndPhotos()
        }

        // When appending, the caller owns and writes the combined document.
        if (appendToDaily) return
        // getDvirFile builds the target from the first Dvir, the username and currentLanguage;
        // dvirList must hold at least one entry or dvirList[0] throws IndexOutOfBoundsException.
        val fileName = currentLanguage
        val firstDvir = dvirList[0]
        val pdfFile = VtFileUtils.getDvirFile(appContext, firstDvir, username, fileName)
        pdfDocument.writeToFile(pdfFile)
    }

    /**
     * When appending to a daily, only the daily's locale is rendered; otherwise the base class
     * chooses the locales.
     */
    override fun getLocalesToGenerate(): ArrayList<VtLanguage> =
        if (appendToDaily)
            arrayListOf(dailyPdfLocale)
        else
            super.getLocalesToGenerate()

    /**
     * Builds one header view from the Dvir, the daily and equipment lookups, then adds it to the
     * current page. The asset type comes from the first form whose equipment resolves, and it
     * decides which half of the header is hidden below.
     */
    private fun includeDvirHeader(dvir: Dvir) {
        val assetType = getAssetTypeFromDvir(dvir)
        val headerBinding = HosPdfDvirHeaderLayoutBinding.inflate(layoutInflater)
        val bottomFooterBinding = HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)

        val truckVin = getAssetVinsFromDvir(dvir, AssetType.Vehicle)
        val trailerVin = getAssetVinsFromDvir(dvir, AssetType.Trailer)

        // The odometer is printed in both units, each rounded to one decimal place; miles are
        // converted from the unrounded km value.
        val odometerKm = dvir.odometerKm.roundTo(1)
        val odometerMiles =
            OdometerUtil.kmToUnit(dvir.odometerKm, OdometerUnits.MILES)
                .roundTo(1)

        // driverCountry is set in generatePdf before any header is built.
        headerBinding.dvirSubHeading.text = if (driverCountry.isCanada()) {
            appContext.getString(R.string.pdf_daily_log_dvir_sub_title_can)
        } else {
            appContext.getString(R.string.pdf_daily_log_dvir_sub_title)
        }

        // Formatted end time, blank when it is the epoch
        val displayDateFormat = if (dvir.endTime == RDateTime.EPOCH) {
            ""
        } else {
            // A null endTime leaves the text null rather than blank.
            dvir.endTime?.toString("MM/dd/yy hh:mm a")
        }

        // ============ Vehicle ============ //
        headerBinding.dvirNumberTv.text = dvir.dvirNumber
        // Carrier name and DOT number come from the daily, not from the Dvir.
        headerBinding.carrierNameTv.text = daily.carrier
        headerBinding.usDotNumberTv.text = daily.carrierDotNumber
        headerBinding.driverNameTv.text = dvir.driverName
        headerBinding.locationTv.text = dvir.location

        // Only the first vehicle plate is used. Truck id, plate and state are set only when that
        // plate is non-null, so a vehicle without a plate leaves those three views with their
        // layout text.
        val (plate, plateState) = getAssetLicensePlateFromDvir(dvir, AssetType.Vehicle).firstOrNull()
            ?: Pair(null, null)
        if (plate != null) {
            headerBinding.truckIdTv.text = getAssetNamesFromDvir(dvir, AssetType.Vehicle)
            headerBinding.licensePlateTv.text = plate
            headerBinding.licensePlateStateTv.text = plateState
        }

        // ============ Trailer ============ //
        var trailerPlates: String? = null
        var trailerPlateStates: String? = null
        var trailerNames: String? = null

        // Trailer plates and states are joined with ", " in form order; an empty list stays null
        // and falls back to the none text below.
        getAssetLicensePlateFromDvir(dvir, AssetType.Trailer).let { pairList ->
            val plates = ArrayList<String?>()
            val plateStates = ArrayList<String?>()
            pairList.forEach { pair ->
                plates.add(pair.first)
                plateStates.add(pair.second)
            }
            trailerPlates = plates.takeIf { it.isNotEmpty() }?.joinToString(", ")
            trailerPlateStates = plateStates.takeIf { it.isNotEmpty() }?.joinToString(", ")
        }

        // Names are joined with "," and no space; a blank result is shown as the none text.
        trailerNames = getAssetNamesFromDvir(dvir, AssetType.Trailer)

        headerBinding.trailerIdTv.text = trailerNames.ifBlank {
            appContext.getString(R.string.none)
        }

        headerBinding.trailerLicensePlateTv.text = trailerPlates?.ifBlank {
            appContext.getString(R.string.none)
        } ?: appContext.getString(R.string.none)

        headerBinding.trailerLicensePlateStateTv.text = trailerPlateStates?.ifBlank {
            appContext.getString(R.string.none)
        } ?: appContext.getString(R.string.none)

        // ============ Global ============ //
        if (driverCountry.isCanada()) {
            with(bottomFooterBinding.governmentNoticeTV) {
                visibility = View.VISIBLE
                setText(R.string.pdf_daily_log_dvir_sub_title_can_footer)
            }
        }

        // VINs are joined the same way; a blank join means no matching equipment resolved.
        headerBinding.truckVinNumberTv.text =
            if (truckVin.isBlank()) appContext.getString(R.string.none) else truckVin
        headerBinding.trailerVinNumberTv.text =
            if (trailerVin.isBlank()) appContext.getString(R.string.none) else trailerVin

        val odometerFormat = "$odometerKm ${OdometerUnits.KILOMETERS.label}/ " +
                "$odometerMiles ${OdometerUnits.MILES.label}"

        headerBinding.odometerReadingTv.text = odometerFormat
        headerBinding.certifiedDateTv.text = displayDateFormat

        // Unless the account inspects all equipment, only the side matching the inspected asset
        // type is shown; a null asset type hides nothing.
        if (!acctPropUtil.dvirInspectAllEquipment) {
            when (assetType) {
                AssetType.Vehicle -> {
                    headerBinding.trailerIdLL.visibility = View.GONE
                    headerBinding.trailerLicensePlateLL.visibility = View.GONE
                    headerBinding.trailerLicensePlateStateLL.visibility = View.GONE
                    headerBinding.trailerVinLL.visibility = View.GONE
                }
                AssetType.Trailer -> {
                    headerBinding.truckIdLL.visibility = View.GONE
                    headerBinding.truckLicensePlateLL.visibility = View.GONE
                    headerBinding.truckLicensePlateStateLL.visibility = View.GONE
                    headerBinding.truckVinLL.visibility = View.GONE
                }
                else -> Unit
            }
        }
        pdfDocument.addView(headerBinding.root)
    }

    /**
     * Adds the remarks, the overall condition and three signature blocks below the point grid.
     */
    private fun includeDvirFinish(dvir: Dvir) {
        val binding = HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)
        binding.apply {
            val driverRemarksBinding = driverRemarks
            val mechanicRemarksBinding = mechanicRemarks
            val reviewerRemarksBinding = reviewerRemarks

            driverRemarksBinding.dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_driver_remarks_label)

            mechanicRemarksBinding.dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_mechanic_remark_label)

            reviewerRemarksBinding.dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_reviewing_driver_remarks_label)

            driverRemarksBinding.remarksTv.text = dvir.generalComments
            mechanicRemarksBinding.remarksTv.text = dvir.mechanicComment
            reviewerRemarksBinding.remarksTv.text = dvir.reviewerComment

            // At most one condition box gets the checked icon; any other condition, including
            // null, leaves all four boxes as laid out.
            when (dvir.condition) {
                DvirCondition.NO_DEFECT_FOUND ->
                    dvirNoDefectFoundIv.setImageResource(R.drawable.insp_checked)
                DvirCondition.DEFECTS_CORRECTED ->
                    dvirDefectsCorrectedIv.setImageResource(R.drawable.insp_checked)
                DvirCondition.UNSATISFACTORY ->
                    dvirConditionUnsatisfactoryIv.setImageResource(R.drawable.insp_checked)
                DvirCondition.SATISFACTORY ->
                    dvirConditionSatisfactoryIv.setImageResource(R.drawable.insp_checked)
                else -> Unit
            }

            // This checkbox follows the user's operating zone, while the notice below follows
            // driverCountry, so the two can differ.
            noDefectsFoundChk.visibility =
                if (userPrefs.operatingZone.isCanada()) View.VISIBLE else View.GONE

            governmentNoticeTV.visibility =
                if (driverCountry.isCanada()) View.VISIBLE else View.GONE

            // Date only; the per-signature dates use the locale-aware format in
            // populateSignatureFields instead.
            val dvirDateFormat = dvir.endTime?.toString("MM/dd/yy")

            val dvirDriverSigLLBinding = dvirDriverSigLL
            dvirDriverSigLLBinding.signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_driver_signature)
            val dvirMechanicSigLLBinding = dvirMechanicSigLL
            dvirMechanicSigLLBinding.signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_mechanic_signature)
            val dvirReviewingDriverSigLLBinding = dvirReviewingDriverSigLL
            dvirReviewingDriverSigLLBinding.signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_reviewing_driver_signature)

            // Each block is filled only when its signature exists; otherwise only its label is
            // set.
            populateSignatureFields(
                dvirDriverSigLLBinding,
                dvir.signature,
                dvir.driverName,
                dvir.driverDate
            )

            populateSignatureFields(
                dvirMechanicSigLLBinding,
                dvir.mechanicSignature,
                dvir.mechanicName,
                dvir.mechanicDate
            )

            populateSignatureFields(
                dvirReviewingDriverSigLLBinding,
                dvir.reviewingDriverSignature,
                dvir.reviewerName,
                dvir.reviewerDate
            )

            dvirSignatureDateTv.text = dvirDateFormat
            pdfDocument.addView(root)
        }
    }

    /**
     * Writes a title for each equipment, then each area title and its point grid. HashMap
     * iteration is not guaranteed to follow the Dvir's form order, while areas keep first-seen
     * order. An equipmentId that getEquipmentById cannot resolve makes !! throw
     * NullPointerException.
     */
    private fun includeDvirForms() {
        forms.forEach { (formEquipmentId, pdfAreaModels) ->
            val equipment = equipmentUtil.getEquipmentById(formEquipmentId)!!

            pdfDocument.addView(inflateFormTitleView(equipment.name))
            pdfAreaModels.forEach { pdfAreaModel ->
                pdfDocument.addView(inflateAreaTitleView(pdfAreaModel.areaName))
                includePointViews(pdfAreaModel.pdfDvirPointModelList)
            }
        }
    }

    /**
     * Inflated without a parent so it can be passed straight to pdfDocument.addView.
     */
    private fun inflateFormTitleView(name: String): View = layoutInflater
        .inflate(R.layout.hos_pdf_dvir_form, null).apply {
            findViewById<TextView>(R.id.formNameTv).text = name
        }

    private fun inflateAreaTitleView(name: String): View = layoutInflater
        .inflate(R.layout.hos_pdf_dvir_area, null).apply {
            findViewById<TextView>(R.id.areaNameTv).text = name
        }

    /**
     * Lays points out two per row: odd point numbers go left and even ones right, and a row is
     * added after its right cell or after the last point. Example with 5 points: rows (1,2),
     * (3,4), then 5 with an empty right cell, and only that last row shows its divider.
     */
    private fun includePointViews(pdfPoints: List<PdfDvirPointModel>) {
        var wrapperView: View? = null

        pdfPoints.forEachIndexed { index, pdfPoint ->
            val pointNumber = index + 1

            if (wrapperView == null) {
                wrapperView = layoutInflater.inflate(R.layout.hos_pdf_dvir_items_wrapper, null)
            }

            val layoutSide = if (pointNumber % 2 != 0) {
                wrapperView!!.findViewById<ViewGroup>(R.id.left)
            } else {
                wrapperView!!.findViewById<ViewGroup>(R.id.right)
            }

            // Inflated against the column for its layout params but not attached; addView below
            // attaches it.
            val pointView = layoutInflater
                .inflate(R.layout.hos_pdf_dvir_item_row, layoutSide, false) as ViewGroup

            pointView.findViewById<TextView>(R.id.itemNameTv).text = pdfPoint.pointName

            // Populate DVIR point feedback for each inspector type
            pdfPoint.values.forEach { (inspectorType, pointValue) ->
                // * Pre-trip point feedback
                var triStateVal = pointValue.preTripValue
                if (inspectorType == InspectorType.DRIVER) {
                    pointView.findViewById<ImageView>(R.id.driverPreTripPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                } else if (inspectorType == InspectorType.MECHANIC) {
                    pointView.findViewById<ImageView>(R.id.mechanicPreTripPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                } else if (inspectorType == InspectorType.OTHER) {
                    pointView.findViewById<ImageView>(R.id.otherPreTripPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                }

                // * Post-trip point feedback
                triStateVal = pointValue.postTripValue
                if (inspectorType == InspectorType.DRIVER) {
                    pointView.findViewById<ImageView>(R.id.driverPostTripPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                } else if (inspectorType == InspectorType.MECHANIC) {
                    pointView.findViewById<ImageView>(R.id.mechanicPostTripPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                } else if (inspectorType == InspectorType.OTHER) {
                    pointView.findViewById<ImageView>(R.id.otherPostTripPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                }

                // * Adhoc point feedback
                triStateVal = pointValue.adhocValue
                if (inspectorType == InspectorType.DRIVER) {
                    pointView.findViewById<ImageView>(R.id.driverAdhocPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                } else if (inspectorType == InspectorType.MECHANIC) {
                    pointView.findViewById<ImageView>(R.id.mechanicAdhocPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                } else if (inspectorType == InspectorType.OTHER) {
                    pointView.findViewById<ImageView>(R.id.otherAdhocPointFeedbackIv)
                        .setImageResource(getTriStateValueResId(triStateVal))
                }
            }
            layoutSide.addView(pointView)

            // With an even count the last point meets both conditions, but the row is still added
            // only once.
            if (pointNumber % 2 == 0 || pointNumber == pdfPoints.size) {
                wrapperView!!.findViewById<View>(R.id.wrapperDivider).visibility =
                    if (pointNumber == pdfPoints.size) View.VISIBLE
                    else View.GONE
                // The wrapper is then dropped so the next odd point inflates a fresh one.
                pdfDocument.addView(wrapperView!!)

                // Create a new wrapper view
                wrapperView = null
            }
        }
    }

    /**
     * Shows the signature image, name and date only when a signature exists; a null name or date
     * becomes empty text, and the date is formatted in the current VtLocale language.
     */
    private fun populateSignatureFields(signatureLL: DvirSignatureTemplateBinding,
                                        signature: DvirSignature?, signatureName: String?, signatureDate: RDateTime?) {
        if (signature == null) return
        signature.renderInImageView(imageLoader, signatureLL.dvirSignatureIv)

        signatureLL.signatureNameTV.apply {
            visibility = View.VISIBLE
            text = signatureName.orEmpty()
        }

        signatureLL.driverSignatureDateTV.apply {
            visibility = View.VISIBLE
            text = signatureDate?.format(false, locale = VtLocale.instance.language.locale) ?: ""
        }
    }

    /**
     * Does nothing when no point in this Dvir had notes or media; otherwise it starts a new page
     * with a title, then adds each such point's notes block followed by its photos.
     */
    private fun includeDvirPointNotesAndPhotos() {
        if (dvirPointsNotesAndPhotos.isEmpty()) return

        pdfDocument.newPage()

        val dvirNotesPhotosTitleView = layoutInflater
            .inflate(R.layout.hos_pdf_dvir_notes_photos_title, null)
        pdfDocument.addView(dvirNotesPhotosTitleView)

        dvirPointsNotesAndPhotos.forEach { point ->
            val notesTextView = buildNotesUi(point.comment, point)
            notesTextView.findViewById<TextView>(R.id.mechanicPointNote)
                .text = point.mechanicComment.orEmpty()
            notesTextView.findViewById<TextView>(R.id.reviewerPointNote)
                .text = point.reviewerComment.orEmpty()

            // The repair order row appears only when a number exists, and is hidden explicitly
            // otherwise.
            if (point.repairOrderNumber != null) {
                notesTextView.findViewById<LinearLayout>(R.id.repairOrderNumberLV)
                    .visibility = View.VISIBLE
                notesTextView.findViewById<TextView>(R.id.repairOrderNumber)
                    .text = point.repairOrderNumber
            } else {
                notesTextView.findViewById<LinearLayout>(R.id.repairOrderNumberLV)
                    .visibility = View.GONE
            }
            pdfDocument.addView(notesTextView)
            includeDvirPointPhotos(point)
        }
        // Cleared so a later call cannot print these points again before the next mapping.
        dvirPointsNotesAndPhotos = ArrayList()
    }

    /**
     * Builds the block with the point name, a condition label and the driver's comment; the caller
     * fills in the mechanic, reviewer and repair-order fields.
     */
    private fun buildNotesUi(notes: String?, point: DvirPoint): View {
        val binding = HosPdfDvirNotesBinding.inflate(layoutInflater)

        val pointState = point.value ?: TriStateValue.NEUTRAL

        val pointNote = when {
            // A repaired point is shown as passed.
            point.repairedStatus != null -> TriStateValue.PASSED
            else -> pointState
        }

        // NEUTRAL, including a null point value, shows no condition text.
        val pointNoteText = when (pointNote) {
            TriStateValue.PASSED -> appContext.getString(R.string.dvir_condition_pass)
            TriStateValue.DEFECTIVE -> appContext.getString(R.string.dvir_condition_defective)
            TriStateValue.NA -> appContext.getString(R.string.dvir_condition_na)
            TriStateValue.NEUTRAL -> ""
        }
        binding.pointName.text = point.name
        binding.pointCondition.text = pointNoteText

        // Driver's Point Note
        binding.initialPointNote.text = notes.orEmpty()
        return binding.root
    }

    // Photos are laid out in rows of up to four; a point without media gets a no-image legend.
    private fun includeDvirPointPhotos(point: DvirPoint) {
        // Example with 6 photos: a row of four with its divider hidden, then a row of two with its
        // divider shown.
        if (point.media.isNotEmpty()) {
            var wrapperView: View? = null
            // mediaIndex counts photos in the current row and resets to 0 when the row is added,
            // while mediaNumber counts across all photos.
            var mediaIndex = 0

            point.media.forEachIndexed { index, media ->
                mediaIndex++
                val mediaNumber = index + 1

                if (wrapperView == null) {
                    wrapperView = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
                }

                // Each photo gets its own inflated frame, loaded through the shared imageLoader.
                val itemPicture = layoutInflater.inflate(R.layout.hos_pdf_dvir_photo, null)

                val dvirPointPhotoIV =
                    itemPicture.findViewById(R.id.dvirPointPhoto) as ImageView

                val imageContainer =
                    wrapperView!!.findViewById(R.id.imageContainer) as LinearLayout

                media.renderInImageView(imageLoader, dvirPointPhotoIV)
                imageContainer.addView(itemPicture)

                // Every four images, and after the last one, the wrapper is added and a new one started.
                if (mediaIndex == 4 || mediaNumber == point.media.size) {
                    wrapperView?.findViewById<View>(R.id.dvirImageDivider)?.visibility =
                        if (mediaNumber == point.media.size) View.VISIBLE else View.GONE
                    pdfDocument.addView(wrapperView!!)

                    // Create a new wrapper for future images
                    wrapperView = null
                    mediaIndex = 0
                }
            }
        } else {
            // A point listed only for its comments still gets a photo section, with the container
            // hidden and the no-image legend shown.
            val wrapperView = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
            val dvirNoImageLegend =
                wrapperView.findViewById<View>(R.id.dvirNoImageLegend) as TextView
            wrapperView.findViewById<LinearLayout>(R.id.imageContainer).visibility =
                View.GONE
            dvirNoImageLegend.visibility = View.VISIBLE
            pdfDocument.addView(wrapperView)
        }
    }

    // ------------------------------------ Helper Functions ------------------------------------ //

    private fun getTriStateValueResId(triStateValue: TriStateValue) = when (triStateValue) {
        // Unmatched values, including NEUTRAL, use the neutral icon.
        TriStateValue.PASSED -> com.solnonia.vtlib.R.drawable.insp_checked
        TriStateValue.DEFECTIVE -> com.solnonia.vtlib.R.drawable.insp_xmarked
        TriStateValue.NA -> com.solnonia.vtlib.R.drawable.insp_na
        else -> com.solnonia.vtlib.R.drawable.insp_neutral
    }

    // Filter <DvirForms> include only assets of the required type and extract the asset name
    private fun getAssetNamesFromDvir(dvir: Dvir, requiredType: AssetType): String = dvir.dvirForms
        .asSequence()
        .filter(DvirPdfCreatorGetAssetNamesFromDvirClosure)
        .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
        .filter(DvirPdfCreatorGetAssetNamesFromDvirClosure3(requiredType))
        .joinToString(",", transform = DvirPdfCreatorGetAssetNamesFromDvirClosure4)

    // Filter <DvirForms> include only assets of the required type and extract the asset licensePlate
    private fun getAssetLicensePlateFromDvir(dvir: Dvir, requiredType: AssetType) = dvir.dvirForms
        .asSequence()
        .filter(DvirPdfCreatorGetAssetLicensePlateFromDvirClosure)
        .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
        .filter(DvirPdfCreatorGetAssetLicensePlateFromDvirClosure3(requiredType))
        .mapNotNull(DvirPdfCreatorGetAssetLicensePlateFromDvirClosure4)

    // Get the <AssetType> of the asset being inspected
    private fun getAssetTypeFromDvir(dvir: Dvir): AssetType? = dvir.dvirForms
        .asSequence()
        .filter(DvirPdfCreatorGetAssetTypeFromDvirClosure)
        .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
        .mapNotNull(DvirPdfCreatorGetAssetTypeFromDvirClosure3)
        .firstOrNull()

    // Filter <DvirForms> include only assets of the required type and extract the asset VIN
    private fun getAssetVinsFromDvir(dvir: Dvir, requiredType: AssetType): String = dvir.dvirForms
        .asSequence()
        .filter(DvirPdfCreatorGetAssetVinsFromDvirClosure)
        .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
        .filter(DvirPdfCreatorGetAssetVinsFromDvirClosure3(requiredType))
        .joinToString(",", transform = DvirPdfCreatorGetAssetVinsFromDvirClosure4)

    /**
     * Equality and hash use areaName only, which lets indexOf in mapPdfDvirModels find an existing
     * area by name; the point list is ignored.
     */
    private inner class PdfDvirAreaModel(val areaName: String) {
        val pdfDvirPointModelList = ArrayList<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel) return false
            if (other === this) return true

            return areaName == other.areaName
        }

        override fun hashCode(): Int = areaName.hashCode()
    }

    /**
     * Likewise equal by pointName only; values maps each signing inspector type to its
     * per-inspection-type results.
     */
    private inner class PdfDvirPointModel(val pointName: String) {
        val values = HashMap<InspectorType, PdfDvirPointValue>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel) return false
            if (other === this) return true

            return pointName == other.pointName
        }

        override fun hashCode(): Int = pointName.hashCode()
    }

    /**
     * Each column starts NEUTRAL, and only the column for the Dvir's inspection type is
     * overwritten.
     */
    private inner class PdfDvirPointValue {
        var preTripValue: TriStateValue = TriStateValue.NEUTRAL
        var postTripValue: TriStateValue = TriStateValue.NEUTRAL
        var adhocValue: TriStateValue = TriStateValue.NEUTRAL
    }
}
