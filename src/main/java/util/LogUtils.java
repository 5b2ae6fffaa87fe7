package util;

import android.os.ParcelFileDescriptor;

import com.baidu.duer.common.utils.AppLog;

import java.io.DataInputStream;
import java.io.IOException;

/** Logging for the DCS binding, and the read of a directive's large content. */
public final class LogUtils {

    public static void logInfo(String tag, String msg) {
        AppLog.info(tag, msg);
    }

    public static void logError(String tag, String msg) {
        AppLog.error(tag, msg);
    }

    /** Names of DcsBindHelper's bind states, 345 to 352. */
    public static String bindStateName(int state) {
        // States outside the listed ones, 346 among them, print as their number.
        switch (state) {
            case 345: return "INITIALIZE";
            case 347: return "BINDING_WAIT";
            case 348: return "BOUND";
            case 349: return "BIND_ERROR";
            case 350: return "NULL_BINDING";
            case 351: return "DIED_BINDING";
            case 352: return "NEED_UNBIND";
            default: return String.valueOf(state);
        }
    }

    /** Reads length bytes of the content that the service wrote into the descriptor. */
    public static byte[] readBytes(ParcelFileDescriptor fd, int length) {
        // A missing descriptor or a length of zero or less gives null, not an empty array.
        if (fd == null || length <= 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        // AutoCloseInputStream closes the descriptor along with the stream, so fd is spent after
        // this call on success or failure.
        try (DataInputStream in = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(fd))) {
            // Fewer than length bytes ends in an EOFException, an IOException, so a short read
            // returns null.
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            logError("LogUtils", "readBytes error:" + e.getMessage());
            return null;
        }
    }
}
