/*
 * A singleton bridge through which shared code reaches callbacks supplied by the game. The game
 * registers an IPublicMethod for order ids, user data and exit handling, and an IListener for YYB
 * info. Exit and expiry listeners are stored in public fields that callers read directly. The
 * string getters return "" when nothing is registered, and the current platform id is held as
 * plain state.
 */
package com.ixvotec;

import android.content.Context;

public class PublicMethodUtil {
    /**
     * Platform ids meant for setCurrentPlatform; the values run from 3 to 22 with none repeated.
     */
    public static final int PLATFORM_MIDAS = 6;
    public static final int PLATFORM_YYB = 7;
    public static final int PLATFORM_TENCENT = 8;
    public static final int PLATFORM_CMBILLING = 9;
    public static final int PLATFORM_UNICOM = 10;
    public static final int PLATFORM_DIAN_XIN = 11;
    public static final int PLATFORM_OPPO = 12;
    public static final int PLATFORM_LENOVO = 13;
    public static final int PLATFORM_UC = 14;
    public static final int PLATFORM_COOLPAD = 15;
    public static final int PLATFORM_JINLI = 16;
    public static final int PLATFORM_MEIZU = 17;
    public static final int PLATFORM_VIVO = 18;
    public static final int PLATFORM_4399 = 19;
    public static final int PLATFORM_ANZHI = 20;
    public static final int PLATFORM_ALIPLAY_MOBILE = 21;
    public static final int PLATFORM_HUAWEI_NEW = 22;


    @Deprecated
    public static final int PLATFORM_HUAWEI = 3;
    public static final int PLATFORM_XIAOMI = 4;
    public static final int PLATFORM_BAIDU = 5;

    /**
     * Defaults to 0, which matches none of the platform constants, until setCurrentPlatform is
     * called.
     */
    public int mCurrentPlatform = 0;

    /**
     * Key string for an order id, exposed for callers to share.
     */
    public static final String ORDER_ID = "order_id";

    private static PublicMethodUtil instance;

    private IListener listener;

    private IPublicMethod publicMethod;

    /**
     * Public and only assigned through the setters, so callers read these fields directly and must
     * check for null.
     */
    public ISWTGameExit mSWTListener;

    public IYDGameExit mYDListener;

    public ITencentExipre mExipreListener;

    private PublicMethodUtil(){
    }

    public static PublicMethodUtil getInst(){
        if(instance == null){
            synchronized (PublicMethodUtil.class){
                if(instance == null){
                    instance = new PublicMethodUtil();
                }
            }
        }
        return instance;
    }


    public void setiPublicMethod(IPublicMethod publicMethod){
        this.publicMethod = publicMethod;
    }

    public IPublicMethod getiPublicMethod(){
        return this.publicMethod;
    }

    public void setListener(IListener listener){
        this.listener = listener;
    }

    public String getYYBInfo(){
        if (listener != null){
            return listener.getYYBInfo();
        }
        return "";
    }

    /**
     * Clears the order by saving an empty string through the provider; without a provider this
     * does nothing.
     */
    public void cleanOrderId(){
        if (publicMethod != null){
            publicMethod.saveOrderId("");
        }
    }

    /**
     * The "" fallback means a caller cannot tell a missing provider from an empty stored order id.
     */
    public String getOrderId(){

        if (publicMethod != null){
            return publicMethod.getOrderId();
        }
        return "";
    }

    public String getUserData(){
        if (publicMethod != null){
            return publicMethod.getUserData();
        }
        return "";
    }

    /**
     * Stores the value as given, without checking it against the platform constants.
     */
    public void setCurrentPlatform(int platform){
        mCurrentPlatform = platform;
    }

    public int getCurrentPlatform(){
        return mCurrentPlatform;
    }

    /**
     * Needs setiPublicMethod to have been called first, since the call goes straight to the
     * provider.
     */
    public void onGameExit() {
        publicMethod.onGameExit();
    }

    public void setSWTExitListener(ISWTGameExit listener){
        mSWTListener = listener;
    }

    public void setYDExitListener(IYDGameExit listener){
        mYDListener = listener;
    }

    public void setTencentExpireListener(ITencentExipre listener){
        mExipreListener = listener;
    }

    /**
     * Implemented by the game; PublicMethodUtil calls only saveOrderId, getOrderId, getUserData
     * and onGameExit itself, and other callers reach the rest through getiPublicMethod.
     */
    public interface IPublicMethod{
        void saveOrderId(String orderId);

        String getOrderId();

        void onGameExit();

        void checkTencentUrlLogin();
        boolean getPicksAdOverClickEnable();
        int getDiamondNum(boolean isGameSave);
        void reportAdClick(int operation, int score, int property, int coin);
        String getUUID();
        boolean isNoWifiState(Context context);
        String getChannelId();

        String getUserData();

        String getFbId();

        void checkDiffAccount();

        //4399
        void sendOrderInfo4399(String out_trade_no, String extra_data, int money_need_fee);
        void setPriceCallback(String uuid);
        void payfail4399(int money_need_fee);

    }

    public interface IListener{
        String getYYBInfo();

    }

    public interface ISWTGameExit {
        void onSWTExit();
    }

    public interface IYDGameExit {
        void onYDExit();
    }

    public interface ITencentExipre {
        void onTencentExipre();
    }
}
