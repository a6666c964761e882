package prj.chameleon.channelapi.util;

public class PostUtil {
    public static void post(String req_url, String postString) {

    }
}
