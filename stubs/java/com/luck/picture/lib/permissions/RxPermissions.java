// Stand-in for RxPermissions as PictureSelector ships it (com.luck.picture.lib.permissions.RxPermissions):
// asks the system for runtime permissions and emits true when all are granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Like the library's copy, a headless fragment receives the user's answer when the activity is a
 * FragmentActivity.
 */
public class RxPermissions {
    private static final String TAG = "PictureRxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits once: true when every permission is granted, after asking the user for the missing ones. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else if (activity instanceof FragmentActivity) {
                    // The answer comes back to a headless fragment, which emits it.
                    FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                    PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
                    if (fragment == null) {
                        fragment = new PermissionsFragment();
                        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
                    }
                    fragment.emitter = emitter;
                    fragment.requestPermissions(permissions, REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                    // With a plain Activity there is no fragment to receive the answer, so false
                    // is emitted at once, even if the user then grants, where the library waits
                    // for the answer.
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });
    }

    private boolean allGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Receives the user's answer to a permission request. */
    public static class PermissionsFragment extends Fragment {
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            ObservableEmitter<Boolean> e = emitter;
            emitter = null;
            e.onNext(granted);
            e.onComplete();
        }
    }
}
