/*
 * Runs without the entry module on the classpath, so the first channel call must fail with a
 * ChameleonError whose message names both the missing class and ClassNotFoundException.
 */
package prj.chameleon.channelapi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ChannelInterfaceTest {

    @Test
    public void withoutTheEntryModuleTheCallFailsWithTheReason() {
        try {
            // Any forwarding method would do; onLoginRsp needs no activity.
            ChannelInterface.onLoginRsp("{\"code\":0}");
            fail("no channel can be made without prj.chameleon.entry.Instantializer");
        } catch (ChameleonError e) {
            assertTrue(e.getErrMsg(), e.getErrMsg().contains("prj.chameleon.entry.Instantializer"));
            assertTrue(e.getErrMsg(), e.getErrMsg().contains("ClassNotFoundException"));
        }
    }
}
