// Stand-in for the support library's FragmentActivity, which is not served: zxing-android-embedded
// names it, and the JVM's verifier needs it when IntentIntegrator is first used. Nothing calls it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {}
