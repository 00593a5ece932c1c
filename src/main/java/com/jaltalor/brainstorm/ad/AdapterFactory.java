/*
 * Returns a shared mediation adapter for a platform name. It knows "facebook" and "unity", and for
 * any other name it logs and returns null.
 */
package com.jaltalor.brainstorm.ad;

public class AdapterFactory {

    private static class SingleInstanceHolder {
        private static AdapterFactory INSTANCE = new AdapterFactory();
    }

    public static AdapterFactory instance(){
        return SingleInstanceHolder.INSTANCE;
    }

    private FacebookAdapter mFacebookAdapter;
    private UnityAdapter mUnityAdapter;

    private AdapterFactory(){}


    /**
     * Each adapter is created on its first request, and that same instance is returned on every
     * later request for the platform.
     */
    public MediationAdapter createAdapter(String platform){
        if(platform.equals("facebook")){
            if(mFacebookAdapter == null){
                mFacebookAdapter = new FacebookAdapter();
            }
            return mFacebookAdapter;
        }else if(platform.equals("unity")){
            if(mUnityAdapter == null){
                mUnityAdapter = new UnityAdapter();
            }
            return mUnityAdapter;
        }
        AdLog.e("unknown platform:"+platform);
        return null;
    }
}
