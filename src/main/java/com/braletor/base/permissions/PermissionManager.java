/*
 * Wraps Android runtime permission requests in RxJava observables, through a process-wide instance
 * built on the application context. A request emits granted permissions at once; for the rest it
 * registers a PublishSubject per permission name and launches CLPermissionActivity. That activity
 * later calls onRequestPermissionsResult, which feeds and completes the matching subjects. The
 * per-permission results are joined in argument order and buffered into one list. The transformers
 * reduce that list to a boolean or an integer state, or show dialogs that lead to the app's system
 * settings page. The subject map and settingsSubject are mutable state shared by every caller of
 * the instance.
 */
package com.braletor.base.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.braletor.base.common.dialog.DialogBuilder;
import com.braletor.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class PermissionManager {

    /**
     * Used as the log tag when a result arrives with no matching pending request.
     */
    public static final String TAG = PermissionManager.class.getName();

    /**
     * These values are the platform's manifest permission names, ready to pass to request or
     * isGranted.
     */
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";


    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static PermissionManager sInstance;
    private Context context;
    /**
     * Null until showRationaleDialog runs; each run replaces it with a fresh subject that emits
     * true once, when the dialog button is tapped.
     */
    private PublishSubject<Boolean> settingsSubject;

    /**
     * dynamically permission map
     * PermissionName <--> PublishSubject<Permission>
     */
    private Map<String, PublishSubject<Permission>> subjectsByPermission = new HashMap<>();

    /**
     * Stores the application context rather than the caller's, so the long-lived singleton does
     * not hold on to an Activity.
     */
    public static PermissionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PermissionManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * CLPermissionActivity reports results only to the getInstance instance, so subjects created
     * on an instance built here never receive answers from it.
     */
    public PermissionManager(Context context) {
        this.context = context;
    }

    public PublishSubject<Boolean> getSettingsSubject() {
        return settingsSubject;
    }

    /**
     * NEW_TASK is needed because the stored context is the application context, and starting an
     * activity from a non-Activity context requires that flag.
     */
    private void startPermissionActivity(boolean isFullScreen, String[] permissions) {
        Intent intent = new Intent(context, CLPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("isFullScreen", isFullScreen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean shouldUseRuntimePermissions() {
        // Runtime permission prompts exist only from API 23 (M) onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isGranted(String permission) {
        // Below API 23, permissions are granted at install time, so this returns true without
        // querying.
        return !shouldUseRuntimePermissions() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public boolean isRevokedByPolicy(String permission) {
        // Asks the package manager whether device policy has revoked the permission for this app's
        // own package.
        return context.getPackageManager().isPermissionRevokedByPolicy(permission, context.getPackageName());
    }

    /**
     * Shortcut for a non-fullscreen permission screen.
     */
    public Observable<List<Permission>> request(final String... permissions) {
        return requestPermissionsObservable(false, permissions);
    }


    @TargetApi(Build.VERSION_CODES.M)
    public Observable<List<Permission>> requestPermissionsObservable(final boolean isFullScreen, String... permissions) {

        // Checked when this method is called, not on subscription, so an empty request fails
        // immediately.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RXPermissionManager.request \u81F3\u5C11\u9700\u8981\u4E00\u4E2A\u53C2\u6570");
        }

        // Drops pending subjects from earlier calls; results that later arrive for those
        // permissions find no subject and are only logged.
        subjectsByPermission.clear();

        // Wrapping the work in just(true).flatMap delays the granted checks and the activity
        // launch until subscription, and repeats them for each subscriber. The final
        // buffer(permissions.length) gathers the per-permission results into one list in argument
        // order. For example, three permissions produce one list of three, once all three are
        // known.
        return Observable.just(true)
                .flatMap(new Func1<Boolean, Observable<Permission>>() {
                    @Override
                    public Observable<Permission> call(Boolean aBoolean) {
                        return buildRequests(aBoolean);
                    }

                    public Observable<Permission> buildRequests(Boolean aBoolean) {

                        List<Observable<Permission>> responseObservables = new ArrayList<>(permissions.length);

                        List<String> requestPermissions = new ArrayList<>();
                        for (String permission : permissions) {

                            if (isGranted(permission)) {
                                // A permission that is already granted is reported as granted,
                                // with rationale true, without prompting.
                                responseObservables.add(Observable.just(new Permission(permission, true, true)));
                                continue;
                            }

                            // A repeated name in the same call reuses the subject created by its
                            // first occurrence. For example, request(CAMERA, CAMERA) prompts for
                            // CAMERA once but still yields a list of two.
                            PublishSubject<Permission> subject = subjectsByPermission.get(permission);
                            //create a new subject if not exists
                            if (subject == null) {
                                requestPermissions.add(permission);
                                subject = PublishSubject.create();
                                subjectsByPermission.put(permission, subject);
                            }
                            responseObservables.add(subject);
                        }
                        // The activity starts only when at least one permission is not yet
                        // granted; if all are granted, the list is emitted with no UI.
                        if (!requestPermissions.isEmpty()) {
                            startPermissionActivity(isFullScreen, requestPermissions.toArray(new String[requestPermissions.size()]));
                        }
                        // concatEager subscribes to every source at once, so no PublishSubject
                        // emission is missed, yet it still emits results in argument order.
                        return Observable.concatEager(responseObservables);
                    }
                }).buffer(permissions.length);
    }

    /**
     * Emits a single boolean per request: true only if every permission in the list was granted,
     * e.g. [granted, denied] gives false.
     */
    public Observable<Boolean> requestAllGranted(final String... permissions) {
        return request(permissions)
                .flatMap(new Func1<List<Permission>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<Permission> permissions) {
                        return allGrantedObservable(permissions);
                    }

                    public Observable<Boolean> allGrantedObservable(List<Permission> permissions) {
                        for (Permission permission : permissions) {
                            if (!permission.granted) {
                                return Observable.just(false);
                            }
                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Delegates with showSettings set to true, which ends up only as the denied dialog's
     * cancelable flag.
     */
    public Observable.Transformer<List<Permission>, Boolean> ensure(final Activity activity) {
        return ensureWithSettings(activity, true);
    }

    /**
     * Any list holding a denied permission with no rationale shows the settings dialog once and is
     * filtered out, so nothing reaches downstream for it. Other lists become true when all entries
     * are granted and false otherwise.
     */
    public Observable.Transformer<List<Permission>, Boolean> ensureWithSettings(final Activity activity, final boolean showSettings) {
        return new Observable.Transformer<List<Permission>, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<List<Permission>> listObservable) {
                return transform(listObservable);
            }

            public Observable<Boolean> transform(Observable<List<Permission>> listObservable) {
                return listObservable
                        .filter(new Func1<List<Permission>, Boolean>() {
                            @Override
                            public Boolean call(List<Permission> permissions) {
                                return checkDeniedForDialog(permissions);
                            }

                            public Boolean checkDeniedForDialog(List<Permission> permissions) {
                                for (Permission permission : permissions) {
                                    // The first denied entry without rationale triggers the dialog
                                    // and rejects the whole list; later entries are not examined.
                                    if (!permission.granted && !permission.shouldShowRationale) {
                                        showDeniedDialogCancelable(activity, showSettings);
                                        return false;
                                    }
                                }
                                return true;
                            }
                        })
                        .flatMap(new Func1<List<Permission>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(List<Permission> permissions) {
                                return allGrantedObservable(permissions);
                            }

                            public Observable<Boolean> allGrantedObservable(List<Permission> permissions) {
                                for (Permission permission : permissions) {
                                    if (!permission.granted) {
                                        return Observable.just(false);
                                    }
                                }
                                return Observable.just(true);
                            }
                        });
            }
        };
    }

    /**
     * Only the first permission in each list decides the state: 1 if granted, 2 if denied with
     * rationale, 3 if denied without rationale. An empty list also maps to 2.
     */
    public Observable.Transformer<List<Permission>, Integer> transformPermissionState() {
        return new Observable.Transformer<List<Permission>, Integer>() {
            @Override
            public Observable<Integer> call(Observable<List<Permission>> listObservable) {
                return transform(listObservable);
            }

            public Observable<Integer> transform(Observable<List<Permission>> listObservable) {
                return listObservable.flatMap(new Func1<List<Permission>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(List<Permission> permissions) {
                        return stateObservable(permissions);
                    }

                    public Observable<Integer> stateObservable(List<Permission> permissions) {
                        if (permissions.size() > 0) {
                            Permission permission = permissions.get(0);
                            if (permission.granted) {
                                return Observable.just(1);
                            } else if (permission.shouldShowRationale) {
                                return Observable.just(2);
                            } else {
                                return Observable.just(3);
                            }
                        }
                        return Observable.just(2);
                    }
                });
            }
        };
    }

    /**
     * Passes each list through unchanged, showing the rationale dialog as a side effect.
     */
    public Observable.Transformer<List<Permission>, List<Permission>> showRationaleOnDenied(final Activity activity) {
        return new Observable.Transformer<List<Permission>, List<Permission>>() {
            @Override
            public Observable<List<Permission>> call(Observable<List<Permission>> observable) {
                return transform(observable);
            }

            public Observable<List<Permission>> transform(Observable<List<Permission>> observable) {
                return observable.doOnNext(new Action1<List<Permission>>() {
                    @Override
                    public void call(List<Permission> permissions) {
                        checkDenied(permissions);
                    }

                    public void checkDenied(List<Permission> permissions) {
                        boolean isDenied = false;
                        int showRationaleCounts = 0;
                        for (Permission p : permissions) {
                            if (!p.granted) {
                                isDenied = true;
                            }
                            if (!p.shouldShowRationale) {
                                showRationaleCounts++;
                            }
                        }
                        // The dialog appears only if something was denied and every entry still
                        // allows a rationale. For example, [CAMERA granted, AUDIO denied with
                        // rationale] counts 0 and shows it, while AUDIO denied without rationale
                        // counts 1 and shows nothing.
                        if (isDenied && showRationaleCounts == 0) {
                            showRationaleDialog(activity);
                        }
                    }
                });
            }
        };
    }


    /**
     * The arrays are read as parallel by index, and the request code is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            PublishSubject<Permission> subject = subjectsByPermission.get(permissions[i]);
            if (subject == null) {
                LogUtils.e(TAG, "RXPermissionManager.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                continue;
            }
            // Removing the entry lets a later request for the same permission create a new subject
            // and prompt again.
            subjectsByPermission.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // Each subject emits exactly one Permission and then completes, which lets concatEager
            // move on to the next source.
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
            subject.onCompleted();
        }
    }

    /**
     * Non-cancelable variant: it can be dismissed neither by cancel nor by an outside touch.
     */
    public void showDeniedDialog(final Activity activity) {
        showDeniedDialogCancelable(activity, false);
    }

    /**
     * The button opens this app's system details settings page through a "package:" URI. The
     * cancelable flag controls both cancel and outside-touch dismissal.
     */
    public void showDeniedDialogCancelable(final Activity activity, final boolean cancelable) {
        DialogBuilder dialog = DialogBuilder.create(activity).setTitleVisible(false)
                .setMessage("\u672A\u53D6\u5F97\u60A8\u7684\u4F7F\u7528\u6743\u9650\uFF0C\u5E94\u7528\u65E0\u6CD5\u5F00\u542F\u3002\u8BF7\u5728\u5E94\u7528\u6743\u9650\u4E2D\u6253\u5F00\u6743\u9650")
                .setMessageLines(8).setButtonText("\u53BB\u8BBE\u7F6E").setCancelable(cancelable)
                .setButtonListener(new DialogBuilder.ButtonListener() {

                    @Override
                    public void onClick() {
                        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        activity.startActivity(intent);
                    }
                });
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void showRationaleDialog(final Activity activity) {
        // A fresh subject is created on every call, so callers must fetch getSettingsSubject after
        // calling this method to observe the button tap.
        settingsSubject = PublishSubject.create();
        DialogBuilder dialog = DialogBuilder.create(activity).setTitleVisible(false)
                .setMessage("\u4E3A\u4E86\u4FDD\u8BC1\u60A8\u6B63\u5E38\u4F7F\u7528\uFF0C\u8BF7\u70B9\u51FB\u5141\u8BB8\u3002\u62D2\u7EDD\u540E\u5E94\u7528\u5C06\u65E0\u6CD5\u6B63\u5E38\u8FD0\u884C\u3002")
                .setMessageLines(8).setButtonText("\u53BB\u5141\u8BB8")
                .setButtonListener(new DialogBuilder.ButtonListener() {

                    @Override
                    public void onClick() {
                        settingsSubject.onNext(true);
                        settingsSubject.onCompleted();
                    }
                });
        // An outside touch cannot dismiss this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showDeniedDialogWithMessage(final Activity activity, String message, final boolean cancelable) {
        // Returns without showing anything for a null or finishing activity, since a dialog needs
        // a live activity window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogBuilder dialog = DialogBuilder.create(activity).setTitle("  ").setMessage(message)
                .setMessageLines(8).setButtonText("\u53BB\u8BBE\u7F6E").setCancelable(cancelable)
                .setButtonListener(new DialogBuilder.ButtonListener() {
                    @Override
                    public void onClick() {
                        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        activity.startActivity(intent);
                    }
                });
        // The same cancelable flag governs outside-touch dismissal, as in
        // showDeniedDialogCancelable.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }
}
