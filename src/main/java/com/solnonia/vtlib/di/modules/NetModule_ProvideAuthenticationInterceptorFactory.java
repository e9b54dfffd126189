/*
 * Supplies Dagger with the okhttp3 Interceptor that NetModule.provideAuthenticationInterceptor
 * builds from a Context, an AccountGeneral, an exception parser and a local broadcast events
 * object. The constructor and create store four providers without resolving them. get() resolves
 * all four in parameter order and delegates to the static helper. The helper forwards the
 * instances to NetModule and null-checks the interceptor it gets back.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetModule_ProvideAuthenticationInterceptorFactory implements Factory<Interceptor> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  // The field's spelling of the parser name differs in case from its type. It is matched to the
  // third argument of every call by position.
  private final Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider;

  private final Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider;

  public NetModule_ProvideAuthenticationInterceptorFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.solnoniaExceptionParserProvider = solnoniaExceptionParserProvider;
    this.vtLocalBroadcastEventsProvider = vtLocalBroadcastEventsProvider;
  }

  @Override
  public Interceptor get() {
    // Resolves all four providers on every call. Nothing is cached here, so any sharing of the
    // interceptor between clients depends on the component that uses this factory.
    return provideAuthenticationInterceptor(contextProvider.get(), accountGeneralProvider.get(), solnoniaExceptionParserProvider.get(), vtLocalBroadcastEventsProvider.get());
  }

  // Static entry point that wraps the four providers in a new factory. None of the dependencies is
  // created until get() is called.
  public static NetModule_ProvideAuthenticationInterceptorFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<SolnoNiaExceptionParser> solnoniaExceptionParserProvider,
      Provider<VtLocalBroadcastEvents> vtLocalBroadcastEventsProvider) {
    return new NetModule_ProvideAuthenticationInterceptorFactory(contextProvider, accountGeneralProvider, solnoniaExceptionParserProvider, vtLocalBroadcastEventsProvider);
  }

  public static Interceptor provideAuthenticationInterceptor(Context context,
      AccountGeneral accountGeneral, SolnoNiaExceptionParser solnoniaExceptionParser,
      VtLocalBroadcastEvents vtLocalBroadcastEvents) {
    // A null returned by NetModule.provideAuthenticationInterceptor makes checkNotNullFromProvides
    // throw a NullPointerException, so get() never yields a null interceptor.
    return Preconditions.checkNotNullFromProvides(NetModule.provideAuthenticationInterceptor(context, accountGeneral, solnoniaExceptionParser, vtLocalBroadcastEvents));
  }
}
