package app.random;

import kotlin.random.Random;
import kotlin.random.b_2;

import platform.PlatformImplementations;
import threadlocal.PlatformThreadLocalRandom;

public class RandomFactory extends PlatformImplementations {
   @Override
   public final Random defaultRandom() {
      Integer sdkInt = SdkIntHolder.sdkInt;
      if (sdkInt != null && sdkInt < 34) {
         return (Random)(new b_2());
      } else {
         return (Random)(new PlatformThreadLocalRandom());
      }
   }

   public static final class SdkIntHolder {
      // Android SDK level read by reflection; null when it is unavailable or not positive
      public static final Integer sdkInt;

      static {
         Integer sdk;
         try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
               sdk = (Integer) value;
            } else {
               sdk = null;
            }
         } catch (Throwable e) {
            sdk = null;
         }
         sdkInt = sdk != null && sdk > 0 ? sdk : null;
      }
   }
}
