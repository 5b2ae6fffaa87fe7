/*
 * Application base that builds its component lazily through an ApplicationComponentManager. It
 * runs injection once, on the first onCreate, before calling the platform's onCreate. The
 * supplier's AppstoreApplicationInjector is what generatedComponent returns and what onCreate
 * casts and calls.
 */
package com.baidu.duer.appstoreclient;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import di.AppstoreApplicationInjector;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_AppstoreApplication extends Application implements GeneratedComponentManager<Object> {
   public boolean injected = false;
   public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
      @Override
      public Object get() {
         return (AppstoreApplicationInjector) () -> { };
      }
   });

   @Override
   public final Object generatedComponent() {
      return this.componentManager.generatedComponent();
   }

   @Override
   public void onCreate() {
      // The flag keeps injection from running twice if onCreate is entered again.
      if (!this.injected) {
         this.injected = true;
         AppstoreApplicationInjector injector = (AppstoreApplicationInjector) this.generatedComponent();
         // only subclass this base may be used with
         AppstoreApplication application = (AppstoreApplication) this;
         injector.injectAppstoreApplication();
      }

      super.onCreate();
   }
}
