/*
 * Reads eight positional arguments from ActionScript and starts an SDK purchase on the context's
 * activity. The SDK result is only logged, so ActionScript gets no status event for a payment.
 */
package com.privevia.fun;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class PriveViaPay implements FREFunction {
    private String TAG = "PriveViaPay";
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this._context = context;
        try {
            Log.d(TAG, "PriveViaPay args length: " + args.length);

            // Argument order is price, order id, role id, role name, server id, shop id, shop
            // name, extra info. Role, server and shop ids arrive as ints and are sent as decimal
            // strings, so 1001 becomes "1001".
            int price = args[0].getAsInt();
            String orderId = args[1].getAsString();
            String roleId = String.valueOf(args[2].getAsInt());
            String roleName = args[3].getAsString();
            String serverId = String.valueOf(args[4].getAsInt());
            String shopId = String.valueOf(args[5].getAsInt());
            String shopName = args[6].getAsString();
            // The item description reuses the shop name, and the item count is fixed at 1.
            String shopDesc = shopName;
            int shopCount = 1;

            String extraInfo = args[7].getAsString();

            ChannelInterface.buy(_context.getActivity(), orderId, roleId, roleName, serverId, shopName,
                    shopId, shopDesc, shopCount, price, extraInfo, new IDispatcherCb() {
                        @Override
                        public void onFinished(int i, JSONObject jsonObject) {
                            Log.d(TAG, "PriveViaPay return Code: " + i + " Object: " + jsonObject);
                        }
                    });
        } catch (Exception e) {
            // With fewer than eight arguments or a wrong type, the read throws before buy is
            // called; the error is only logged and call still returns null.
            Log.e(TAG, ">> PriveViaPay Error: " + e.getMessage());
            e.printStackTrace();
        }

        Log.d(TAG, ">> PriveViaPay over");

        return null;
    }

}
