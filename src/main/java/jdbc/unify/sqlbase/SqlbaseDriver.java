package jdbc.unify.sqlbase;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * Loading the class registers one driver instance. The driver accepts two URL forms, and parseURL
 * describes both.
 */
public class SqlbaseDriver implements Driver {  
	/**
	 * These fields are static and shared by every connection. Each connect overwrites
	 * CharacterSet, Collation and ServerName, so the most recent connect wins; the connection
	 * copies them while it is made, under the class lock.
	 */
	private static SqlbaseClientCodePage Cltcpg;  
	public static String CharacterSet;  
	public static String Collation;  
	public static String ServerName;  
	/**
	 * Each flag is a distinct bit. It selects which character class a SetCountry* directive string
	 * configures.
	 */
	public static byte CDCAPUN = 1;  
	public static byte CDCAIDE = 2;  
	public static byte CDCA1DB = 4;  
	public static byte CDCA2DB = 8;  
	public static byte CDCAALP = 16;  
	public static byte CDCANUM = 32;  
	public static byte CDCAWHI = 64;  
	static final String URLPrefix = "jdbc:sqlbase:";  
	static final String USER = "user";  
	static final String PASSWORD = "password";  
	static final String HOST = "host";  
	static final String SERVERNAME = "servername";  
	static final String PORT = "port";  
	static final String DATABASE = "database";  
	static final String CHARACTERSET = "characterset";  
	static final String COLLATION = "collation";  
	static final String IMS = "ims";  
	static final String OMS = "oms";  
	static {  
		// A registration failure is only printed, so loading the class still succeeds.
		try {  
			new SqlbaseDriver();  
		} catch (SQLException e) {  
			e.printStackTrace();  
		}  
	}  
	public SqlbaseDriver() throws SQLException {  
		DriverManager.registerDriver(this);  
	}  
	public static void setTraceLevel(int level) {  
		SqlbaseDebug.setTraceLevel(level);  
	}  
	public static int getTraceLevel() {  
		return (SqlbaseDebug.getTraceLevel());  
	}  
	public Connection connect(String url, Properties info) throws SQLException {  
		// A null info becomes empty, and the caller's info is left as it is. Parsed URL values
		// replace any host, port or database already in info, and a URL that lacks the prefix
		// throws SQLException.
		info = parseURL(url, info == null ? new Properties() : (Properties) info.clone());  
		String user = info.getProperty(USER);  
		String password = info.getProperty(PASSWORD);  
		String host = info.getProperty(HOST);  
		String database = info.getProperty(DATABASE);  
		String port = info.getProperty(PORT);  

		// The static fields are written and read by the new connection under one lock, so two
		// connects at once cannot take each other's character set, collation or server name.
		synchronized (SqlbaseDriver.class) {
			CharacterSet = info.getProperty(CHARACTERSET);  
			Collation = info.getProperty(COLLATION);  
			ServerName = info.getProperty(SERVERNAME);          
			// With no characterset given, the JVM default encoding is used, under the name
			// OutputStreamWriter reports for it.
			if (CharacterSet == null) {  
				// Try to get JRE default CharacterSet if not specified the property.  
				try {  
					java.io.OutputStreamWriter out = new java.io.OutputStreamWriter(  
							new java.io.ByteArrayOutputStream());  
					CharacterSet = out.getEncoding();  
					out.close();  
				} catch (java.io.IOException ex) {  
				  
				}  
				info.setProperty(CHARACTERSET, CharacterSet);  
			}  

			// parseURL always sets a port (default "2155"). A non-numeric port in the URL throws
			// NumberFormatException, not SQLException.
			int portNum = Integer.parseInt(port);  

			SqlbaseErrorMessages em = new SqlbaseErrorMessages();  
			em.start();  
			// info is not passed on. Character set, collation and server name reach the connection
			// only through the static fields; ims and oms are added to the URL that the connection
			// reads its parameters from.
			String sizes = (info.getProperty(IMS) == null ? "" : ";ims=" + info.getProperty(IMS))
					+ (info.getProperty(OMS) == null ? "" : ";oms=" + info.getProperty(OMS));
			return (new SqlbaseConnection(user, password, host, database, portNum,  
					url + sizes, this));  
		}
	}  

	public boolean acceptsURL(String url) throws SQLException {  
		return (url.startsWith(URLPrefix));  
	}  

	private static Properties parseURL(String url, Properties info)  
	throws SQLException {  
		String host, database, port, props = null;  
		String server; 

		port = "2155";  

		if (url == null || !url.startsWith(URLPrefix))  
			throw new SQLException("Invalid connection url.");  
		String s = url.substring(URLPrefix.length());  
		int i; 
		boolean NewVersion = false; 
		if (s.charAt(0) == '/' && s.charAt(1) == '/')  
			NewVersion = true;  

		if (NewVersion) 
		{ 
			// new format: //server[:port]/database[;props]  
			if ((i = s.indexOf('/', 2)) == -1) 
				throw new SQLException("Invalid connect url. " +  
				"Either server or database name is missing.");  
			server = s.substring(2, i);  
			s = s.substring(i + 1);  
			if ((i = s.indexOf(';')) != -1) 
			{  
				props = s.substring(i + 1);  
				s = s.substring(0, i);  
			}  
			database = s;  
			if ((i = server.indexOf(':')) != -1) 
			{  
				port = server.substring(i + 1);  
				server = server.substring(0, i);  
			}  
			host = server;  
		} 
		else 
		{  
			// old format: database@server[:port][;props]  
			if ((i = s.indexOf('@')) == -1) throw new SQLException("Invalid connection url.");  
			// In the old form, the text before '@' is the database name.
			database = s.substring(0, i);  
			s = s.substring(i + 1);  
			if ((i = s.indexOf(';')) != -1) 
			{  
				props = s.substring(i + 1);  
				s = s.substring(0, i);  
			}  
			server = s;  
			if ((i = server.indexOf(':')) != -1)  
			{  
				port = server.substring(i + 1);  
				server = server.substring(0, i);  
			}  
			host = server; 
		} 
		if (props != null) 
		{  
			// Empty tokens are skipped. Keys are lowercased and values kept as written, and a key
			// without '=' gets "". A later duplicate replaces an earlier one.
			StringTokenizer tokenizer = new StringTokenizer(props, ";");  

			while (tokenizer.hasMoreTokens())   
			{  
				String token = tokenizer.nextToken();  
				String key,value; 
				int n = token.indexOf('=');  
				if (n != -1) 
				{  
					key = token.substring(0, n).toLowerCase();  
					value = token.substring(n + 1);  
				} 
				else 
				{  
					key = token.toLowerCase();  
					value = "";  
				}  
				info.setProperty(key, value);  
			}  
		}  
		// These are written after the tokens, so host, port and database always come from the URL,
		// even if a ";host=" token is present.
		info.setProperty(HOST, host);  
		info.setProperty(PORT, port);  
		info.setProperty(DATABASE, database);  

		return (info);  
	}  
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties prop)  
	throws SQLException {  
		// An invalid URL throws here as well. Host, port and database are always filled in, while
		// the other seven entries are null when absent.
		Properties parsedProps = parseURL(url, prop == null ? new Properties()  
				: (Properties) prop.clone());  
		DriverPropertyInfo dpi[] = new DriverPropertyInfo[10];  
		String key,  
		description;  
		boolean required;  
		DriverPropertyInfo info;  

		key = HOST;  
		description = "The database server hostname.";  
		required = true;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[0] = info;              

		key = PORT;  
		description = "The database server port number.";  
		required = true;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[1] = info; 

		key = DATABASE;  
		description = "The database name.";  
		required = true;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[2] = info;  

		key = USER;  
		description = "The database user.";  
		required = true;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[3] = info;  

		key = PASSWORD;  
		description = "The database password.";  
		required = true;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[4] = info;  
		key = SERVERNAME;  
		description = "The database server instance.";  
		required = false;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[5] = info;  

		key = CHARACTERSET;  
		description = "The connection character set.";  
		required = false;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[6] = info;  

		key = COLLATION;  
		description = "The connection collation.";  
		required = false;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[7] = info;  

		key = IMS;  
		// These limits are only descriptive; nothing here enforces them.
		description = "The maximum input message size. (Default:2000 and Maximum:32000)";  
		required = false;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[8] = info;  

		key = OMS;  
		description = "The maximum output message size. (Default:1000 and Maximum:32000)";  
		required = false;  
		info = new DriverPropertyInfo(key, parsedProps.containsKey(key) ? parsedProps  
				.getProperty(key)  
				: null);  
		info.description = description;  
		info.required = required;  
		dpi[9] = info;  

		return (dpi);  
	}  
	public int getMajorVersion() {  
		return (SqlbaseDatabaseMetaData.driverMajorVersion);  
	}  
	public int getMinorVersion() {  
		return (SqlbaseDatabaseMetaData.driverMinorVersion);  
	}  
	public boolean jdbcCompliant() {  
		return (false);  
	}  
	public static int SetCountryAlpha(String sAlpha) throws SQLException {  
		// The shared code page is created lazily and without locking. Every SetCountry* method
		// applies its directive string under a single class bit.
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try  
		{  
			Cltcpg.setupCodePage(sAlpha, CDCAALP); return 0;   
		}   
		catch (IOException ioe) 
		{  
			throw new SQLException("Unable to Parse Country Directives: #alpha");   
		}  
	}  

	public static void SetCountryNumeric(String sNum) throws SQLException {  
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try   
		{ Cltcpg.setupCodePage(sNum, CDCANUM);   
		}  
		catch (IOException ioe) 
		{  
			throw new SQLException("Unable to Parse Country Directives:  #numeric");   
		}  
	}  
	public static void SetCountryWhiteSpace(String sWSpace) throws SQLException {  
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try   
		{ Cltcpg.setupCodePage(sWSpace, CDCAWHI);   
		}  
		catch (IOException ioe) 
		{  
			throw new SQLException("Unable to Parse Country Directives: #whitespace ");   
		}  
	}  
	public static int SetCountryFirstByte(String sFByte) throws SQLException {  
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try  
		{  
			Cltcpg.setupCodePage(sFByte, CDCA1DB); return 0;   
		}   
		catch (IOException ioe) 
		{  
			throw new SQLException("Unable to Parse Country Directives: #firstbyte");   
		}  
	}  
	public static void SetCountrySecondByte(String sSByte) throws SQLException {  
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try   
		{   Cltcpg.setupCodePage(sSByte, CDCA2DB);   
		}   
		catch (IOException ioe) 
		{   
			throw new SQLException("Unable to Parse Country Directives: #secondbyte");    
		}  
	}  
	public static void SetCountryPunctuation(String sPunct) throws SQLException {  
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try   
		{   Cltcpg.setupCodePage(sPunct, CDCAPUN);   
		}   
		catch (IOException ioe) 
		{   
			throw new SQLException("Unable to Parse Country Directives: #punctuation");    
		}  
	}  
	public static void SetCountryIdentifier(String sIdent) throws SQLException {  
		if (Cltcpg == null) Cltcpg = new SqlbaseClientCodePage();  
		try   
		{   Cltcpg.setupCodePage(sIdent, CDCAIDE); 
		}   
		catch (IOException ioe) 
		{   
			throw new SQLException("Unable to Parse Country Directives: #identifier");   
		}  
	}  
	public static SqlbaseClientCodePage getCodePage()  
	{  
		// Returns null until one of the SetCountry* methods has run.
		return Cltcpg;  
	}  

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Unsupported method");
	}
}
