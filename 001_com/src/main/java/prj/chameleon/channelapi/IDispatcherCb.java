/*
 * A single-method callback, so callers may pass an anonymous class or a lambda.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * The result of a channel call: a code (0 for success) and its data, which may be null.
 */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
