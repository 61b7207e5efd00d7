/*
 * Checks PermissionManager's request flow. Names already granted are answered at once, and the
 * rest go to CLPermissionActivity in a "permissions" extra. The activity's results come back
 * through the observable as one list in the order the names were requested. Further tests cover
 * the codes from transformPermissionState, the settings dialog from ensure, the rationale dialog
 * from showRationaleOnDenied, and names given twice or answers for names never asked.
 */
package com.braletor.base.permissions;

import static com.braletor.TestApp.app;
import static com.braletor.base.permissions.PermissionManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * These match the platform's PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1) result codes.
     */
    private static final int GRANTED = 0, DENIED = -1;
    private final PermissionManager pm = PermissionManager.getInstance(app());

    /** Answers the request that started CLPermissionActivity, one result per name it asks for. */
    private static String[] answer(boolean rationale, int... results) {
        // Takes the intent the manager launched and sets whether the system would show a rationale
        // for each name. It then runs CLPermissionActivity, which must request exactly those names
        // and finish once it has the results.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        String[] names = intent.getStringArrayExtra("permissions");
        for (String name : names) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(name, rationale);
        }
        CLPermissionActivity a = Robolectric.buildActivity(CLPermissionActivity.class, intent).setup().get();
        assertArrayEquals(names, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(42, names, results);
        assertTrue(a.isFinishing());
        // Clearing here means later getNextStartedActivity checks see only new launches.
        shadowOf(app()).clearNextStartedActivities();
        return names;
    }

    /** "CAMERA true false": short name, granted, should show rationale. */
    private static String text(Permission p) {
        // 19 is the length of "android.permission.", so the substring keeps only the short name.
        return p.name.substring(19) + " " + p.granted + " " + p.shouldShowRationale;
    }

    /**
     * Presses the positive button of the newest dialog, then idles the main looper so the work the
     * click posts runs before assertions.
     */
    private static AlertDialog clickDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void requestAnswersEachNameInOrder() {
        shadowOf(app()).grantPermissions(PERMISSION_CAMERA);
        List<String> got = new ArrayList<>();
        pm.request(PERMISSION_RECORD_AUDIO, PERMISSION_CAMERA, PERMISSION_READ_CONTACTS)
                .subscribe(list -> list.forEach(p -> got.add(text(p))));
        // Camera is already granted, so only audio and contacts reach the activity. The emitted
        // list still keeps camera in its original middle place.
        assertArrayEquals(new String[]{PERMISSION_RECORD_AUDIO, PERMISSION_READ_CONTACTS}, answer(true, GRANTED, DENIED));
        assertEquals(List.of("RECORD_AUDIO true true", "CAMERA true true", "READ_CONTACTS false true"), got);

        List<Boolean> all = new ArrayList<>();
        pm.requestAllGranted(PERMISSION_CAMERA).subscribe(all::add);
        // With every name granted, requestAllGranted emits true without launching the activity.
        // With one name denied, it emits false.
        assertNull(shadowOf(app()).getNextStartedActivity());
        pm.requestAllGranted(PERMISSION_CAMERA, PERMISSION_READ_CONTACTS).subscribe(all::add);
        answer(true, DENIED);
        assertEquals(List.of(true, false), all);

        assertThrows(IllegalArgumentException.class, pm::request);
    }

    @Test
    public void permissionStates() {
        List<Integer> states = new ArrayList<>();
        pm.request(PERMISSION_CAMERA).compose(pm.transformPermissionState()).subscribe(states::add);
        answer(true, DENIED);
        pm.request(PERMISSION_CAMERA).compose(pm.transformPermissionState()).subscribe(states::add);
        answer(false, DENIED);
        shadowOf(app()).grantPermissions(PERMISSION_CAMERA);
        pm.request(PERMISSION_CAMERA).compose(pm.transformPermissionState()).subscribe(states::add);
        // Traced: denied with a rationale gives 2, denied without one gives 3, and granted gives
        // 1.
        assertEquals(List.of(2, 3, 1), states);
    }

    @Test
    public void ensureSendsAPermissionDeniedForGoodToSettings() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Boolean> got = new ArrayList<>();
        pm.request(PERMISSION_CAMERA).compose(pm.ensure(host)).subscribe(got::add);
        // Denied with no rationale: ensure emits nothing and shows a dialog whose positive button
        // opens this app's details page in settings.
        answer(false, DENIED);
        assertTrue(got.isEmpty());
        assertFalse(clickDialog().isShowing());
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());

        // A denial with a rationale through ensureWithSettings(host, false) emits false. Once the
        // permission is granted, ensure emits true, so the list ends as [false, true].
        pm.request(PERMISSION_CAMERA).compose(pm.ensureWithSettings(host, false)).subscribe(got::add);
        answer(true, DENIED);
        shadowOf(app()).grantPermissions(PERMISSION_CAMERA);
        pm.request(PERMISSION_CAMERA).compose(pm.ensure(host)).subscribe(got::add);
        assertEquals(List.of(false, true), got);
    }

    @Test
    public void rationaleDialogLeadsToSettingsSubject() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Permission> passed = new ArrayList<>();
        // A denial with a rationale still passes the list downstream, and confirming the dialog it
        // shows sends true to the settings subject.
        pm.request(PERMISSION_CAMERA).compose(pm.showRationaleOnDenied(host)).subscribe(passed::addAll);
        answer(true, DENIED);
        assertEquals(1, passed.size());
        List<Boolean> settings = new ArrayList<>();
        pm.getSettingsSubject().subscribe(settings::add);
        clickDialog();
        assertEquals(List.of(true), settings);
    }

    // Faults: a name given twice is asked once and answers both; a stray answer is ignored.
    @Test
    public void duplicateAndStrayAnswers() {
        List<String> got = new ArrayList<>();
        pm.request(PERMISSION_CAMERA, PERMISSION_READ_CONTACTS, PERMISSION_CAMERA)
                .subscribe(list -> list.forEach(p -> got.add(text(p))));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertArrayEquals(new String[]{PERMISSION_CAMERA, PERMISSION_READ_CONTACTS}, intent.getStringArrayExtra("permissions"));
        // Here the results go straight to the manager, with a fourth array of rationale flags. The
        // WRITE_CALENDAR entry matches no pending name.
        pm.onRequestPermissionsResult(42, new String[]{PERMISSION_WRITE_CALENDAR, PERMISSION_CAMERA, PERMISSION_READ_CONTACTS},
                new int[]{GRANTED, GRANTED, DENIED}, new boolean[]{true, true, false});
        assertEquals(List.of("CAMERA true true", "READ_CONTACTS false false", "CAMERA true true"), got);
    }
}
