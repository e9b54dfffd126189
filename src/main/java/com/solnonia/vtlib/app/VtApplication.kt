/*
 * Sets up the process-wide Application object. At construction it stores itself as the static
 * instance and installs both the RxJava error handler and the default uncaught-exception handler.
 * onCreate then creates notification channels, starts the vehicle interface and TrueTime, builds
 * and injects the Dagger ApplicationComponent, removes leftover accounts, and sets up geospatial,
 * locale, application state, night mode, Timber and PDFBox. Every step after the component is
 * built reads appComponent, so the component must be built first. WorkManager gets its
 * configuration from the injected workerFactory.
 */
package com.solnonia.vtlib.app

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.WorkerFactory
import com.instacart.library.truetime.TrueTimeRx
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.dorderix.ultra.telematics.common.logging.LegacyFileLogger
import com.dorderix.ultra.telematics.common.logging.UltraTree
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Date
import timber.log.Timber

open class VtApplication : Application(), HasAndroidInjector, Configuration.Provider {

    /**
     * Assigned only in onCreate, so getApplicationState and every later step in onCreate need
     * onCreate to have reached that point.
     */
    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Read by the RxJava error handler to decide whether an unhandled error is also written to the
     * debug file.
     */
    lateinit var devicePrefs: VtDevicePreferences

    /**
     * Property initializers run before the init block below, so this keeps the handler that was
     * the default before this class replaces it, and handleUncaughtException passes exceptions on
     * to it.
     */
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    lateinit var workerFactory: WorkerFactory

    /**
     * Runs at construction, before attachBaseContext and onCreate, so these handlers are in place
     * before any other app code runs.
     */
    init {
        instance = this

        RxJavaPlugins.setErrorHandler { rawThrowable: Throwable ->
            // Unwrap the original cause of wrapped RxJava errors
            var throwable: Throwable? = rawThrowable
            // RxJava wraps errors that had nowhere to go; the cause is used to pick a branch, but
            // the raw throwable is what gets forwarded.
            if (rawThrowable is OnErrorNotImplementedException || rawThrowable is UndeliverableException) {
                throwable = rawThrowable.cause
            }
            // IOException and InterruptedException are dropped silently.
            if (throwable is IOException) {
                return@setErrorHandler
            }
            if (throwable is InterruptedException) {
                return@setErrorHandler
            }
            // These programming errors are passed to the current thread's handler, which, unless
            // the thread has its own, ends in handleUncaughtException and the previous default
            // handler.
            if (throwable is NullPointerException || throwable is IllegalArgumentException) {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), rawThrowable)
                return@setErrorHandler
            }
            if (throwable is IllegalStateException) {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), rawThrowable)
                return@setErrorHandler
            }
            // Any other error is only logged, and is also written to the debug file when debug
            // mode is on.
            Log.e("RXPlugins.ErrorHandler", "Undeliverable exception received, not sure what to do", throwable)
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "Exception was not handled $throwable", rawThrowable)
            }
        }

        // Replaces the process-wide default handler: each uncaught exception is logged with its
        // thread name and then passed to the handler captured at construction.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            handleUncaughtException(thread, ex)
        }
    }

    companion object {
        /**
         * Set in the init block; JvmName makes the getter instance() for Java callers.
         */
        @SuppressLint("StaticFieldLeak")
        @get:JvmName("instance")
        lateinit var instance: VtApplication

        /** Function form of [instance] for callers that read it as a getter. */
        fun getInstance(): VtApplication = instance

        /**
         * The cast throws ClassCastException if the application context is not a VtApplication,
         * and the result needs appComponent, so onCreate must have run.
         */
        fun getApplicationState(context: Context): ApplicationState {
            return (context.applicationContext as VtApplication).appComponent.getApplicationState()
        }
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = injector

    private fun handleUncaughtException(thread: Thread, ex: Throwable) {
        Log.e("VtApplication", "Uncaught Exception on thread [${thread.name}]: ", ex)
        defaultUncaughtExceptionHandler.uncaughtException(thread, ex)
    }

    /**
     * workerFactory must be assigned before WorkManager asks for this configuration.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
                .setWorkerFactory(workerFactory)
                .build()
    }

    private fun createNotificationChannels() {
        // Notification channels exist only from API 26, so on older devices no channels are
        // created.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val serviceChannelName = "Services"
        val serviceChannelDescription = "Notifications for running services."
        // Notifications are posted with these channel ids; the name and description are shown to
        // the user in system settings.
        val serviceChannelId = "vt_service_channel"
        val serviceChannelImportance = NotificationManager.IMPORTANCE_HIGH

        val serviceChannel = NotificationChannel(serviceChannelId, serviceChannelName, serviceChannelImportance)
        serviceChannel.description = serviceChannelDescription
        notificationManager.createNotificationChannel(serviceChannel)

        val alertChannelName = "Alerts"
        val alertChannelDescription = "Notifications for driving alerts."
        val alertChannelId = "vt_alert_channel"
        val alertChannelImportance = NotificationManager.IMPORTANCE_DEFAULT

        val alertChannel = NotificationChannel(alertChannelId, alertChannelName, alertChannelImportance)
        alertChannel.description = alertChannelDescription
        alertChannel.setShowBadge(true)
        alertChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        notificationManager.createNotificationChannel(alertChannel)
    }

    override fun onCreate() {
        super.onCreate()

        createNotificationChannels()

        // The vehicle interface is started only on API 24 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            VehicleInterfaceFactory.instance.initialize(this)
        }

        // TrueTime syncs in the background on the io scheduler, and onCreate does not wait for it;
        // success and failure are only logged.
        TrueTimeRx.build()
                .initializeRx("time.google.com")
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { date: Date -> Log.v("VtApplication", "TrueTime was initialized and we have a time: $date") },
                        { throwable: Throwable -> Log.e("VtApplication", "TrueTime failed to initialize: " + throwable.localizedMessage) }
                )

        appComponent = DaggerApplicationComponent.builder()
                .app(this)
                .build()

        appComponent.inject(this)

        val vtAccounts = appComponent.accountGeneral.vtAccounts
        // If no user has logged in but accounts remain, every remaining account is deleted.
        if (!appComponent.devicePrefs.hasUserLoggedIn && vtAccounts.any()) {
            vtAccounts.forEach { account ->
                appComponent.accountGeneral.deleteAccount(account)
            }
        }

        setupGeospatial()

        // This local value hides the devicePrefs property for the rest of onCreate.
        val devicePrefs = appComponent.devicePrefs
        VtLocale.init(this, devicePrefs)

        appComponent.getApplicationState().initializeApplicationState()

        // HOS3 forces night mode first. Otherwise automatic switching is used only when it is
        // enabled and night mode is off; for example, auto enabled with isNightMode true gives
        // MODE_NIGHT_YES.
        if (devicePrefs.appTypeIntegration.isHos3()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (devicePrefs.isDayNightModeAutoEnabled && !devicePrefs.isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
        } else if (devicePrefs.isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        Timber.plant(UltraTree(LegacyFileLogger(this)))

        PDFBoxResourceLoader.init(this)
    }

    private fun setupGeospatial() {
        val applicationCoroutineScope = appComponent.getApplicationScope()
        val coroutineDispatcherProvider = appComponent.getCoroutineDispatcherProvider()
        GeoLocationsUtil.setup(this, applicationCoroutineScope, coroutineDispatcherProvider)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can be loaded during onCreate.
        MultiDex.install(this)
    }
}
