package projects.application.com.utils;

/**
 * The backend's reply to ApiService's update calls; Gson fills it from the JSON key "message".
 */
public class Result {
    private String message;

    public String getMessage() {
        return message;
    }
}
