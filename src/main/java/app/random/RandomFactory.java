package app.random;

import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.PlatformRandomKt;
import kotlin.random.Random;

// The stdlib's PlatformImplementations and its thread-local Random classes are internal to
// Kotlin: the two choices are made here with the public asKotlinRandom.
public class RandomFactory {
   public final Random defaultRandom() {
      Integer sdkInt = SdkIntHolder.sdkInt;
      if (sdkInt != null && sdkInt < 34) {
         return PlatformRandomKt.asKotlinRandom(new java.util.Random());
      } else {
         return PlatformRandomKt.asKotlinRandom(ThreadLocalRandom.current());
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
