// Stand-in for the Cocos2d-x script engine: it keeps and prints each script it is given, and each
// (action, result) that SdkHelper.n hands it through the native library (stubs/cocos2djs.c).
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();
    public static final List<String[]> results = new ArrayList<>();

    public static int evalString(String script) {
        System.out.println("[engine] eval: " + script);
        scripts.add(script);
        return 1;
    }

    /** Called from native code with what SdkHelper.n received. */
    static void onResult(String action, String result) {
        System.out.println("[engine] n(" + action + ", " + result + ")");
        results.add(new String[] {action, result});
    }
}
