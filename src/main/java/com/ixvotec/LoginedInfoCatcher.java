/*
 * A process-wide singleton through which other components register providers for the logged-in
 * platform type and for QQ and Wechat login info, so callers can query them without depending on
 * those components. Each getter delegates to its provider and falls back to -1 or null when none
 * is set. Each setter replaces the earlier provider, and passing null removes it.
 */
package com.ixvotec;

import java.util.HashMap;

public class LoginedInfoCatcher {
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;

    public static LoginedInfoCatcher sInstance;

    /**
     * Double-checked lazy creation, so only the first caller on an empty field takes the class
     * lock.
     */
    public static LoginedInfoCatcher getInstance(){
        if (sInstance == null){
            synchronized (LoginedInfoCatcher.class){
                if (sInstance == null){
                    sInstance = new LoginedInfoCatcher();
                }
            }
        }
        return sInstance;
    }

    private LoginedInfoCatcher() {
    }

    private ILoginedPlatformTypeProvider platformTypeProvider;

    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider platformTypeProvider){
        this.platformTypeProvider = platformTypeProvider;
    }

    /**
     * -1 means no provider is registered; any other value comes unchanged from the provider.
     */
    public int getLoginedPlatformType(){
        if (platformTypeProvider == null){
            return -1;
        }

        return platformTypeProvider.getPlatformType();
    }

    public interface ILoginedPlatformTypeProvider{
        public int getPlatformType();
    }

    private IQQLoginedInfoProvider qqInfoProvider ;

    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider qqInfoProvider){
        this.qqInfoProvider = qqInfoProvider;
    }

    /**
     * Null means no QQ provider is registered, which a caller must tell apart from an empty map
     * returned by the provider.
     */
    public HashMap<String,String> getQQLoginedInfo(){
        if (qqInfoProvider == null){
            return null;
        }
        return qqInfoProvider.getQQLoginedInfo();
    }

    public interface IQQLoginedInfoProvider{
        public HashMap<String,String> getQQLoginedInfo();
    }

    private IWechatLoginedInfoProvider wechatInfoProvider;

    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider wechatInfoProvider){
        this.wechatInfoProvider = wechatInfoProvider;
    }

    /**
     * Null means no Wechat provider is registered; otherwise it returns the provider's map as
     * given.
     */
    public HashMap<String,String> getWechatLoginedInfo(){
        if (wechatInfoProvider == null){
            return null;
        }
        return wechatInfoProvider.getWechatLoginedInfo();
    }

    public interface IWechatLoginedInfoProvider{
        public HashMap<String,String> getWechatLoginedInfo();
    }
}
