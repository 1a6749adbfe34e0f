/*
 * Makes Retrofit's RxJava2 Observables fail with RetrofitException instead of the raw error. get
 * asks the inner RxJava2CallAdapterFactory for an adapter and, when there is one, wraps it:
 * responseType and adapt are passed to it, and only an Observable result gets its error replaced.
 * Any other result, such as a Single or Completable, is returned just as the inner adapter made
 * it, so its errors keep their own type.
 */
package co.valmera.app.data.network.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava2 call adapter whose Observables fail with {@link RetrofitException}.
 */
public final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Does the real Rx adaptation; one instance serves every call this factory adapts.
     */
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The cast lets adapt be called with a Call<Object>; Java erases the type arguments, so
        // the inner adapter accepts it.
        CallAdapter<Object, Object> wrapped = (CallAdapter<Object, Object>) original.get(returnType, annotations, retrofit);
        // Null means the return type is not one the RxJava2 factory handles, and Retrofit then
        // tries its next factory.
        if (wrapped == null) return null;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return wrapped.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object adapted = wrapped.adapt(call);
                if (adapted instanceof Observable) {
                    // RetrofitException.from returns a RetrofitException as it is, keeps the code
                    // and body "message" of an HttpException, and gives any other error code 0
                    // with a null message.
                    return ((Observable<Object>) adapted).onErrorResumeNext(
                            (Throwable t) -> Observable.error(RetrofitException.from(t)));
                }
                return adapted;
            }
        };
    }
}
