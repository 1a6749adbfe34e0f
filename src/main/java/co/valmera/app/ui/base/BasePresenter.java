package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.ApiConstants;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Base of the presenters. Java, so that Kotlin reads the view as {@code mvpView} and {@code view},
 * and the attached state both as {@code isViewAttached} and as {@code isViewAttached()}.
 */
public class BasePresenter<V extends BaseView> implements MvpPresenter<V> {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void attachView(V mvpView) {
        onAttach(mvpView);
    }

    @Override
    public void onDetach() {
        compositeDisposable.dispose();
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public V getView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public boolean isStudent() {
        return dataManager.getUserType() == ApiConstants.UserType.STUDENT.getValue();
    }

    public boolean isTutor() {
        return dataManager.getUserType() == ApiConstants.UserType.TUTOR.getValue();
    }

    public OrganizationDetails getOrganizationDetails() {
        return dataManager.getOrganizationDetails();
    }

    /**
     * Shows the server's message when it gave one; otherwise offers a retry, which comes back
     * through {@link #onResult} with the same bundle and tag.
     */
    public void handleError(RetrofitException error, Bundle bundle, String tag) {
        if (!isViewAttached()) return;
        if (error != null && error.getErrorMessage() != null) {
            mvpView.onError(error.getErrorMessage());
        } else {
            mvpView.showRetry(() -> onResult(bundle, tag));
        }
    }

    /**
     * Runs the call with the loader shown; the result goes to onSuccess, a failure to
     * {@link #handleError} without retry data. Nothing reaches a detached view.
     */
    protected <T> void request(Observable<T> call, Consumer<T> onSuccess) {
        mvpView.showLoading();
        compositeDisposable.add(call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe(result -> {
                    if (!isViewAttached()) return;
                    mvpView.hideLoading();
                    onSuccess.accept(result);
                }, error -> {
                    if (!isViewAttached()) return;
                    mvpView.hideLoading();
                    handleError(RetrofitException.from(error), null, null);
                }));
    }

    public void handleApiError(RetrofitException error, Bundle bundle, String tag) {
        handleError(error, bundle, tag);
    }

    public void handleRetrofitError(RetrofitException error, Bundle bundle) {
        handleError(error, bundle, null);
    }

    @Override
    public void retryApiCall(Bundle bundle, String tag) {
    }

    @Override
    public void onResult(Bundle bundle, String tag) {
        retryApiCall(bundle, tag);
    }

    /** Group conversations a tutor creates carry the app's conversation source. */
    public boolean shouldSetConversationSource() {
        return isTutor();
    }
}
