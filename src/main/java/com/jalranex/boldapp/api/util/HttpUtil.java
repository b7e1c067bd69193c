/*
 * Sends requests through OkHttp clients from HttpClientManager as form posts, JSON posts or
 * credentialed GETs, and returns reply bodies as text. Every IOException becomes
 * NoInternetException. isErrorMessage decides whether a reply is an error. parseError and
 * parseErrorNoExpire turn error text into checked exceptions in a fixed order.
 * getJsonWithReconnect ties these together: when a JSON post comes back with a session-expired
 * text, it logs in again through APIClient, rewrites sessionInfo with JsonBodyManager and resends
 * once.
 */
package com.jalranex.boldapp.api.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.APIResult;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.SessionExpiredException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;
import com.jalranex.boldapp.api.exception.WrongIdentifierException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil
{
	/**
	 * This is the media type for every JSON post built here; the body is encoded as UTF-8.
	 */
	public static final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");


	/**
	 * The status code is not inspected, so a server error page comes back as ordinary text. Only
	 * transport failures raise NoInternetException.
	 */
	public static String getJsonFromServer(String url, HashMap<String, String> params) throws NoInternetException
	{
		OkHttpClient client = HttpClientManager.getUnsafeOkHttpClient();
		Request request = buildPostRequest(url, params);
		try
		{
			Response response = client.newCall(request).execute();
			return response.body().string();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new NoInternetException(e.getMessage());
		}
	}

	/**
	 * Same as the form variant but with a JSON body. Callers classify the returned text with
	 * isErrorMessage and parseError.
	 */
	public static String getJsonFromServer(String url, String data) throws NoInternetException
	{
		OkHttpClient client = HttpClientManager.getUnsafeOkHttpClient();
		RequestBody body = RequestBody.create(MEDIATYPE_JSON, data);
		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		try
		{
			Response response = client.newCall(request).execute();
			return response.body().string();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new NoInternetException(e.getMessage());
		}
	}


	/**
	 * Returns true for any text Jackson can read as a JSON tree, whether object, array or scalar.
	 * A new ObjectMapper is built on every call.
	 */
	public static boolean isJSONValid(String jsonInString)
	{
		try
		{
			final ObjectMapper mapper = new ObjectMapper();
			mapper.readTree(jsonInString);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static String getJsonWithCredentials(String url, String user, String password)
			throws NoInternetException, WrongIdentifierException, ServerDownException
	{
		OkHttpClient client = HttpClientManager.getUnsafeOkHttpClientWithCredentials(user, password);
		Request request = new Request.Builder()
				.url(url)
				.build();
		try
		{


			Response response = client.newCall(request).execute();
			if (response.code() == ServerConstants.ERROR_CODE_401)
				throw new ServerDownException(response.message());

			// A 404 is mapped to WrongIdentifierException before the body is read.
			if (response.code() == ServerConstants.ERROR_CODE_PAGE_NOT_FOUND_404)
				throw new WrongIdentifierException(response.message());

			String responseStr = response.body().string();
			// A reply that is not JSON, such as an HTML page, is also treated as a wrong
			// identifier. Otherwise the raw text is returned.
			if (!isJSONValid(responseStr))
				throw new WrongIdentifierException(response.message());
			else
				return responseStr;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new NoInternetException(e.getMessage());
		}
	}

	/**
	 * Posts data to url + api and wraps the reply in an APIResult for currentUser. If the reply is
	 * an error containing a session-expired text, it logs in with the stored user and password and
	 * marks the new User. It then puts that user in the result and resends once with the refreshed
	 * sessionInfo. The result holds the retry's reply, which is not checked again.
	 */
	public static APIResult getJsonWithReconnect(User currentUser, String data, String url, String api, String caseType, String caseClient, String versionName, String currentToken)
			throws WrongCredentialsException, NoInternetException
	{
		String response;
		APIResult apiResult = new APIResult(currentUser);
		String urlServer = url + api;
		OkHttpClient client = HttpClientManager.getUnsafeOkHttpClient();

		RequestBody body = RequestBody.create(MEDIATYPE_JSON, data);
		Request request = new Request.Builder()
				.url(urlServer)
				.post(body)
				.build();
		try
		{
			// Status and body are read in one chain, so only the body text is kept for
			// classification.
			response = client.newCall(request).execute().body().string();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new NoInternetException(e.getMessage());
		}

		// Only replies that isErrorMessage flags reach the expiry check. An error without an
		// expiry text falls through and is returned as the result string unchanged.
		if (isErrorMessage(response))
		{
			try
			{
				parseErrorExpiredSession(response);
			}
			catch (SessionExpiredException e)
			{
				// Session expired: log in again and repeat the request with the new session info
				APIClient apiClient = new APIClient(url, caseType, caseClient, versionName, currentToken);
				// With no current user there is nothing to log in with, so the expired reply is
				// returned as is.
				if(currentUser!=null)
				{
					try
					{
						// The password is copied onto the new User because this method reads the
						// password from the User it is given whenever it must log in.
						String password_ = currentUser.getPassword();
						User newUser = apiClient.login(currentUser.getUser(),currentUser.getPassword());
						newUser.setPassword(password_);
						// The flag, together with apiResult.setUser, lets the caller see that the
						// result now carries a replacement session.
						newUser.setHasChangedSession(true);
						apiResult.setUser(newUser);

						try
						{
							// The original body keeps all its fields; only sessionInfo is swapped
							// for the new user's serialization before the single retry.
							data = JsonBodyManager.replaceSessionInfoFromJSON(data, newUser);
							RequestBody body_ = RequestBody.create(MEDIATYPE_JSON, data);
							Request request_ = new Request.Builder().url(urlServer).post(body_).build();
							response = client.newCall(request_).execute().body().string();
						}
						catch (IOException ioe)
						{
							ioe.printStackTrace();
							throw new NoInternetException(ioe.getMessage());
						}


					}catch (WrongCredentialsException wce){
						// A credentials failure from login passes through unchanged. Every other
						// failure, including the NoInternetException thrown just above, is caught
						// below and rewrapped as a new NoInternetException.
						throw wce;
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
						throw new NoInternetException("" + e2.getMessage());
					}

				}
			}
		}

		apiResult.setStringResult(response);
		return apiResult;
	}


	/**
	 * Each map entry becomes one form field, and HashMap keys are unique, so no field repeats. The
	 * field order follows the map's iteration order.
	 */
	private static Request buildPostRequest(String url, HashMap<String, String> params)
	{
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			builder.add(entry.getKey(), entry.getValue());
		}
		FormBody formBody = builder.build();
		// FORCE_NETWORK makes OkHttp skip any cached response for this post.
		return new Request.Builder()
				.url(url)
				.post(formBody)
				.cacheControl(CacheControl.FORCE_NETWORK)
				.build();
	}

	/**
	 * The reply is an error when it cannot be parsed as a JSON object, when it has a "msg" key, or
	 * when its "ok" value is false. Otherwise it is not. For example, {"ok":true} gives false,
	 * {"ok":false} gives true, {} gives false, and an array gives true.
	 */
	public static boolean isErrorMessage(String response)
	{
		boolean isError = true;
		try
		{
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(response).getAsJsonObject();

			// "msg" is checked before "ok", so {"msg":"x","ok":true} still counts as an error.
			if(obj.has(ServerConstants.JSON_KEY_MSG))
			{
				isError = true;
			}
			else if(obj.has(ServerConstants.JSON_KEY_OK))
			{
				if(obj.get(ServerConstants.JSON_KEY_OK).getAsBoolean())
					isError = false;
				else
					isError = true;
			}
			else
				isError = false;
		}
		catch (Exception e)
		{
			// A non-boolean "ok" value throws inside getAsBoolean and also lands here as an error.
			return true;
		}

		return isError;
	}

	/**
	 * The result depends only on the presence of the "ok" key, not its value, so {"ok":false} also
	 * gives true. Unparsable text gives false.
	 */
	public static boolean isOkMessage(String response)
	{
		boolean isOKMessage = false;
		try
		{
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(response).getAsJsonObject();
			if (obj.has(ServerConstants.JSON_KEY_OK))
				isOKMessage = true;
		}
		catch (Exception e)
		{
			return false;
		}

		return isOKMessage;
	}

	/**
	 * The check is case-insensitive because both sides are upper-cased. Any of the three expiry
	 * texts appearing anywhere in the raw reply triggers it.
	 */
	private static void parseErrorExpiredSession(String response) throws SessionExpiredException
	{
		if (response.toUpperCase().contains(ServerConstants.ERROR_MESSAGE_SESSION_EXPIRED.toUpperCase()) || response.toUpperCase()
				.contains(ServerConstants.ERROR_MESSAGE_SESSION_EXPIRED2.toUpperCase()) || response.toUpperCase()
				.contains(ServerConstants.ERROR_MESSAGE_SESSION_EXPIRED3.toUpperCase()))
		{
			throw new SessionExpiredException(response);
		}
	}

	/**
	 * The method upper-cases its input itself, so callers may pass text in any case.
	 */
	private static void parseWrongCredentials(String response) throws WrongCredentialsException
	{
		response = response.toUpperCase();

		boolean isWrongCredentials = response.contains(ServerConstants.ERROR_MESSAGE_WRONG_CREDENTIALS.toUpperCase()) ||
				response.contains(ServerConstants.ERROR_MESSAGE_WRONG_CREDENTIALS2.toUpperCase()) || response
				.contains(ServerConstants.ERROR_MESSAGE_WRONG_CREDENTIALS3.toUpperCase());

		if (isWrongCredentials)
			throw new WrongCredentialsException(ServerConstants.ERROR_MESSAGE_WRONG_CREDENTIALS);
	}

	/**
	 * Only the constant is upper-cased here, so the caller must pass an already upper-cased reply,
	 * as parseError does.
	 */
	private static void parseDisabledUser(String response) throws DisabledUserException
	{
		if (response.contains(ServerConstants.ERROR_MESSAGE_DISABLED_CREDENTIALS.toUpperCase()))
			throw new DisabledUserException(ServerConstants.ERROR_MESSAGE_WRONG_CREDENTIALS);
	}

	/**
	 * This method never returns normally. If parsing fails, or "ok" is false with an "error"
	 * value, it throws UnknownErrorException. Otherwise it reads "msg" and throws
	 * ServerDownException or UnknownErrorException.
	 */
	private static void parseServerError(String response) throws ServerDownException, UnknownErrorException
	{
		JsonObject main;
		try
		{
			main = new JsonParser().parse(response).getAsJsonObject();
		}
		catch (Exception e)
		{
			throw new UnknownErrorException(e.getMessage());
		}

		if(main.has(ServerConstants.JSON_KEY_OK) && !main.get(ServerConstants.JSON_KEY_OK).getAsBoolean())
		{
			String err = main.get(ServerConstants.JSON_KEY_ERROR).getAsString();
			throw new UnknownErrorException(err);
		}

		String msg = main.get(ServerConstants.JSON_KEY_MSG).getAsString();
		// This match is case-sensitive, unlike the other checks in this class.
		if (msg.contains(ServerConstants.ERROR_MESSAGE_SERVER_DOWN))
			throw new ServerDownException(msg);
		else
			throw new UnknownErrorException(msg);
	}

	/**
	 * The checks run in a fixed order: wrong credentials, disabled user, expired session, then the
	 * server error. The first match wins. Because the last step always throws, a call always ends
	 * in an exception, so use it only after isErrorMessage returned true.
	 */
	public static void parseError(String response)
			throws WrongCredentialsException, ServerDownException, UnknownErrorException, SessionExpiredException,
			DisabledUserException
	{
		String upperResponse = response.toUpperCase();

		parseWrongCredentials(upperResponse);
		parseDisabledUser(upperResponse);
		parseErrorExpiredSession(upperResponse);
		parseServerError(response);
	}

	/**
	 * This variant skips the disabled-user and expiry checks. Those replies therefore surface as
	 * ServerDownException or UnknownErrorException.
	 */
	public static void parseErrorNoExpire(String response) throws WrongCredentialsException, ServerDownException, UnknownErrorException
	{
		parseWrongCredentials(response.toUpperCase());
		parseServerError(response);
	}

}
