/*
 * Tests the IHdmiRemoteService binder interface. A client from Stub.asInterface reaches
 * HdmiServiceStandIn, whose null local interface forces calls through the Proxy and Parcels, while
 * a stub that keeps its local interface is handed back as is. Further tests cover the proxy
 * caching the version answer, the raw transaction codes a stub answers, and the proxy falling back
 * to a static default implementation when the remote binder does not handle a call.
 */
package com.nornelor.hdmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import device.HdmiServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IHdmiRemoteServiceTest {

    /**
     * Builds an HdmiEdidInfo by setting its fields directly; HdmiEdidInfoTest uses it too.
     */
    static HdmiEdidInfo info(String manufacturerName, String productName, int portNumber) {
        HdmiEdidInfo info = new HdmiEdidInfo();
        info.manufacturerName = manufacturerName;
        info.productName = productName;
        info.portNumber = portNumber;
        return info;
    }

    @Test
    public void clientReadsEdidInfoThroughProxy() throws Exception {
        IHdmiRemoteService service = new HdmiServiceStandIn(info("Maker", "Panel 55", 2));
        IHdmiRemoteService client = IHdmiRemoteService.Stub.asInterface(service.asBinder());

        assertNotSame(service, client);
        HdmiEdidInfo read = client.getHdmiEdidInfo();
        assertEquals("Maker", read.manufacturerName);
        assertEquals("Panel 55", read.productName);
        assertEquals(2, read.portNumber);
    }

    @Test
    public void edidInfoNoneOrWithNullField() throws Exception {
        // A null answer must come back as null, not as an empty record.
        assertNull(IHdmiRemoteService.Stub.asInterface(new HdmiServiceStandIn(null)).getHdmiEdidInfo());

        HdmiEdidInfo read = IHdmiRemoteService.Stub.asInterface(
                new HdmiServiceStandIn(info(null, "Panel", 1))).getHdmiEdidInfo();
        assertNull(read.manufacturerName);
        assertEquals("Panel", read.productName);
        assertEquals(1, read.portNumber);
    }

    @Test
    public void clientReadsInterfaceVersion() throws Exception {
        IHdmiRemoteService client = IHdmiRemoteService.Stub.asInterface(new HdmiServiceStandIn(null));
        assertEquals(IHdmiRemoteService.VERSION, client.getInterfaceVersion());
    }

    @Test
    public void versionIsFetchedOnceUnlessRemoteAnswersMinusOne() throws Exception {
        int[] answer = {3};
        int[] calls = {0};
        IBinder service = new HdmiServiceStandIn(null) {
            @Override
            public int getInterfaceVersion() {
                // Counts how many times a proxy call actually reached the service.
                calls[0]++;
                return answer[0];
            }
        };

        IHdmiRemoteService client = IHdmiRemoteService.Stub.asInterface(service);
        assertEquals(3, client.getInterfaceVersion());
        answer[0] = 4;
        // The proxy keeps its first answer, 3, so the new answer 4 is never fetched and the
        // counter stays at 1.
        assertEquals(3, client.getInterfaceVersion());
        assertEquals(1, calls[0]);

        answer[0] = -1;
        // A fresh proxy, since the first one has cached 3; an answer of -1 is not kept, so the
        // next call fetches again and sees 5.
        IHdmiRemoteService unversioned = IHdmiRemoteService.Stub.asInterface(service);
        assertEquals(-1, unversioned.getInterfaceVersion());
        answer[0] = 5;
        assertEquals(5, unversioned.getInterfaceVersion());
    }

    @Test
    public void localStubServesTheInterface() throws Exception {
        IHdmiRemoteService.Stub stub = new IHdmiRemoteService.Stub() {
            @Override
            public HdmiEdidInfo getHdmiEdidInfo() {
                return null;
            }

            @Override
            public int getInterfaceVersion() {
                return VERSION;
            }
        };
        // The stub's own local interface is expected back unchanged, and a null binder gives a
        // null client.
        assertSame(stub, IHdmiRemoteService.Stub.asInterface(stub));
        assertNull(IHdmiRemoteService.Stub.asInterface(null));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals("com.nornelor.hdmi.IHdmiRemoteService", reply.readString());
        // Code 2 is expected to go unanswered, so transact returns false.
        assertFalse(stub.transact(2, data, reply, 0));
    }

    @Test
    public void proxyFallsBackToFirstDefaultImplWhenRemoteDoesNotHandleTheCall() throws Exception {
        IHdmiRemoteService.Default plain = new IHdmiRemoteService.Default();
        assertNull(plain.getHdmiEdidInfo());
        assertEquals(-1, plain.getInterfaceVersion());

        // A bare Binder handles no transaction, so with no default implementation set the proxy
        // answers null.
        IHdmiRemoteService client = IHdmiRemoteService.Stub.asInterface(new Binder());
        assertNull(client.getHdmiEdidInfo());

        HdmiEdidInfo fallback = info("Default", "Fallback", 0);
        IHdmiRemoteService first = new IHdmiRemoteService.Default() {
            @Override
            public HdmiEdidInfo getHdmiEdidInfo() {
                return fallback;
            }
        };
        // Only the first non-null implementation is accepted; null and any later one are refused,
        // and client, made before, now uses first.
        assertFalse(IHdmiRemoteService.Stub.setDefaultImpl(null));
        assertTrue(IHdmiRemoteService.Stub.setDefaultImpl(first));
        assertFalse(IHdmiRemoteService.Stub.setDefaultImpl(plain));
        assertSame(first, IHdmiRemoteService.Stub.getDefaultImpl());
        assertSame(fallback, client.getHdmiEdidInfo());
    }
}
