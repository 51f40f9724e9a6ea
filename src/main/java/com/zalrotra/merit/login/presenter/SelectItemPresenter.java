/*
 * Loads the position and hospital lists for the registration form and keeps them, so the screen
 * can convert between a displayed name and its id. Each fetch replaces a raw bean list and a
 * matching list of names on the main thread. The lookup methods then search the raw list from the
 * front. Nothing notifies a caller when data arrives, so lookups made before a fetch finishes, or
 * after it fails, fall back to 0 or an empty string. onDestroy disposes every pending fetch.
 */
package com.zalrotra.merit.login.presenter;

import android.text.TextUtils;

import com.zalrotra.merit.login.model.RegisterSearchBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 搜索列表逻辑处理层(包括“职务”列表、“医院”列表)
 */
public class SelectItemPresenter implements SelectItemPresenterImpl {

    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Null until the getPositionList response arrives, and read directly by callers.
     * positionStringList holds the same entries' names in the same order.
     */
    public ArrayList<RegisterSearchBean> positionList;
    public ArrayList<String> positionStringList;
    /**
     * Null until getHospitalList succeeds. hospitalStringList mirrors it by index, holding names
     * only.
     */
    public ArrayList<RegisterSearchBean> hospitalList;
    public ArrayList<String> hospitalStringList;

    public SelectItemPresenter() {
        onCreate();
    }

    /**
     * Called by the constructor, which takes no view; results are kept in the public fields
     * instead of being pushed to a screen.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取“医院列表”数据
     */
    @Override
    public void getHospitalList() {
        mRetrofitService.getHospitalList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<RegisterSearchBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<RegisterSearchBean> list) {
                        super.onNext(list);
                        // Both fields are replaced together on the main thread, so the bean list
                        // and the name list always come from the same response.
                        hospitalList = list;
                        hospitalStringList = setSearchItemList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are dropped, and the fields keep their earlier values, which stay
                        // null if nothing was ever loaded.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 获取“职务列表”数据
     */
    @Override
    public void getPositionList() {
        mRetrofitService.getPositionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<RegisterSearchBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<RegisterSearchBean> list) {
                        super.onNext(list);
                        positionList = list;
                        // Replaced together with positionList, keeping the index alignment between
                        // the two lists.
                        positionStringList = setSearchItemList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed position fetch leaves the previous lists unchanged and tells no
                        // one.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 根据JavaBean List获取目标String List
     * @param list
     * @return
     */
    private ArrayList<String> setSearchItemList(ArrayList<RegisterSearchBean> list) {
        // Returns an empty list, never null, for null or empty input. The names keep their order,
        // so index i in the result matches index i in the bean list.
        ArrayList<String> stringResultList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (RegisterSearchBean searchBean: list) {
                stringResultList.add(searchBean.getName());
            }
        }
        return stringResultList;
    }

    /**
     * 获取医院id
     * @param itemName
     * @return
     */
    public int getHospitalId(String itemName) {
        // 0 is the not-found result. With hospitalList [{id 3, "A"}, {id 7, "B"}],
        // getHospitalId("B") returns 7 and getHospitalId("C") returns 0. When names repeat, the
        // first match wins because of the break.
        int itemId = 0;
        if (hospitalList != null && hospitalList.size() > 0) {
            for (RegisterSearchBean searchBean: hospitalList) {
                if (TextUtils.equals(searchBean.getName(), itemName)) {
                    itemId = searchBean.getId();
                    break;
                }
            }
        }
        return itemId;
    }

    /**
     * 获取医院名称
     * @param id
     * @return
     */
    public String getHospitalName(int id) {
        // Returns an empty string when no id matches or the list has not loaded. For example, with
        // the list above, getHospitalName(3) is "A" and getHospitalName(9) is "".
        String itemName = "";
        if (hospitalList != null && hospitalList.size() > 0) {
            for (RegisterSearchBean searchBean: hospitalList) {
                if (searchBean.getId() == id) {
                    itemName = searchBean.getName();
                    break;
                }
            }
        }
        return itemName;
    }

    /**
     * 获取职务id
     * @param itemName
     * @return
     */
    public int getPositionId(String itemName) {
        // Follows the same rules as getHospitalId, but on positionList: the first name match wins,
        // and 0 means not found or not yet loaded.
        int itemId = 0;
        if (positionList != null && positionList.size() > 0) {
            for (RegisterSearchBean searchBean: positionList) {
                if (TextUtils.equals(searchBean.getName(), itemName)) {
                    itemId = searchBean.getId();
                    break;
                }
            }
        }
        return itemId;
    }

    /**
     * 获取职务名称
     * @param id
     * @return
     */
    public String getPositionName(int id) {
        // Follows the same rules as getHospitalName, but on positionList: an empty string means no
        // such id or no data yet.
        String itemName = "";
        if (positionList != null && positionList.size() > 0) {
            for (RegisterSearchBean searchBean: positionList) {
                if (searchBean.getId() == id) {
                    itemName = searchBean.getName();
                    break;
                }
            }
        }
        return itemName;
    }

    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            // Cancels both list fetches if they are still running, so that neither writes into the
            // fields after the screen is gone.
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
