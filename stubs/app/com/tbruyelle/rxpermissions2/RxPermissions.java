/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served), over the platform
 * permission request: requestEach asks for the permissions not yet granted through a headless
 * fragment and emits one Permission per name once the answers are in; requestEachCombined emits one
 * Permission for all the names.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(name, true, false));
            } else {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        RequestFragment fragment = requestFragment();
        PublishSubject<Permission> answers = PublishSubject.create();
        fragment.answers = answers;
        // The request is made when requestEach is called; the real library asks only once the
        // observable is subscribed.
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        // The granted names come first here, then the asked ones; the real library keeps the order
        // the names were given in.
        return Observable.concat(Observable.fromIterable(granted), answers);
    }

    /** One Permission for all names: granted when every one is, rationale when any one has it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : list) {
                names.append(names.length() > 0 ? ", " : "").append(permission.name);
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment found = manager.findFragmentByTag(TAG);
        if (found instanceof RequestFragment) {
            return (RequestFragment) found;
        }
        RequestFragment fragment = new RequestFragment();
        manager.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        /**
         * One subject serves the whole request; the real fragment keeps one per permission name.
         */
        PublishSubject<Permission> answers;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || answers == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answers.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            answers.onComplete();
        }
    }
}
