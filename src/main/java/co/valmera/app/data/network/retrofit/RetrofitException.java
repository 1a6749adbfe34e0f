package co.valmera.app.data.network.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.HttpException;

/**
 * A failed request as the presenters see it: the HTTP code (0 when no answer came) and the
 * message the server gave, if any. Java, so that Kotlin reads {@code errorMessage} both as a
 * property and as {@code getErrorMessage()}.
 */
public class RetrofitException extends RuntimeException {

    private final int code;
    private final String errorMessage;

    public RetrofitException(int code, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /** Wraps what a call threw: an HTTP answer keeps its code and the body's "message". */
    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
        if (throwable instanceof HttpException) {
            HttpException http = (HttpException) throwable;
            return new RetrofitException(http.code(), messageOf(http), throwable);
        }
        return new RetrofitException(0, null, throwable);
    }

    private static String messageOf(HttpException http) {
        try {
            if (http.response() == null || http.response().errorBody() == null) return null;
            JsonElement body = JsonParser.parseString(http.response().errorBody().string());
            if (!body.isJsonObject()) return null;
            JsonObject json = body.getAsJsonObject();
            return json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getHttpCode() {
        return code;
    }
}
