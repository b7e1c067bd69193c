/*
 * Holds the shared constants for talking to a remote web service: endpoint paths, request
 * parameter names, HTTP status codes, known server error texts, default identifiers, JSON keys,
 * configuration account names and permission type codes. The class has no state and no methods,
 * and every member is a public static final field. Because these String and int fields are
 * compile-time constants, Java inlines their values into the classes that use them, so changing a
 * value means recompiling those classes too.
 */
package com.jalranex.boldapp.api.util;

public class ServerConstants {

	// *********************************PATHS*******************************

	public static final String PATH_CONFIGURATION = "http://setup-server.example/setup/boldapp/";

	/**
	 * Each path from here on starts with a slash and holds no host, unlike the full address above.
	 * Most sit under /mobile/ws; this one and PATH_CLOCK_TIME do not.
	 */
	public static final String PATH_AUTHENTICATE = "/authenticate";
	public static final String PATH_CALENDAR = "/mobile/ws/calendar";
	public static final String PATH_EXCHANGES = "/mobile/ws/report";
	/**
	 * Has the same text as PATH_EXCHANGES, so both names reach one endpoint; editing one value
	 * leaves the other unchanged.
	 */
	public static final String PATH_PERMISSIONS = "/mobile/ws/report";
	public static final String PATH_CLOCKINGS = "/mobile/ws/getClockingsForDay";
	public static final String PATH_SEND_CLOCKING = "/mobile/ws/clockings_save";
	public static final String PATH_PHOTO = "/mobile/ws/photo";
	public static final String PATH_PERSONAL_DATA = "/mobile/ws/personalData";
	public static final String PATH_EXCANGE_CONFIG = "/mobile/ws/GetInterchangesWorkingMode";
	public static final String PATH_REQUEST_NEW_EXCHANGE = "/mobile/ws/requestInterchange";
	public static final String PATH_REQUEST_PERMISSION = "/mobile/ws/requestPermission";
	public static final String PATH_VALIDATE_EXCHANGE_REQUEST = "/mobile/ws/validateFormEmployeeI";
	public static final String PATH_REJECT_EXCHANGE_REQUEST = "/mobile/ws/denegateFormEmployeeI";
	public static final String PATH_CANCEL_FORM = "/mobile/ws/cancelFormPV";
	public static final String PATH_CANDIDATES_LIST = "/mobile/ws/candidatesList";
	public static final String PATH_NEXT_SCHEDULE_INFO = "/mobile/ws/getNextScheduleInformation";
	public static final String PATH_PERSONAL_COUNTERS = "/mobile/ws/personalCounters";
	public static final String PATH_IS_MOBILE_CLOCKING_ENABLED = "/mobile/ws/isMobileClockingEnabled";
	public static final String PATH_AVAILABLE_CLOCK_OPTIONS = "/mobile/ws/getAvailablesClockOptions";
	/**
	 * Lies under /portal/ws instead of /mobile/ws like the other service paths.
	 */
	public static final String PATH_CLOCK_TIME = "/portal/ws/clockings_time";


	// ******************************** PARAMETERS **************************************

	public static final String PARAM_KEY_USER = "user";
	public static final String PARAM_KEY_PASSWORD = "password";
	public static final String PARAM_KEY_DEVICE_ID = "deviceID";
	public static final String PARAM_KEY_APPVERSIONCODE = "version";
	public static final String PARAM_KEY_CASETYPE = "casetype";
	public static final String PARAM_KEY_CLIENT_CODE = "clientCode";
	public static final String PARAM_KEY_token = "token";
	public static final String PARAM_KEY_client = "client";

	// ******************************** ERROR CODES *****************************

	public static final int ERROR_CODE_PAGE_NOT_FOUND_404 = 404;
	/**
	 * Like the 404 above, this is an HTTP status number; 401 is Unauthorized.
	 */
	public static final int ERROR_CODE_401 = 401;

	// ******************************* ERROR MESSAGES *****************************

	public static final String ERROR_MESSAGE_SERVER_DOWN = "servidor no disponible";
	/**
	 * These texts are kept exactly as written, accents and capitals included, so an equals test
	 * against one of them matches only the identical string.
	 */
	public static final String ERROR_MESSAGE_SESSION_EXPIRED = "Su sesión había caducado";
	public static final String ERROR_MESSAGE_WRONG_CREDENTIALS = "El usuario o la contraseña no son válidos";
	public static final String ERROR_MESSAGE_WRONG_CREDENTIALS2 = "Contraseña no válida";
	public static final String ERROR_MESSAGE_WRONG_CREDENTIALS3 = "Login no válido";
	public static final String ERROR_MESSAGE_DISABLED_CREDENTIALS = "El usuario no tiene acceso a la aplicación";
	/**
	 * This value and the next are code-style identifiers rather than sentences, giving two more
	 * session variants beside ERROR_MESSAGE_SESSION_EXPIRED.
	 */
	public static final String ERROR_MESSAGE_SESSION_EXPIRED2 = "E_00013_SESIONCADUCADA";
	public static final String ERROR_MESSAGE_SESSION_EXPIRED3 = "E_00014_SESIONINEXISTENTE";

	public static final String DEFAULT_DEVICE_ID = "BOLDApp";
	/**
	 * Kept as text rather than an int, so it passes unchanged wherever a String is expected.
	 */
	public static final String DEFAULT_CLIENT_CODE = "100001";
	
	// ********************************* JSON KEYS *************************************

	public static final String JSON_KEY_OK = "ok";
	/**
	 * JSON member names are case-sensitive, so these keys match only the exact lowercase names.
	 */
	public static final String JSON_KEY_ERROR = "err";
	public static final String JSON_KEY_MSG = "msg";
	
	// ********************************** APP CONFIGURATION **********************************

	public static final String CONFIGURATION_USER = "boldapp";
	public static final String CONFIGURATION_PASSWORD = "CONFIGURATION_PASSWORD_PLACEHOLDER";
	public static final String SUPERUSER_NAME = "superadmin";
	
	
	/**
	 * Permission types are plain int codes, 0 and 1, not an enum, so the type system accepts any
	 * int where one is expected.
	 */
	public static final int PERMISSION_TYPE_HOURS = 0;
	public static final int PERMISSION_TYPE_FULL_DAYS = 1;

}
