/*
 * Checks the app's launch with Robolectric: SplashActivity asks for camera and picture access, and
 * once both are granted it starts LoginActivity and finishes. Each test builds the splash through
 * splash(), which gives the app's package a fixed signature first, so that value is in place
 * before setup runs. The first test follows the splash's intent into the login form and times the
 * banner rotation on the paused main looper. The second answers the permission request with one
 * denial and checks that the splash asks again instead of moving on.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;

import com.galsatra.client.Activities.LoginActivity;
import com.galsatra.client.Activities.SplashActivity;
import com.galsatra.client.agsBank.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends BankCase {

    /**
     * setup() takes the splash through create, start and resume, so any permission request or next
     * activity it makes is already recorded when this returns.
     */
    private SplashActivity splash() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0102030405")};
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launcherOpensTheLoginForm() {
        // Both permissions are granted before launch, so the splash has nothing to ask and goes
        // straight to the login.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        SplashActivity splash = splash();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The login is built from the splash's own intent, so any extras the splash put on it
        // reach the login screen.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = screen.get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.userIDlayout).getVisibility());
        assertTrue(login.findViewById(R.id.email).isShown());
        assertTrue(login.findViewById(R.id.userid_login_button).isShown());
        // The banners arrive after setup; without this wait the animator could still be empty and
        // the timing below would measure nothing.
        waitUntil(() -> ((ViewAnimator) login.findViewById(R.id.simpleViewAnimator)).getChildCount() > 0);

        // the banners turn every 3 s, and no more once the screen is gone
        ViewAnimator banners = login.findViewById(R.id.simpleViewAnimator);
        // Idling the paused main looper for 3 s runs exactly one turn, so displayed child 0
        // becomes 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banners.getDisplayedChild());
        screen.pause().stop().destroy();
        // If the rotation were still posted, another 3 s after destroy would move it on; staying
        // at 1 shows it went with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banners.getDisplayedChild());
    }

    @Test
    public void aDeniedCameraOrPictureAccessIsAskedForAgainBeforeTheLogin() {
        // Only pictures are granted and the camera is marked as needing a rationale, so the splash
        // must make a request, expected under code 200.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        SplashActivity splash = splash();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        // The results line up by index with asked.requestedPermissions; one denial must keep the
        // splash open and show the dialog instead of the login.
        splash.onRequestPermissionsResult(200, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(splash.isFinishing());
        assertEquals(splash.getString(R.string.you_need_to_allow_access_to_both), dialogMessage());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Arguments are evaluated left to right, so the old request is compared with the latest
        // one and asked is then rebound to it; the same object would mean OK made no new request.
        assertNotSame(asked, asked = shadowOf(splash).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // This answers with the new request's own code rather than 200, so the test holds whatever
        // code the repeated request uses.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // pictures denied while the camera is allowed
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The camera flag from the first half is cleared, so only pictures call for a rationale
        // now.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        // A fresh splash reads the reversed states: camera granted, pictures denied and flagged
        // for a rationale.
        SplashActivity again = splash();
        asked = shadowOf(again).getLastRequestedPermission();
        // A denial in second place must again hold the splash with the same dialog.
        again.onRequestPermissionsResult(200, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.you_need_to_allow_access_to_both), dialogMessage());
    }
}
