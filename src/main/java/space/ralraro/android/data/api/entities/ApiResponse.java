/*
 * Generic envelope for replies from the app's own server. The type argument declared in ApiService
 * decides which entity Gson builds for result, and status, type and message are plain strings.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("status")
    public String status;

    @SerializedName("type")
    public String type;

    @SerializedName("message")
    public String message;

    @SerializedName("result")
    public T result;

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public T getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    /**
     * An exact, case-sensitive match. Any other value, including "Success", counts as not
     * successful.
     */
    public boolean isSuccess() {
        return getStatus().equals("success");
    }
}
