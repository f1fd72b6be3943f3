/*
 * Opens the URI produced by a finished task so the user can continue in a browser. If the task
 * failed, or nothing can handle a VIEW intent, it logs and calls zzaes.zzb with the activity and
 * app id instead. Otherwise it prefers a Custom Tabs launch and falls back to a plain browser
 * intent when no Custom Tabs service is installed.
 */
package app.auth;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.zzaes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.internal.RecaptchaActivity;

import java.util.List;

import customtabs.service.CustomTabLauncher;

public final class BrowserFallbackListener implements OnCompleteListener {
    public final String appId;
    public final RecaptchaActivity activity;

    public BrowserFallbackListener(RecaptchaActivity recaptchaActivity, String str) {
        this.activity = recaptchaActivity;
        this.appId = str;
    }

    @Override
    public final void onComplete(Task task) {
        ReCaptchaHandler reCaptchaHandler = RecaptchaActivity.u;
        if (!task.isSuccessful()) {
            Log.e("RecaptchaActivity", "Failed to get the sign-in page URI", task.getException());
            zzaes.zzb(this.activity, this.appId);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // Probes with a VIEW intent that has no data; if not even that resolves, neither launch
        // path below could succeed.
        if (this.activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.e("RecaptchaActivity", "Device cannot resolve intent for: android.intent.action.VIEW");
            zzaes.zzb(this.activity, this.appId);
            return;
        }
        List<ResolveInfo> queryIntentServices = this.activity.getPackageManager().queryIntentServices(new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        if (queryIntentServices == null || queryIntentServices.isEmpty()) {
            // No custom tabs provider: open the URL in a plain browser window
            Intent intent2 = new Intent("android.intent.action.VIEW", (Uri) task.getResult());
            // The browser application id extra makes a browser reuse one window for the same id;
            // NO_HISTORY keeps the page out of the back stack, and NEW_TASK lets it start in its
            // own task.
            intent2.putExtra("com.android.browser.application_id", this.appId);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent2);
            return;
        }
        CustomTabLauncher launcher = new CustomTabLauncher.Builder().build();
        Intent intent3 = launcher.intent;
        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.launchUrl(this.activity, (Uri) task.getResult());
    }
}
