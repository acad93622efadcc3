/*
 * Gson fills the items array from the reply's "items" key.
 */
package projects.application.com.utils;

import projects.application.com.model.item;

public class JSONResponse {
    private item[] items;

    public item[] getItems() {
        return items;
    }
}
