/*
 * Builds the JSON request bodies for each server call by string concatenation. Each body embeds
 * the Jackson serialization of the User as "sessionInfo" and adds that call's fields. Only
 * free-text fields pass through escape, while ids, numbers and dates go in verbatim, so they must
 * hold no quotes. replaceSessionInfoFromJSON re-parses a finished body and swaps sessionInfo,
 * which lets HttpUtil resend a request after logging in again.
 */
package com.jalranex.boldapp.api.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalranex.boldapp.api.bean.User;

public class JsonBodyManager

{
	/**
	 * All builders reuse this single mapper, and it is never reconfigured after creation.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	// Escapes free text so it can be placed inside a JSON string literal
	private static String escape(String text)
	{
		// The result has the special characters escaped but no surrounding quotes; callers add
		// those. A null input comes back as null.
		if (text == null)
			return null;
		return new String(JsonStringEncoder.getInstance().quoteAsString(text));
	}

	public static String getJsonBodyForSendNewClocking(User user, String idTerm, double latitude, double longitude,
	                                                   float accuracy, String notes,
	                                                   int clockingType) throws JsonProcessingException
	{
		// Longitude goes to geoloc_x and latitude to geoloc_y, and geoloc_Z is always 0. Only
		// notes is escaped; idTerm is inserted raw inside quotes.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"idTerm\":\"" + idTerm + "\"," + "\"geoloc_x\":" + longitude + ",\"geoloc_y\":" + latitude +
				",\"geoloc_Z\":" + 0 + ",\"geoloc_ACC\":" + accuracy + ",\"notes\":\"" + escape(notes) + "\",\"idType\":" + clockingType + "}";
	}

	public static String getJSONBodyForDates(User user, String iniDate, String endDate) throws JsonProcessingException
	{
		// Both dates go in unchanged, so their format is whatever the caller supplies.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"dtFrom\":\"" + iniDate + "\",\"dtTo\":\"" + endDate + "\"}";
	}

	public static String getJSONBody(User user) throws JsonProcessingException
	{
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + "}";
	}

	public static String getJSONBodyForPermissionsList(User user, int pageIni, int pageEnd) throws JsonProcessingException
	{
		// The report name is fixed in this builder. Page bounds are sent as bare JSON numbers.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) +",\"sReportName\":\"" + "AppFormPermissionListPending" + "\",\"pPageIni\":" + pageIni + ",\"pPageEnd\":" + pageEnd + "}";
	}

	public static String getJSONBodyForAvailablePermissions(User user) throws JsonProcessingException
	{
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"sReportName\":\"" + "AppPublicPermissionList" + "\"}";
	}

	public static String getJSONBodyForRequestPermission(User user, int idIncidence, String iniDate, String endDate, String comments) throws JsonProcessingException
	{
		// idIncidence is a bare number, the two dates are raw strings, and only comments is
		// escaped.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"idIncidence\":" + idIncidence + ",\"iniDatestr\":\""
				+ iniDate + "\",\"endDatestr\":\"" + endDate + "\",\"employeeComments\":\"" + escape(comments) + "\"}";
	}

	public static String getJSONBodyForPersonalCounters(User user, int year) throws JsonProcessingException
	{
		// The year is wrapped in quotes, so it is sent as a JSON string rather than a number.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"iYear\":\"" + year + "\"}";
	}

	public static String getJSONBodyForCandidatesList(User user, String filter, String date) throws JsonProcessingException
	{
		// filter is escaped because it is free text; date is inserted as given.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"filter\":\"" + escape(filter) + "\",\"date\":\"" + date + "\"}";
	}

	public static String getJSONBodyForExchangesList(User user, int pageIni, int pageEnd) throws JsonProcessingException
	{
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) +",\"sReportName\":\"" + "AppFormInterchangeListPending" + "\",\"pPageIni\":" + pageIni + ",\"pPageEnd\":" + pageEnd + "}";
	}

	public static String getJSONBodyForValidateAndRejectExchange(User user, int idForm) throws JsonProcessingException
	{
		// idForm is sent as a quoted string, and "observaciones" is always an empty string.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"idForm\":\"" + idForm + "\",\"observaciones\":\"" + "" + "\"}";
	}

	public static String getJSONBodyForNewExchangeRequest(User user, int idUserExchange, int typeExchange,
	                                                      String iniDateDirect, String endDateDirect,
	                                                      String iniDateInverse, String endDateInverse,
	                                                      String note) throws JsonProcessingException
	{
		// typeExchange is sent under "interchangeWithReturn" and the other user's id under
		// "idSecondEmployee". The four dates go in raw, and only note is escaped.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"idSecondEmployee\":" + idUserExchange
				+ ",\"interchangeWithReturn\":" + typeExchange + ",\"iniDirect\":\"" + iniDateDirect
				+ "\",\"endDirect\":\"" + endDateDirect + "\",\"iniInvers\":\"" + iniDateInverse + "\",\"endInvers\":\""
				+ endDateInverse + "\",\"observaciones\":\"" + escape(note) + "\"}";
	}

	public static String getJsonBodyForClockings(User user, String day) throws JsonProcessingException
	{
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"dtDay\":\"" + day + "\"}";
	}

	public static String getJsonBodyForAvailablesClockOptions(User user, String dateTime) throws JsonProcessingException
	{
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"dtDateTime\":\"" + dateTime + "\"}";
	}

	public static String getJSONBodyToCancelForm(User user, int idForm) throws JsonProcessingException
	{
		// idForm is quoted here too, matching the validate and reject body.
		return "{\"sessionInfo\":" + mapper.writeValueAsString(user) + ",\"idForm\":\"" + idForm + "\"}";
	}

	//Auxiliar method to update the sessionInfo
	public static String replaceSessionInfoFromJSON(String JSONRequest, User currentUser) throws JsonProcessingException
	{
		// Gson throws if JSONRequest is not a JSON object. Inside getJsonWithReconnect, that
		// failure is rewrapped as NoInternetException.
		JsonObject request = new JsonParser().parse(JSONRequest).getAsJsonObject();
		String sessionInfoStr = mapper.writeValueAsString(currentUser);
		// The User goes through Jackson and then back into a Gson tree, so the new sessionInfo is
		// nested as an object, not as an escaped string.
		JsonObject sessionInfoJSON = new JsonParser().parse(sessionInfoStr).getAsJsonObject();
		// A body without sessionInfo is returned re-serialized but otherwise unchanged, so no
		// session is added to it.
		if(request.has("sessionInfo"))
		{
			request.remove("sessionInfo");
			request.add("sessionInfo", sessionInfoJSON);
		}

		return request.toString();
	}
}
