// Stand-in for the device's HDMI service, which is not part of this project: it serves the
// HdmiEdidInfo that its caller gives it, as a binder of another process would.
package device;

import android.os.IInterface;

import com.nornelor.hdmi.HdmiEdidInfo;
import com.nornelor.hdmi.IHdmiRemoteService;

public class HdmiServiceStandIn extends IHdmiRemoteService.Stub {
    private final HdmiEdidInfo edidInfo;

    /** edidInfo: what getHdmiEdidInfo answers; null when the service has none. */
    public HdmiServiceStandIn(HdmiEdidInfo edidInfo) {
        this.edidInfo = edidInfo;
    }

    @Override
    public HdmiEdidInfo getHdmiEdidInfo() {
        return edidInfo;
    }

    @Override
    public int getInterfaceVersion() {
        return VERSION;
    }

    /** No local interface, so that Stub.asInterface hands a client the Proxy and calls cross Parcels. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }
}
