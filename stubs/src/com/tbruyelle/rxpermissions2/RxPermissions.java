/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks for permissions through the activity's real permission request and reports the answers as RxJava 2 Observables. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per requested permission, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no permissions this completes without emitting anything, whereas RxPermissions
        // itself throws IllegalArgumentException when asked for no permissions.
        return Observable.just(new Object()).compose(this.<Object>ensureEach(permissions));
    }

    /** true when all the permissions are granted. */
    public Observable<Boolean> request(final String... permissions) {
        // With no permissions the empty list maps to true, so this emits true, whereas
        // RxPermissions itself throws IllegalArgumentException.
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission p : list) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    /** Each item of the upstream triggers the request and is replaced by one Permission per permission. */
    public <T> ObservableTransformer<T, Permission> ensureEach(final String... permissions) {
        return new ObservableTransformer<T, Permission>() {
            @Override
            public ObservableSource<Permission> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Permission>>() {
                    @Override
                    public ObservableSource<Permission> apply(T trigger) {
                        return requestNow(permissions);
                    }
                });
            }
        };
    }

    /** One Permission for all the permissions: granted when all are, a rationale when any asks for one. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.just(new Object()).compose(this.<Object>ensureEachCombined(permissions));
    }

    /** Each item of the upstream triggers the request and is replaced by one combined Permission. */
    public <T> ObservableTransformer<T, Permission> ensureEachCombined(final String... permissions) {
        return new ObservableTransformer<T, Permission>() {
            @Override
            public ObservableSource<Permission> apply(Observable<T> upstream) {
                return upstream.compose(RxPermissions.this.<T>ensureEach(permissions)).buffer(permissions.length)
                        .map(new Function<List<Permission>, Permission>() {
                            @Override
                            public Permission apply(List<Permission> list) {
                                StringBuilder names = new StringBuilder();
                                boolean granted = true;
                                boolean rationale = false;
                                for (Permission p : list) {
                                    names.append(names.length() == 0 ? "" : ", ").append(p.name);
                                    granted &= p.granted;
                                    rationale |= p.shouldShowRequestPermissionRationale;
                                }
                                return new Permission(names.toString(), granted, rationale);
                            }
                        });
            }
        };
    }

    private Observable<Permission> requestNow(String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        RxPermissionsFragment fragment = fragment();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                results.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.subjects.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                toRequest.add(permission);
            }
            results.add(subject);
        }
        if (!toRequest.isEmpty()) {
            fragment.requestPermissions(toRequest.toArray(new String[0]), RxPermissionsFragment.PERMISSIONS_REQUEST_CODE);
        }
        return Observable.concat(results);
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
