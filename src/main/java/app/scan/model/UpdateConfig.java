/*
 * Update descriptor read from JSON (version, file md5, size and download URL), exposed through
 * BaseConfigBean.
 */
package app.scan.model;

import com.google.gson.annotations.SerializedName;
import com.caldador.security.entity.info.BaseConfigBean;

import java.io.Serializable;

public class UpdateConfig implements BaseConfigBean, Serializable {

	@SerializedName("version")
	public Integer version = 0;
	
	@SerializedName("md5")
	public String md5 = "";
	
	@SerializedName("size")
	public Integer size = 0;

	@SerializedName("download_url")
	public String downloadurl = "";


	@Override
	public long getVersion() {
		// Unboxes version to long, so a JSON null here would throw.
		return version;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getUrl() {
		return downloadurl;
	}

	public String getMd5() {
		return md5;
	}

	public Integer getSize() {
		return size;
	}

}
