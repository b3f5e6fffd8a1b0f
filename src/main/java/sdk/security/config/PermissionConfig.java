/*
 * Gson-mapped holder whose risk JSON array fills mRiskPermisions, which starts as an empty list.
 */
package sdk.security.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.CloudScanModels;

public class PermissionConfig {
    @SerializedName("risk")
    public List<CloudScanModels.PermissionItem> mRiskPermisions = new ArrayList<>();
}
