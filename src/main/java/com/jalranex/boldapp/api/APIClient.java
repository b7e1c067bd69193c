package com.jalranex.boldapp.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalranex.boldapp.api.bean.APIResult;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarAPIResponse;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.bean.calendar.CalendarEventList;
import com.jalranex.boldapp.api.bean.clockings.ClockTime;
import com.jalranex.boldapp.api.bean.clockings.ClockTimeAPIResponse;
import com.jalranex.boldapp.api.bean.clockings.ClockingAPIResponse;
import com.jalranex.boldapp.api.bean.clockings.ClockingList;
import com.jalranex.boldapp.api.bean.clockings.ClockingOptionAPIResponse;
import com.jalranex.boldapp.api.bean.clockings.ClockingOptionList;
import com.jalranex.boldapp.api.bean.clockings.Schedule;
import com.jalranex.boldapp.api.bean.clockings.ScheduleAPIResponse;
import com.jalranex.boldapp.api.bean.configuration.Configuration;
import com.jalranex.boldapp.api.bean.exchange.CandidateList;
import com.jalranex.boldapp.api.bean.exchange.CandidateListAPIResponse;
import com.jalranex.boldapp.api.bean.exchange.ExchangeAPIResponse;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfigAPIResponse;
import com.jalranex.boldapp.api.bean.exchange.ExchangeList;
import com.jalranex.boldapp.api.bean.permission.AvailablePermissionAPIResponse;
import com.jalranex.boldapp.api.bean.permission.AvailablePermissionList;
import com.jalranex.boldapp.api.bean.permission.PermissionAPIResponse;
import com.jalranex.boldapp.api.bean.permission.PermissionsList;
import com.jalranex.boldapp.api.bean.permission.PersonalCountersAPIResponse;
import com.jalranex.boldapp.api.bean.permission.PersonalCountersList;
import com.jalranex.boldapp.api.bean.profile.UserProfile;
import com.jalranex.boldapp.api.bean.profile.UserProfileAPIResponse;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.SessionExpiredException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;
import com.jalranex.boldapp.api.exception.WrongIdentifierException;
import com.jalranex.boldapp.api.util.DateUtils;
import com.jalranex.boldapp.api.util.HttpUtil;
import com.jalranex.boldapp.api.util.JsonBodyManager;
import com.jalranex.boldapp.api.util.ServerConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public final class APIClient {

    private String apiUrlBase;
    private static final String JSON_EXTENSION = ".json";
    private ObjectMapper mapper = new ObjectMapper(); //Use the same mapper for all JSon parse
    /**
     * This stays null until a call through getJsonWithReconnect returns. Each such method then
     * overwrites it with the User carried by the APIResult, so it reflects the latest request made
     * on this client. login returns its User without storing it here.
     */
    public User myUser = null;
    private String versionName;
    private String caseType;
    private String caseClient;
    private String currentToken;

    // Claves de la respuesta JSON
    private static final String OK = "ok";
    /**
     * OK and DATA_PARAMETER are read only in isClockingsEnabled, the one method that inspects the
     * response envelope with Gson instead of mapping it with Jackson.
     */
    private static final String DATA_PARAMETER = "data";

    // Constructor de la clase
    public APIClient(String apiUrlBase, String casetype, String caseclient, String versionName, String currentToken) {
        // caseType, caseClient, versionName and currentToken are sent with login and with every
        // endpoint request. Only caseType and caseClient can be replaced later, by the
        // four-argument login.
        this.apiUrlBase = apiUrlBase;
        this.versionName = versionName;
        this.caseType = casetype;
        this.caseClient = caseclient;
        this.currentToken = currentToken;
    }

    // Metodo que devuelve el token actual de la clase
    public String getCurrentToken(){
        // currentToken is assigned only in the constructor. This therefore returns that value,
        // which is the token sent by login and by every getJsonWithReconnect call.
        return currentToken;
    }

    /**
     * Sets the case type and client and then performs the common login.
     *
     * @throws NoInternetException
     * @throws IOException
     */
    public User login(String user, String password, String casetype, String caseclient) throws UnknownErrorException, WrongCredentialsException, NoInternetException, ServerDownException, DisabledUserException, IOException {
        // These replace the constructor values for this login and for every later request made by
        // this client, because all endpoint methods read the same fields.
        this.caseType = casetype;
        this.caseClient = caseclient;
        return this.login(user, password);
    }

    /**
     * This method must be called to common login.
     *
     * @throws NoInternetException
     * @throws IOException
     */
    public User login(String user, String password) throws WrongCredentialsException, ServerDownException, NoInternetException, UnknownErrorException, IOException, DisabledUserException {
        // Empty credentials are rejected before any request is built. A null user or password
        // throws NullPointerException here, not WrongCredentialsException.
        if (user.isEmpty() || password.isEmpty()) {
            throw new WrongCredentialsException("El usuario/password no puede estar vac\u00edo.");
        } else {
            // casetype, client and token are read from the fields, so the four-argument login must
            // assign caseType and caseClient before delegating here. deviceID and clientCode are
            // sent as fixed literals.
            HashMap parameters = new HashMap<>();
            parameters.put(ServerConstants.PARAM_KEY_USER, user);
            parameters.put(ServerConstants.PARAM_KEY_PASSWORD, password);
            parameters.put(ServerConstants.PARAM_KEY_DEVICE_ID, ServerConstants.DEFAULT_DEVICE_ID);
            parameters.put(ServerConstants.PARAM_KEY_APPVERSIONCODE, this.versionName);
            parameters.put(ServerConstants.PARAM_KEY_CLIENT_CODE, ServerConstants.DEFAULT_CLIENT_CODE);
            parameters.put(ServerConstants.PARAM_KEY_CASETYPE, this.caseType);
            parameters.put(ServerConstants.PARAM_KEY_client, this.caseClient);
            parameters.put(ServerConstants.PARAM_KEY_token, this.currentToken);

            String response =
                    HttpUtil.getJsonFromServer(apiUrlBase + ServerConstants.PATH_AUTHENTICATE, parameters);
            if (HttpUtil.isErrorMessage(response)) {
                // This calls cast the user exception into an UnknownError
                try {
                    HttpUtil.parseError(response);
                } catch (SessionExpiredException e) {
                    // login declares no SessionExpiredException, so an expired-session error is
                    // turned into UnknownErrorException. Every other exception that parseError
                    // throws passes through unchanged.
                    throw new UnknownErrorException("Error desconocido");
                }
            }
            return mapper.readValue(response, User.class);
        }
    }

    // Usado para el los test del servicio de login
    public User loginTest(String user, String password) throws UnknownErrorException, WrongCredentialsException, NoInternetException, ServerDownException, DisabledUserException, IOException {
        // This delegates straight to login, so it has the same empty-credential check and the same
        // exception mapping.
        return login(user, password);
    }

    /**
     * Metodo que devuelve la configuracion establecida en el servidor.
     *
     * @return Objeto que contiene la configuracion del servidor
     *
     * @throws ServerDownException
     * @throws WrongIdentifierException
     * @throws IOException
     * @throws NoInternetException
     */
    public Configuration getConfiguration(String user, String password, String clientName) throws NoInternetException,
            IOException, WrongIdentifierException, ServerDownException {
        // The setup file is addressed by clientName plus JSON_EXTENSION, inserted into the path as
        // given. The overload below reads the same location with fixed credentials.
        String response = HttpUtil.getJsonWithCredentials("https://setup-host.example/setup/boldapp/"
                + clientName + JSON_EXTENSION, user, password);
        return mapper.readValue(response, Configuration.class);

    }

    public Configuration getConfiguration(String clientName) throws NoInternetException,
            IOException, WrongIdentifierException, ServerDownException {
        String response = HttpUtil.getJsonWithCredentials("https://setup-host.example/setup/boldapp/"
                + clientName + JSON_EXTENSION, "YOUR_CONFIG_USER", "YOUR_CONFIG_PASSWORD");
        return mapper.readValue(response, Configuration.class);
    }

    /**
     * Se ejecutan si todos los datos son correctos.
     * <p/>
     * Con los calendarEvents se obtienen las horas de salida y entrada, desviaciones, permisos
     * y festivo/laborable/sin horario.
     *
     * @param user     name user
     * @param fromDate from date
     * @param toDate   to date
     * @return List<interface CalendarEvent> lista con los calendarEvents
     * @throws SessionExpiredException the given use data is not correct
     * @throws ServerDownException     server is not responding
     */
    public CalendarEventList getCalendarEvents(User user, DateTime fromDate, DateTime toDate) throws WrongCredentialsException, SessionExpiredException, ServerDownException, UnknownErrorException, NoInternetException, IOException, DisabledUserException {
        /**
         * Forcing the from time, to be at 00:00 and the end time, to be at 23:59.
         */
        fromDate = new DateTime(fromDate.getYear(), fromDate.getMonthOfYear(), fromDate.getDayOfMonth(), 0, 0);
        // Both ends are rebuilt from their calendar fields so the request covers whole days. For
        // example, a fromDate at 14:30 becomes 00:00 of that day, and a toDate at 09:15 becomes
        // 23:59 of its day. Seconds and milliseconds become zero, and the Joda field constructor
        // places both values in the JVM default time zone, not the zone of the arguments.
        toDate = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 23, 59);

        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForDates(user, fromDate.toString(), toDate.toString()), apiUrlBase, ServerConstants.PATH_CALENDAR, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser(); // Doble almacenado, una vez en el APIResult y aqui
        if (HttpUtil.isErrorMessage(response.getStringResult())) {
            HttpUtil.parseError(response.getStringResult());
        }
        // Only the data part of the envelope is returned. getCalendarEventsMap treats a null
        // result as no events.
        final CalendarEventList myCalendarEventList = mapper.readValue(response.getStringResult(), CalendarAPIResponse.class).getData();
        return myCalendarEventList;
    }

    /**
     * @param user
     * @param fromDate
     * @param toDate
     * @return Map of calendar events grouped by day
     * @throws WrongCredentialsException
     * @throws ServerDownException
     * @throws SessionExpiredException
     * @throws UnknownErrorException
     * @throws NoInternetException
     * @throws IOException
     * @throws DisabledUserException
     */
    public HashMap<String, List<CalendarEvent>> getCalendarEventsMap(User user, DateTime fromDate, DateTime toDate) throws WrongCredentialsException, ServerDownException, SessionExpiredException, UnknownErrorException, NoInternetException, IOException, DisabledUserException {
        // The result is never null: a null event list yields an empty map. Keys come from
        // DateUtils.getYearMonthDay. Events of one day keep the order the server returned them in,
        // but HashMap keeps no order between days.
        HashMap<String, List<CalendarEvent>> auxMap = new HashMap<String, List<CalendarEvent>>();
        try {
            final CalendarEventList calendarEventList = this.getCalendarEvents(user, fromDate, toDate);
            if (calendarEventList != null) {
                for (CalendarEvent event : calendarEventList) {
                    String yearMonthDayKey = DateUtils.getYearMonthDay(event.getDay());
                    if (auxMap.get(yearMonthDayKey) == null) {
                        auxMap.put(yearMonthDayKey, new ArrayList<CalendarEvent>());
                    }
                    auxMap.get(yearMonthDayKey).add(event);
                }
            }
        } catch (WrongCredentialsException e) {
            throw e;
        } catch (UnknownErrorException e) {
            // Only the message text, taken from the old exception's toString, is carried into the
            // new exception; the original exception itself is not passed on.
            // WrongCredentialsException above is rethrown as is, and the other declared exceptions
            // propagate untouched.
            throw new UnknownErrorException(e.toString());
        }
        return auxMap;
    }

    /**
     * Request for the profile personal data of the user.
     *
     * @return UserProfile an object wrapping the necessary data to show in the app view.
     * @throws WrongCredentialsException
     */
    public UserProfile getUserProfile(User user) throws NoInternetException, WrongCredentialsException, ServerDownException, UnknownErrorException, IOException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBody(user), apiUrlBase, ServerConstants.PATH_PERSONAL_DATA, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        if (HttpUtil.isErrorMessage(response.getStringResult())) {
            // This endpoint uses parseErrorNoExpire, matching a throws clause without
            // SessionExpiredException. The calendar and permission methods use parseError instead.
            HttpUtil.parseErrorNoExpire(response.getStringResult());
        }
        return mapper.readValue(response.getStringResult(), UserProfileAPIResponse.class).getData();
    }

    /**
     * @return PermissionsList
     * @throws NoInternetException
     * @throws WrongCredentialsException
     * @throws SessionExpiredException
     * @throws ServerDownException
     * @throws UnknownErrorException
     * @throws IOException
     * @throws DisabledUserException
     */
    public PermissionsList getPermissionsList(User user, int iDay, int fDay) throws NoInternetException, WrongCredentialsException, SessionExpiredException, ServerDownException, UnknownErrorException, IOException, DisabledUserException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForPermissionsList(user, iDay, fDay), apiUrlBase, ServerConstants.PATH_PERMISSIONS, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        if (HttpUtil.isErrorMessage(response.getStringResult())) {
            HttpUtil.parseError(response.getStringResult());
        }
        return mapper.readValue(response.getStringResult(), PermissionAPIResponse.class).getData();
    }

    /**
     * @return AvailablePermissionList
     * @throws NoInternetException
     * @throws WrongCredentialsException
     * @throws SessionExpiredException
     * @throws ServerDownException
     * @throws UnknownErrorException
     * @throws IOException
     * @throws DisabledUserException
     */
    public AvailablePermissionList getAvailablePermissions(User user) throws NoInternetException, WrongCredentialsException, SessionExpiredException, ServerDownException, UnknownErrorException, DisabledUserException, IOException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForAvailablePermissions(user), apiUrlBase, ServerConstants.PATH_PERMISSIONS, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        if (HttpUtil.isErrorMessage(response.getStringResult())) {
            HttpUtil.parseError(response.getStringResult());
        }
        return mapper.readValue(response.getStringResult(), AvailablePermissionAPIResponse.class).getData();
    }

    /**
     * @return the raw server response
     * @throws NoInternetException
     * @throws WrongCredentialsException
     * @throws SessionExpiredException
     * @throws ServerDownException
     * @throws UnknownErrorException
     * @throws JsonProcessingException
     */
    public String requestNewPermission(User user, int permissionTypeid, String fromDate, String toDate, String comment) throws NoInternetException, WrongCredentialsException, SessionExpiredException, ServerDownException, UnknownErrorException, JsonProcessingException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForRequestPermission(user, permissionTypeid, fromDate, toDate, comment), apiUrlBase, ServerConstants.PATH_REQUEST_PERMISSION, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // The raw body is returned without an isErrorMessage check, so the caller must recognise a
        // server error inside the string.
        return response.getStringResult();
    }

    /**
     * Obtain a counter by a id of perssonal counters
     *
     * @param user
     * @param id   of counter
     * @return PersonalCountersList
     * @throws NoInternetException
     * @throws IOException
     * @throws WrongCredentialsException
     */
    public PersonalCountersList getPermissionsTypeCounters(User user, int id) throws NoInternetException, IOException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForPersonalCounters(user, id), apiUrlBase, ServerConstants.PATH_PERSONAL_COUNTERS, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // Unlike getPermissionsList, this parses the body with no isErrorMessage check, so server
        // errors are not mapped to the typed exceptions here.
        return mapper.readValue(response.getStringResult(), PersonalCountersAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param startDate
     * @param endDate
     * @return
     * @throws IOException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public ExchangeList getExchangesList(User user, int startDate, int endDate) throws IOException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForExchangesList(user, startDate, endDate), apiUrlBase, ServerConstants.PATH_EXCHANGES, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        return mapper.readValue(response.getStringResult(), ExchangeAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param startDate
     * @return
     * @throws NoInternetException
     * @throws IOException
     * @throws WrongCredentialsException
     */
    public CandidateList getCandidatesList(User user, String startDate, String fDate) throws NoInternetException, IOException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForCandidatesList(user, startDate, fDate), apiUrlBase, ServerConstants.PATH_CANDIDATES_LIST, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        return mapper.readValue(response.getStringResult(), CandidateListAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param id
     * @return
     * @throws JsonProcessingException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public String validateExchangeRequest(User user, int id) throws JsonProcessingException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForValidateAndRejectExchange(user, id), apiUrlBase, ServerConstants.PATH_VALIDATE_EXCHANGE_REQUEST, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // Raw body returned unchecked, as in requestNewPermission. Validate and reject build the
        // same body from the id and differ only in endpoint.
        return response.getStringResult();
    }

    /**
     * @param user
     * @param id
     * @return
     * @throws JsonProcessingException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public String rejectExchangeRequest(User user, int id) throws JsonProcessingException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForValidateAndRejectExchange(user, id), apiUrlBase, ServerConstants.PATH_REJECT_EXCHANGE_REQUEST, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // Same body builder as validateExchangeRequest; only the endpoint differs, and the raw
        // body is returned unchecked.
        return response.getStringResult();
    }

    /**
     * @param user
     * @return
     * @throws NoInternetException
     * @throws IOException
     * @throws WrongCredentialsException
     */
    public ExchangeConfig getExchangeConfig(User user) throws NoInternetException, IOException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBody(user), apiUrlBase, ServerConstants.PATH_EXCANGE_CONFIG, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        return mapper.readValue(response.getStringResult(), ExchangeConfigAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param type
     * @param employeeSourceId
     * @param employeeTargetId
     * @param fromDate
     * @param toDate
     * @param comment
     * @param commentInterchanges
     * @return
     * @throws JsonProcessingException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public String requestNewExchange(User user, int type, int employeeSourceId, String employeeTargetId, String fromDate, String toDate, String comment, String commentInterchanges) throws JsonProcessingException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyForNewExchangeRequest(user, type, employeeSourceId, employeeTargetId, fromDate, toDate, comment, commentInterchanges), apiUrlBase, ServerConstants.PATH_REQUEST_NEW_EXCHANGE, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // Raw body returned without an error check; the caller interprets the server reply.
        return response.getStringResult();
    }

    /**
     * @param user
     * @return
     * @throws IOException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public Schedule getNextScheduleInfo(User user) throws IOException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBody(user), apiUrlBase, ServerConstants.PATH_NEXT_SCHEDULE_INFO, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        return mapper.readValue(response.getStringResult(), ScheduleAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param day
     * @return
     * @throws IOException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public ClockingList getClockingsForDay(User user, String day) throws IOException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJsonBodyForClockings(user, day), apiUrlBase, ServerConstants.PATH_CLOCKINGS, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        return mapper.readValue(response.getStringResult(), ClockingAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param day
     * @return
     * @throws IOException
     * @throws NoInternetException
     * @throws WrongCredentialsException
     */
    public ClockingOptionList getAvailablesClockOptions(User user, String day) throws IOException, NoInternetException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJsonBodyForAvailablesClockOptions(user, day), apiUrlBase, ServerConstants.PATH_AVAILABLE_CLOCK_OPTIONS, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        return mapper.readValue(response.getStringResult(), ClockingOptionAPIResponse.class).getData();
    }

    /**
     * @return
     * @throws NoInternetException
     * @throws IOException
     */
    public ClockTime getClockTime() throws NoInternetException, IOException {
        // This call uses no user, token or reconnect, and passes an empty parameter string. Its
        // reply is parsed without an isErrorMessage check.
        String response = HttpUtil.getJsonFromServer(apiUrlBase + ServerConstants.PATH_CLOCK_TIME, "");
        return mapper.readValue(response, ClockTimeAPIResponse.class).getData();
    }

    /**
     * @param user
     * @param day
     * @param latitud
     * @param longitud
     * @param accuracy
     * @param note
     * @throws NoInternetException
     * @throws JsonProcessingException
     * @throws WrongCredentialsException
     */
    public String sendNewClocking(User user, String day, double latitud, double longitud, float accuracy, String note, int clockingOptionType) throws NoInternetException, JsonProcessingException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJsonBodyForSendNewClocking(user, day, latitud, longitud, accuracy, note, clockingOptionType), apiUrlBase, ServerConstants.PATH_SEND_CLOCKING, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // Raw body returned without an error check; the caller interprets whether the clocking was
        // stored.
        return response.getStringResult();
    }


    /**
     * @param user
     * @throws JsonProcessingException
     * @throws NoInternetException
     * @throws ServerDownException
     * @throws WrongCredentialsException
     */
    public boolean isClockingsEnabled(User user) throws JsonProcessingException, NoInternetException, ServerDownException, WrongCredentialsException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBody(user), apiUrlBase, ServerConstants.PATH_IS_MOBILE_CLOCKING_ENABLED, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        JsonObject isEnabledResponse = new JsonParser().parse(response.getStringResult()).getAsJsonObject();
        // The "data" flag is returned only when "ok" is present and true and "data" exists. Any
        // other reply ends in ServerDownException. A body that is not a JSON object fails earlier,
        // in the parse line, with an unchecked Gson exception.
        if (isEnabledResponse.has(OK) && (isEnabledResponse.get(OK).getAsBoolean() == true)) {
            JsonElement r = isEnabledResponse.get(DATA_PARAMETER);
            if (r != null) {
                return r.getAsBoolean();
            }
        }
        throw new ServerDownException("Can not reach is clockingsEnabled server");
    }

    /**
     * @param id form id
     * @return the raw server response
     */
    public String cancelForm(User user, int id) throws JsonProcessingException, WrongCredentialsException, NoInternetException {
        APIResult response =
                HttpUtil.getJsonWithReconnect(user, JsonBodyManager.getJSONBodyToCancelForm(user, id), apiUrlBase, ServerConstants.PATH_CANCEL_FORM, caseType, caseClient, versionName, currentToken);
        this.myUser = response.getUser();
        // Raw body returned without an error check.
        return response.getStringResult();

    }

}
