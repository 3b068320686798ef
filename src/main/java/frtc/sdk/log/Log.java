/*
 * Static wrappers that hand each tag and message to android.util.Log at the same level, with an
 * error variant that also passes a throwable.
 */
package frtc.sdk.log;

/**
 * The SDK's log: hands each line to android.util.Log.
 */
public class Log {

    /**
     * The private constructor keeps the class static-only.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
