package prj.chameleon.entry;

import android.os.Bundle;
import android.util.Log;

import prj.chameleon.channelapi.ChannelAPI;
import prj.chameleon.channelapi.Constants;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.solnevio.SolnevioChannelAPI;

class Instantializer {

    /**sdk 配置*/
    public static class ChannelAPIImp extends SingleSDKChannelAPI.SingleSDKInstantializer<SolnevioChannelAPI> {
        public ChannelAPIImp(final SolnevioChannelAPI imp) {
            super(imp);
        }

        @Override
        protected Bundle getConfigBundle() {
            Log.d(Constants.TAG, "solnevio getConfigBundle");
            // A fresh Bundle is built on each call, so edits to one returned bundle never reach
            // the next.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("landscape", true);   // true 横屏  false 竖屏

            //Setting your appId
            bundle.putString("appId", "10000");
            //Setting your appKey
            bundle.putString("appKey", "YOUR_APP_KEY");

            return bundle;
        }


        @Override
        public String getChannelName() {
            return "3";
        }
    }

    /**初始化*/
    public static ChannelAPI instantialize() {
        Log.d(Constants.TAG, "solnevio instantialize");
        // Every call creates a new wrapper around a fresh SolnevioChannelAPI; no instance is cached
        // here.
        return new ChannelAPIImp(new SolnevioChannelAPI());
    }

}
