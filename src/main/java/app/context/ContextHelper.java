/*
 * Static entry point that hands a Context to a private setup step whose body is empty.
 */
package app.context;

import android.content.Context;

public class ContextHelper {

    public static void initialize(Context context) {
        setup(context);
    }

    private static void setup(Context context) {
    }


}
