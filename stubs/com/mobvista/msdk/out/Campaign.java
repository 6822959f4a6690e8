// Stand-in for the Mobvista native ad SDK's com.mobvista.msdk.out.Campaign (one ad), which is not served here.
package com.mobvista.msdk.out;

public class Campaign {
    private String iconUrl;
    private String imageUrl;
    private String adCall;
    private String appName;
    private String appDesc;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }
}
