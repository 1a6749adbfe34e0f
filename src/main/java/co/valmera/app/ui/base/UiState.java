package co.valmera.app.ui.base;

/**
 * One state of a request as a view model posts it: loading, its data, or its error. Java, so that
 * Kotlin reads {@code status} both as a property and as {@code getStatus()}.
 */
public class UiState {

    private final ResourceStatus status;
    private final Object data;
    private final Object error;

    public UiState(ResourceStatus status, Object data, Object error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static UiState loading() {
        return new UiState(ResourceStatus.LOADING, null, null);
    }

    public static UiState success(Object data) {
        return new UiState(ResourceStatus.SUCCESS, data, null);
    }

    public static UiState error(Object error) {
        return new UiState(ResourceStatus.ERROR, null, error);
    }

    public ResourceStatus getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public Object getError() {
        return error;
    }
}
