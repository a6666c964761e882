/*
 * Shared names for result fields such as content, code and msg, plus the integer success and
 * failure codes.
 */
package prj.chameleon.channelapi.util;

public class PostResultParams {
    public static final String CONTENT = "content";
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String RET = "ret";
    public static final String TIME = "time";

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

}
