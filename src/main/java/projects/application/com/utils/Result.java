package projects.application.com.utils;

/**
 * The backend's reply to ApiService's update calls; Gson fills it from the JSON keys of the same
 * names.
 */
public class Result {
    /**
     * Boxed so that a reply without "success" leaves it null. ListActivity treats null as failure.
     */
    private Boolean success;
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
