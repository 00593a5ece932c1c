package com.jaltalor.brainstorm.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class GoogleAdIdUtil {
    /**
     * Fetches an Ad Info.
     * <p/>
     * This method should not be called from the Main Thread.
     *
     * @param context the context to bind to.
     * @return the ad info, or null if Google Play is unavailable or the lookup fails.
     * @throws IllegalStateException if this is called from the Main Thread.
     */
    public static AdInfo fetchAdInfo(Context context) throws PackageManager.NameNotFoundException, IOException {
        // The binder wait below blocks, so the main thread is refused outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            // Throws NameNotFoundException if the store package is missing, which the outer catch
            // turns into a null result.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            AdServiceConnection connection = new AdServiceConnection();
            Intent adIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
            adIntent.setPackage("com.google.android.gms");
            // A failed bind is reported as IOException, which the outer catch also turns into
            // null.
            if (!context.bindService(adIntent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Google Play connection failed");
            }
            try {
                AdvertisingIdInterface binder = new AdvertisingIdInterface(connection.awaitBinder());
                // The connection is unbound on success and on any failure.
                AdInfo info = new AdInfo(binder.fetchAdvertisingId(), binder.fetchLimitAdTracking(true) );
                context.unbindService(connection);
                return info;
            } catch (Exception exception) {
                context.unbindService(connection);
                throw exception;
            } catch (Throwable t) {
                context.unbindService(connection);
                return null;
            }
        } catch (Exception e) {
            // any failure yields no ad info
        }
        return null;
    }

    static final class AdvertisingIdInterface implements IInterface {
        private IBinder binder;

        public AdvertisingIdInterface(IBinder pBinder) {
            binder = pBinder;
        }

        public String fetchAdvertisingId(){
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction 1 on this interface token returns the id string; a RemoteException
                // gives an empty id rather than null.
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            }catch (RemoteException e){
                e.printStackTrace();
                return "";
            }finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * The argument is written into the request; any failure reports tracking as limited, which
         * is the conservative default.
         */
        public boolean fetchLimitAdTracking(boolean limitAdTracking) {
            boolean limitAdTrackingEnabled = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limitAdTracking ? 1 : 0);

                this.binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTrackingEnabled = reply.readInt() != 0;
            } catch (Throwable t) {
                limitAdTrackingEnabled = true;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTrackingEnabled;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }

    static final class AdServiceConnection implements ServiceConnection {
        boolean connectCalled = false;
        /**
         * Capacity 1 holds the single binder handed over from the connection callback to the
         * waiting thread.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        private AdServiceConnection() {
        }

        /**
         * Call this method to wait until the connection is established.
         *
         * @return the binder of the connected service.
         * @throws InterruptedException if the thread is interrupted.
         */
        public IBinder awaitBinder() throws InterruptedException {
            // Only one wait per connection is allowed; a second call throws.
            if (connectCalled) {
                throw new IllegalStateException();
            }

            connectCalled = true;
            // Blocks without a timeout until onServiceConnected supplies the binder.
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt here drops the binder, and the waiter then stays blocked.
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * A model class to keep an advertising id and a flag limit ad tracking.
     */
    public static final class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        /**
         * Returns the advertising id.
         *   A device-specific id that the user can reset.
         * @return an advertising id.
         */
        public String getAdvertisingId() {
            return advertisingId;
        }
    }
}
