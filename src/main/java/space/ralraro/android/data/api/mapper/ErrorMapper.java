/*
 * Turns a failed API response into a Throwable. The message is the server's message if one is
 * present; otherwise it is "update_app" for that response type, and "UNKNOWN" for a null response
 * or any other type.
 */
package space.ralraro.android.data.api.mapper;

import androidx.annotation.Nullable;

import space.ralraro.android.data.api.entities.ApiResponse;

public class ErrorMapper {

    public Throwable toThrowable(@Nullable ApiResponse response) {
        if (response == null) {
            return new Throwable("UNKNOWN");
        }

        if (response.getMessage() != null) {
            return new Throwable(response.getMessage());
        } else {
            // String.valueOf turns a null type into the text "null", which reaches the default
            // case instead of making the switch throw.
            switch (String.valueOf(response.getType())) {
                case "update_app":
                    return new Throwable("update_app");
                default:
                    return new Throwable("UNKNOWN");
            }
        }
    }

}
