/*
 * An Error subclass holding its own message string, returned by getErrMsg.
 */
package prj.chameleon.channelapi;

public class ChameleonError extends Error {
    private String mErrMsg;

    public ChameleonError(String errMsg) {
        mErrMsg = errMsg;
    }

    public String getErrMsg() {
        return mErrMsg;
    }
}
