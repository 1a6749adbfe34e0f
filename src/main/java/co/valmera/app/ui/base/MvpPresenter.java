package co.valmera.app.ui.base;

import android.os.Bundle;

/**
 * A presenter bound to one view at a time.
 */
public interface MvpPresenter<V extends BaseView> {

    void onAttach(V mvpView);

    void attachView(V mvpView);

    void onDetach();

    /** Runs again the request that failed under this tag, with the parameters kept in the bundle. */
    void retryApiCall(Bundle bundle, String tag);

    /** The user's answer to a retry prompt. */
    void onResult(Bundle bundle, String tag);
}
