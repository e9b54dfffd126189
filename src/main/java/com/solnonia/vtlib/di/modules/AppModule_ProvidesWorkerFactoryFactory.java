/*
 * Supplies the androidx.work WorkerFactory from ten dependencies: accounts, device preferences,
 * two API requests, a remove-account task, a database helper, a web page cache DAO, sync, and
 * coroutine dispatchers. Each dependency is held as a Provider and resolved only when get() runs,
 * after which all ten values go to AppModule.providesWorkerFactory in a single call. The
 * constructor, create(), get() and the static method all list the ten in the same order, so adding
 * or removing a dependency means editing all four together.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWorkerFactoryFactory implements Factory<WorkerFactory> {
  /**
   * Providers are stored rather than values, so constructing this factory builds none of the ten
   * dependencies.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<RemoveAccountTask> removeAccountTaskProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * The constructor only records the providers. Calling none of them here keeps construction cheap
   * and free of side effects.
   */
  public AppModule_ProvidesWorkerFactoryFactory(Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<RemoveAccountTask> removeAccountTaskProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.messagingTokenApiRequestProvider = messagingTokenApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.removeAccountTaskProvider = removeAccountTaskProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.webPageCacheInfoDaoProvider = webPageCacheInfoDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public WorkerFactory get() {
    // All ten providers are called on every get(), in the order written. If any of them throws, no
    // WorkerFactory is built and the exception propagates to the caller.
    return providesWorkerFactory(accountGeneralProvider.get(), accountManagerProvider.get(), devicePrefsProvider.get(), messagingTokenApiRequestProvider.get(), myUserApiRequestProvider.get(), removeAccountTaskProvider.get(), vbusDataDbHelperProvider.get(), webPageCacheInfoDaoProvider.get(), syncHelperProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesWorkerFactoryFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<RemoveAccountTask> removeAccountTaskProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Arguments are positional. All ten provider types differ in their type argument, so a
    // misordered argument is a compile error rather than a silent miswiring.
    return new AppModule_ProvidesWorkerFactoryFactory(accountGeneralProvider, accountManagerProvider, devicePrefsProvider, messagingTokenApiRequestProvider, myUserApiRequestProvider, removeAccountTaskProvider, vbusDataDbHelperProvider, webPageCacheInfoDaoProvider, syncHelperProvider, dispatcherProvider);
  }

  public static WorkerFactory providesWorkerFactory(AccountGeneral accountGeneral,
      AccountManager accountManager, VtDevicePreferences devicePrefs,
      MessagingTokenApiRequest messagingTokenApiRequest, MyUserApiRequest myUserApiRequest,
      RemoveAccountTask removeAccountTask, VbusDataDbHelper vbusDataDbHelper,
      WebPageCacheInfoDao webPageCacheInfoDao, SyncHelper syncHelper,
      CoroutineDispatcherProvider dispatcherProvider) {
    // Mirrors get() for callers that already hold the ten values. The module result is
    // null-checked before it is returned, so a null WorkerFactory throws here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesWorkerFactory(accountGeneral, accountManager, devicePrefs, messagingTokenApiRequest, myUserApiRequest, removeAccountTask, vbusDataDbHelper, webPageCacheInfoDao, syncHelper, dispatcherProvider));
  }
}
