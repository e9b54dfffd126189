/*
 * Base class for building PDFs from HTML templates, once for each language that is needed.
 * setLocaleAndGeneratePdf reads the theme and regulation mode, then loops over
 * getLocalesToGenerate; for each language, applyLocaleChanges swaps appContext, layoutInflater and
 * pdfLocale before the subclass's generatePdf runs. The helpers load CSS and HTML from assets,
 * draw the HOS grid into a bitmap, write the HTML and icon PNGs into the cache directory, and
 * print a WebView to a letter-size PDF. layoutInflater and regulationMode are lateinit and are
 * only set inside that flow, so subclasses should read them from generatePdf.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.print.PdfPrint
import android.print.PrintAttributes
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.view.drawToBitmap
import coil.ImageLoader
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

@Suppress("LocalVariableName")
abstract class AbstractPdfCreator(
    appContext: Context,
    val appUtils: AppUtils,
    val acctPropUtil: AccountPropertyUtil,
    val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    val equipmentUtil: EquipmentUtil,
    val imageLoader: ImageLoader,
    val userUtil: UserUtils,
) {
    /**
     * Each applyLocaleChanges replaces this context. Strings read through it come out in the
     * language of the PDF now being built.
     */
    var appContext = appContext
        private set

    /**
     * Set only by applyLocaleChanges; reading it before the first language is applied throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var layoutInflater: LayoutInflater

    protected lateinit var regulationMode: RegulationMode

    /**
     * True only for AOBRD and LOGBOOK; ELD, including the default used when no vehicle is
     * selected, gives false.
     */
    protected var isLogbook = false

    /** Function form of [isLogbook] for subclasses that call it. */
    @JvmName("isLogbookMode")
    protected fun isLogbook() = isLogbook

    /**
     * One decimal place, rounded toward zero, with US symbols whatever the device locale, so
     * 1234.56 prints as "1234.5" and -2.37 as "-2.3".
     */
    protected val engineHrsFormatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }

    /**
     * Starts as English and tracks the language of the current pass of the loop in
     * setLocaleAndGeneratePdf.
     */
    protected var pdfLocale: VtLanguage = VtLanguage.ENGLISH
        private set

    /**
     * [getLocalesToGenerate] is called to get all locales to be used. Then pdf is iterative generated for all locales in
     * list.
     */
    protected suspend fun setLocaleAndGeneratePdf() {
        appContext.setTheme(devicePrefs.themeResId)
        // With no selected vehicle this falls back to ELD.
        regulationMode = applicationState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        isLogbook = regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK

        // generatePdf is called once per language, English first. Each call sees the context,
        // inflater and pdfLocale of that language.
        for (lang in getLocalesToGenerate()) {
            applyLocaleChanges(lang)
            generatePdf()
        }
    }

    /**
     * [getLocalesToGenerate] create a list of locales to be used later on for providing the user with localized HoS logs.
     * It always include English. A second locale is added when the selected language is not English: the roadside
     * screen language in roadside inspection mode, otherwise the app language.
     *
     * @return a list of locales
     */
    protected open fun getLocalesToGenerate(): ArrayList<VtLanguage> {
        // In roadside inspection mode the roadside screen language takes the place of the app
        // language.
        val driverLang = if (devicePrefs.isRoadsideInspectionMode) {
            devicePrefs.roadsideScreenVtLanguage
        } else {
            devicePrefs.appVtLanguage
        }

        val locales = arrayListOf(VtLanguage.ENGLISH)

        // English as the driver language gives [ENGLISH], so one PDF; any other language L gives
        // [ENGLISH, L], so two.
        if (driverLang != VtLanguage.ENGLISH) {
            locales.add(driverLang)
        }

        return locales
    }

    protected fun applyLocaleChanges(vtLanguage: VtLanguage) {
        pdfLocale = vtLanguage

        // Starts from applicationContext rather than the current wrapper, so theme wrappers from
        // earlier languages do not stack. The !! throws if LocaleHelper returns null.
        appContext = LocaleHelper.setLocale(
            appContext.applicationContext,
            vtLanguage.locale.toLanguageTag(),
            devicePrefs,
        )!!
        // Wraps the localized context in the device theme so views inflated through layoutInflater
        // get themed attributes.
        appContext = ContextThemeWrapper(appContext, devicePrefs.themeResId)
        layoutInflater = LayoutInflater.from(appContext)
    }

    /**
     * Worked out on every read from the context's configuration, so it follows the last
     * applyLocaleChanges. API 24 and up takes the first locale of the list; older versions use the
     * single locale field.
     */
    protected val currentLanguage: VtLanguage get() =
        if (Build.VERSION.SDK_INT >= 24) {
            appContext.resources.configuration.locales[0].let {
                VtLanguage.fromLocale(appContext, it)
            }
        } else {
            appContext.resources.configuration.locale.let {
                VtLanguage.fromLocale(appContext, it)
            }
        }

    @Suppress("SameParameterValue")
    protected fun createBitmapChart(
        userSession: UserSession,
        logDate: RLocalDate,
        forceDrawEOD: Boolean = false,
    ): Bitmap {
        // A white container 1000 pixels wide around a grid 300 pixels tall.
        val gridViewWrapper = LinearLayout(appContext)

        gridViewWrapper.layoutParams = LayoutParams(1000, LayoutParams.WRAP_CONTENT)
        gridViewWrapper.orientation = LinearLayout.VERTICAL
        gridViewWrapper.setBackgroundColor(appContext.resources.getColor(R.color.White))

        val gridView = GridView(appContext)
        gridView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            300,
        )

        val displayTimeWithSeconds = applicationState.foregroundSession.userPrefs.isDisplayTimeWithSeconds

        // Set up for print: no violations, event numbers, editable auto-drive markers or excluded
        // drive-time events. Whether seconds show follows the foreground user's preference.
        gridView.set(userSession, logDate)
            .autoAdjustStrokeAndTextSizes(false)
            .omitEditableAutoDrivingTimeMarker()
            .omitEventNumbersAtBottom()
            .omitExcludeDriveTimeEvents()
            .omitViolations()
            .displayTimeWithSeconds(displayTimeWithSeconds)

        // Asks the grid to draw its line to the end only when the caller sets the flag; the
        // default is false.
        if (forceDrawEOD) {
            gridView.forceDrawLineToEnd()
        }

        gridView.invalidate()
        gridViewWrapper.addView(gridView)

        // The wrapper is never attached to a window, so measure and layout are run by hand.
        // drawToBitmap needs a laid-out view with a nonzero size.
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        gridViewWrapper.measure(widthMeasureSpec, heightMeasureSpec)
        gridViewWrapper.layout(0, 0, gridViewWrapper.measuredWidth, gridViewWrapper.measuredHeight)

        // RGB_565 has no alpha channel; the opaque white background fills the bitmap.
        return gridViewWrapper.drawToBitmap(Bitmap.Config.RGB_565)
    }

    /**
     * Reads PdfTemplates/<name>.css into a string, decoded with the platform default charset; for
     * example, "dvir" opens PdfTemplates/dvir.css.
     */
    fun getStringCss(forCss: String): String {
        val input = appContext.assets.open("$PDF_CSS_TEMPLATE_ASSETS_DIR/$forCss.css")
        val buffer = ByteArray(input.available())
        input.read(buffer)
        input.close()
        return String(buffer)
    }

    /**
     * Same as getStringCss, for PdfTemplates/<name>.html.
     */
    fun getStringHtmlTemplate(forTemplate: String): String {
        val input = appContext.assets.open("$PDF_HTML_TEMPLATE_ASSETS_DIR/$forTemplate.html")
        val buffer = ByteArray(input.available())
        input.read(buffer)
        input.close()
        return String(buffer)
    }

    /**
     * US Letter size, 300 dpi, no minimum margins. The WebView's print adapter and the callback
     * are handed to PdfPrint, which writes destinationFile.
     */
    fun createWebPrintJob(webView: WebView, destinationFile: File, callback: PdfPrint.PdfPrintListener) {
        val resolution = PrintAttributes.Resolution("pdf", "pdf", 300, 300)

        val attributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
            .setResolution(resolution)
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()

        val printAdapter = PdfPrint(attributes)

        printAdapter.print(webView.createPrintDocumentAdapter(), destinationFile, callback)
    }

    /**
     * Always writes cacheDir/temp.html, and FileOutputStream truncates it, so each call replaces
     * the previous content. The icon PNGs are copied into the same cache directory first.
     */
    fun storeContentToTempHtmlFile(htmlContent: String): File {
        copyResourceImagesToCache()

        val file = File(appContext.cacheDir, TEMP_HTML_FILE_NAME)
        file.createNewFile()

        val stream = FileOutputStream(file)
        val writer = OutputStreamWriter(stream)

        writer.append(htmlContent)

        writer.close()
        stream.flush()
        stream.close()

        return file
    }

    private fun copyResourceImagesToCache() {
        saveBitmapToFile(PDF_LOGO_FILE, R.drawable.ic_logo_large)

        saveBitmapToFile(INSP_CHECK_FILE, R.drawable.insp_checked)
        saveBitmapToFile(INSP_X_FILE, R.drawable.insp_xmarked)
        saveBitmapToFile(INSP_NA_FILE, R.drawable.insp_na)
        saveBitmapToFile(INSP_NEUTRAL_FILE, R.drawable.insp_neutral)
    }

    /**
     * Returns early when the file exists, so each icon is decoded and written only once while the
     * cache lasts; a changed drawable is not picked up until the cache file is gone.
     */
    private fun saveBitmapToFile(fileName: String, resourceId: Int) {
        val file = File(appContext.cacheDir, fileName)

        if (file.exists()) return

        file.createNewFile()

        val stream = FileOutputStream(file)
        val bitmap = BitmapFactory.decodeResource(appContext.resources, resourceId)

        // PNG is lossless; the quality value of 100 has no effect for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.flush()
        stream.close()
    }

    protected abstract suspend fun generatePdf()

    enum class PdfGenerationMode {
        LEGACY,
        OPTIMIZED;

        // The label resource name is the constant name plus "_label"; for example, LEGACY looks up
        // "LEGACY_label".
        private val labelResourceName = "${this.name}_label"

        companion object {
            /**
             * Builds labels in declaration order, LEGACY then OPTIMIZED, passing each mode's name
             * along with its resource name.
             */
            fun getLabels(context: Context): List<String> =
                values().fold(mutableListOf()) { acc: MutableList<String>, mode: PdfGenerationMode ->
                    val stringResByName = AppUtils.getStringResourceByName(
                        context,
                        mode.labelResourceName,
                        mode.name,
                    )

                    acc.add(stringResByName)
                    acc
                }
        }
    }

    companion object {
        /**
         * The CSS and the HTML templates share the same assets directory.
         */
        private const val PDF_CSS_TEMPLATE_ASSETS_DIR = "PdfTemplates"
        private const val PDF_HTML_TEMPLATE_ASSETS_DIR = "PdfTemplates"
        private const val TEMP_HTML_FILE_NAME = "temp.html"
        private const val PDF_LOGO_FILE = "logo.png"
        private const val INSP_CHECK_FILE = "insp_checked.png"
        private const val INSP_X_FILE = "insp_xmarked.png"
        private const val INSP_NA_FILE = "insp_na.png"
        private const val INSP_NEUTRAL_FILE = "insp_neutral.png"
    }
}
