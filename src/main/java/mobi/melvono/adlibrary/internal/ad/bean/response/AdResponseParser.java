/*
 * Turns a JSON response string into an AdResponse holding status, message, the total record count
 * and a list of AdItem built from the "ads"."ad" array. Input that StringUtil.isEmpty treats as
 * empty gives null; any other input gives a non-null AdResponse. A JSONException is caught and the
 * response is returned with whatever was filled before the error. getBannerUrl picks each item's
 * banner from its "creatives" object by a fixed size priority.
 */
package mobi.melvono.adlibrary.internal.ad.bean.response;

import java.util.ArrayList;

import mobi.melvono.adlibrary.internal.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser {
	
	/**
	 * Parse JSON String response to object
	 */
	public static AdResponse parseResponse( String response ) {
		
		AdResponse adResponse = null; 
		
		if( StringUtil.isEmpty( response ) ) {
			return adResponse;
		}
		
		// Created before parsing, so malformed JSON still returns an object, with status and
		// message left unset.
		adResponse = new AdResponse();
		
		try {
			
			JSONObject rootObject = new JSONObject( response );
			adResponse.status = rootObject.optString( "status" );
			adResponse.message = rootObject.optString( "message" );
			
			//
			// parse Ads data
			//
			JSONObject adsObject = rootObject.optJSONObject( "ads" );
			if( adsObject != null ) {
				
				// AdsData is an inner class and needs an enclosing instance; a separate throwaway
				// AdResponse supplies it, not adResponse itself.
				adResponse.ads = new AdResponse().new AdsData( );
				adResponse.ads.totalRecords = adsObject.optInt( "total_records" );
				
				//
				// parse single Ad object
				//
				JSONArray adArray = adsObject.optJSONArray( "ad" );
				// When "ad" is missing or empty, ads.ads stays unset rather than becoming an empty
				// list.
				if( adArray != null && adArray.length() > 0 ) {
					
					ArrayList<AdItem> adList = new ArrayList<>(  );
					for( int i = 0 ; i < adArray.length() ; ++i ) {
						
						AdItem adItem = new AdItem( );
						// getJSONObject throws if an element is not an object; control then jumps
						// past the assignment to ads.ads, so no items from this response are kept.
						JSONObject adJsonObject = adArray.getJSONObject( i );
						if( adJsonObject != null ) {
							
							adItem.appCategory = adJsonObject.optString( "appcategory" );
							adItem.appInstalls = adJsonObject.optString( "appinstalls" );
							// optDouble gives 0 when "apprating" is missing or not numeric.
							adItem.appRating = adJsonObject.optDouble( "apprating", 0 );
							adItem.appReviewNum = adJsonObject.optString( "appreviewnum" );
							adItem.appSize = adJsonObject.optString( "appsize" );
							adItem.campaignId = adJsonObject.optString( "campaignid" );
							adItem.clickUrl = adJsonObject.optString( "clkurl" );
							adItem.connectionType = adJsonObject.optString( "connectiontype" );
							adItem.convFlow = adJsonObject.optString( "convflow" );
							adItem.countries = adJsonObject.optString( "countries" );
							adItem.description = adJsonObject.optString( "description" );
							adItem.deviceType = adJsonObject.optString( "devicetype" );
							adItem.iconUrl = adJsonObject.optString( "icon" );
							adItem.incent = adJsonObject.optString( "incent" );
							adItem.market = adJsonObject.optString( "market" );
							adItem.minOsVersion = adJsonObject.optString( "minosv" );
							adItem.os = adJsonObject.optString( "os" );
							adItem.payout = adJsonObject.optString( "payout" );
							adItem.pkgName = adJsonObject.optString( "pkgname" );
							adItem.appSize = adJsonObject.optString( "appsize" );
							adItem.title = adJsonObject.optString( "title" );
							
							//
							// impression urls
							//
							ArrayList<String> impressionUrls = new ArrayList<>(  );
							JSONArray impUrlsArray = adJsonObject.optJSONArray( "impurls" );
							// A missing "impurls" gives an empty list, never null, which the size
							// check in activateImpression relies on.
							for( int j = 0 ; impUrlsArray != null && j < impUrlsArray.length() ; ++j ) {
								impressionUrls.add( impUrlsArray.getString( j ) );
							}
							adItem.impressionUrls = impressionUrls;
							
							//
							// creatives data
							//
							adItem.bannerUrl = getBannerUrl( adJsonObject.optJSONObject( "creatives" ) );
							
							adList.add( adItem );
						}
					}
					
					adResponse.ads.ads = adList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return adResponse;
	}

	/**
	 * Returns the first URL of the first size key, in the order below, that holds a non-empty
	 * array. Returns "" when none does, or when creatives is null.
	 */
	public static String getBannerUrl( JSONObject creatives ) {
		
		// Sizes in priority order. For {"320x50": [], "300x250": ["u1"]} the empty 320x50 array is
		// skipped and "u1" is returned.
		String keys[] = { "320x50","300x250","320x480","480x320","1024x768","768x1024","728x90","1200x627" };
		try {
			for( int i = 0; i < keys.length ; ++i ) {
				
				if( creatives != null && creatives.has( keys[ i ] ) ) {
					
					// A key holding something other than an array gives null here and is skipped.
					JSONArray bannerUrlsArray = creatives.optJSONArray( keys[ i ] );
					if( bannerUrlsArray != null && bannerUrlsArray.length() > 0 ) {
						return bannerUrlsArray.getString( 0 );
					}
				}
			}
		} catch( JSONException e) {
			// A failure reading the first entry ends the search, and the method falls through to
			// "".
			e.printStackTrace();
		}
		
		return "";
	}
	
}
