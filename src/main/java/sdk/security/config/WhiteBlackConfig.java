/*
 * Gson-mapped white, black and pay string lists that WhiteBlackConfigLoader loads from
 * white_black.json. Each list starts empty and version starts at 1; isValid accepts any content
 * and getUrl returns an empty string.
 */
package sdk.security.config;

import com.google.gson.annotations.SerializedName;
import com.caldador.security.entity.info.BaseConfigBean;

import java.util.ArrayList;
import java.util.List;

public class WhiteBlackConfig implements BaseConfigBean{
    @SerializedName("version")
    public long version = 1;

    @SerializedName("white")
    public List<String> mWhiteList = new ArrayList<String>();
    @SerializedName("black")
    public List<String> mBlackList = new ArrayList<String>();
    @SerializedName("pay")
    public List<String> mPayList = new ArrayList<String>();

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
