/*
 * Decides on the splash screen whether the user is still logged in. isLogin sends the stored token
 * to the server's token login on an io thread. It reports to the splash view on the main thread:
 * true when a LoginBean arrives and false on any error. Each subscription goes into a
 * CompositeDisposable, which onDestroy disposes so that a late reply does not reach a closed
 * screen. isLogin must run before onDestroy can cancel anything, because it is the only place that
 * creates the service and the container.
 */
package com.zalrotra.merit.presenter;

import com.zalrotra.merit.login.model.LoginBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.SplashView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenterImpl implements SplashPresenter {
    private RetrofitService mRetrofitService;
    private SplashView mSplashView;
    private CompositeDisposable mCompositeDisposable;

    public SplashPresenterImpl(SplashView splashView) {
        mSplashView=splashView;
    }

    @Override
    public void isLogin() {
        // The service and container are created on each call rather than in the constructor.
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        // An empty string is sent when no token is stored, and the server's answer then decides
        // the outcome.
        String token= SPUtils.getString("token","");
        mRetrofitService.loginByToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        super.onNext(loginBean);
                        // Any reply that arrives counts as logged in; the contents of the
                        // LoginBean are not checked.
                        mSplashView.onCheckLogin(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports not logged in without calling BaseObserver's onError, so the
                        // parent's error handling is skipped here.
                        mSplashView.onCheckLogin(false);
                    }

                    @Override
                    public void onComplete() {

                        super.onComplete();

                    }
                });
    }

    @Override
    public void onDestroy() {
        // The splash closed: a reply still on its way no longer reaches it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
