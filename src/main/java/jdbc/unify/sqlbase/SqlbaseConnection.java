/*
 * Implements a JDBC connection on top of a SqlbaseSession, which carries every statement, metadata
 * and transaction call this class makes. The constructor opens the session and may send a
 * collation. It then enables auto-commit, reads options from the URL after its first ';', and
 * applies the default isolation; if any step fails it releases the session before throwing.
 * Statement factories close the cached metadata object and hand the session to new statement
 * objects; the typed factories also record the result set type, which later untyped calls reuse.
 * Session calls return short codes; a positive code becomes a SQLException with text from
 * SqlbaseErrorMessages.
 */
package jdbc.unify.sqlbase;

import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection represents an open connection to a database. All SQL statements 
 * within the context of a connection are executed, and results are returned.
 */
public class SqlbaseConnection implements Connection
{
	/**
	 * These three values are read from SqlbaseDriver's static fields once, at construction, so
	 * changing the driver properties later does not affect an open connection.
	 */
	private String CharacterSet;
	private String Collation;
	private String ServerName;

	/**
	 * Every statement, the metadata object and every transaction call of this connection go
	 * through this session; close never clears it, so isClosed asks it for its state.
	 */
	private SqlbaseSession Session;

	private SqlbaseDatabaseMetaData metaData = null;
	private SqlbaseBindVarParser bindParser = null;
	/**
	 * Holds the last return code from a session call; callers treat any value above zero as an
	 * error and anything else as success.
	 */
	private short funcret = 0;
	private Driver driver;

	private String url;
	private String user;
	private String password;
	private String catalog;

	/**
	 * The default isolation: READ_COMMITTED, unless this connection's URL names another.
	 */
	private int m_nDefIsolation = TRANSACTION_READ_COMMITTED;
	/**
	 * Holds the level exactly as last accepted by setTransactionIsolation, so after the
	 * constructor applies the default it holds TRANSACTION_READ_COMMITTED, not
	 * TRANSACTION_SQLBASE_RL.
	 */
	private int isolation = m_nDefIsolation;

	/**
	 * These driver-specific levels use values apart from the JDBC constants;
	 * setTransactionIsolation turns each into a two-letter code, e.g. TRANSACTION_SQLBASE_RC1
	 * travels as "R1", and processParameters maps the codes back.
	 */
	public static final int TRANSACTION_SQLBASE_RR		= 10001;
	public static final int TRANSACTION_SQLBASE_RL		= 10002;
	public static final int TRANSACTION_SQLBASE_CS		= 10003;
	public static final int TRANSACTION_SQLBASE_RO		= 10004;
	public static final int TRANSACTION_SQLBASE_RC		= 10005;
	public static final int TRANSACTION_SQLBASE_RC1		= 10006;
	public static final int TRANSACTION_SQLBASE_RC2		= 10007;
	public static final int TRANSACTION_SQLBASE_RC3		= 10008;

	private Socket socket = null;
	private byte[] connectionCur = {0x00,0x00};
	private byte processNumber = 0x00;
	private byte sessionNumber = 0x00;

	public SQLWarning warnings = null;

	public SqlbaseConnection(String user, String password, String hostName, String database, int port, String url,
								Driver sqlDriver) throws SQLException
	{
		// Null user or password become empty strings, so beginSession always receives strings.
		if (user == null)
			user = "";
		if (password == null)
			password = "";

		/* There's a global driver property that allows us to set the charset.
		*/
		CharacterSet = SqlbaseDriver.CharacterSet;
		/* There's a global driver property that allows us to set the Collation.
		*/
		Collation = SqlbaseDriver.Collation;
		/* There's a global driver property that allows us to set the client
		 * provided server name.
		*/
		ServerName = SqlbaseDriver.ServerName;

		try {
			Session = new SqlbaseSession(hostName, port, "jdbcClient", this);
			funcret = Session.beginSession(database, user, password);
			// A null or empty Collation sends no database parameter.
			if (SqlbaseDriver.Collation != null &&
					!SqlbaseDriver.Collation.equals(""))		{
				Session
					.setDatabaseParameter(Session.getSessionCursor(),
										(short)3053,
										SqlbaseDriver.Collation);
			}
		}
		catch (SqlbaseException e) {
			// The socket and the session number are released before the failure is reported.
			if (Session != null && Session.isSocketOpen())
				Session.cleanUp();
			throw new SQLException(e.getMessage());
		}
		if (funcret > 0) {
			Session.cleanUp();
			// SQLException(funcret) calls the protected helper below, not a constructor; the
			// helper builds the exception from the error text for that code, and throw raises it.
			throw SQLException(funcret);
		}


		// The map must be filled before processParameters, because getTokenID looks URL parameter
		// names up in it; the field itself already exists, since field initializers run before the
		// constructor body.
		m_keyMap.put(KEY_IMS, new Integer(KEY_IMS_ID));
		m_keyMap.put(KEY_OMS, new Integer(KEY_OMS_ID));
		m_keyMap.put(KEY_ISOLATION, new Integer(KEY_ISOLATION_ID));


		this.user = user;
		this.driver = sqlDriver;
		this.url = url;

		try {
			// setAutoCommit returns at once if the session already reports auto-commit on.
			setAutoCommit(true);

			// One parser is created per connection and shared by all its prepared and callable
			// statements.
			if (bindParser == null)
				bindParser = new SqlbaseBindVarParser();

			// initialize the message sizes and default isolation from url string, if any.
			processParameters();

			// This runs after processParameters so that an ISOLATION value from the URL reaches
			// the server. Without one, it applies the default: READ_COMMITTED, sent as RL.
			setTransactionIsolation(getDefaultTransactionIsolation());
		} catch (SQLException e) {
			// The session has begun, so it is ended before the failure reaches the caller.
			Session.endSession();
			throw e;
		} catch (SqlbaseException e) {
			Session.endSession();
			throw new SQLException(e.getMessage());
		}
	} // End of Constructor


         /*
         ** Creates a Statement object for sending SQL statements to the 
         ** database.
         */
	public Statement createStatement() throws SQLException
	{
		// The metadata object is closed before each new statement but stays cached, so a later
		// getMetaData returns that same object.
		if (metaData != null)
			metaData.close();

		// m_rsType is the type of the last statement made with an explicit type, so after
		// createStatement(TYPE_SCROLL_INSENSITIVE, ...) this method also yields scroll-insensitive
		// statements; concurrency here is read-only.
		return new SqlbaseStatement(this, Session,
									m_rsType, ResultSet.CONCUR_READ_ONLY);
	}

	/*
	** Creates a PreparedStatement object for sending parameterized 
        ** SQL statements to the database.
	*/
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return internalPrepareStatement(sql, true);
	}

	/*
	** Internal Prepare method. Rewrites the bind variables of a sql statement
	** and obtains a PreparedStatement object. The bool argument is not used.
	*/
	private PreparedStatement internalPrepareStatement(String sql, boolean returnGeneratedKeys) throws SQLException
	{
		if (metaData != null)
			metaData.close();
		// The statement gets the rewritten text plus the shared parser; this path passes no result
		// set type and leaves m_rsType unchanged.
		String newSql = bindParser.parseString(sql);
		return new SqlbasePreparedStatement(this, Session, newSql, bindParser);
	}

	/**
	 * Returns the first index at or after index whose character is not whitespace, or
	 * text.length() when only whitespace remains; for "  {call" from 0 it returns 2.
	 */
	private int skipWhiteSpace(String text, int index)
	{
		int i = index;
		while (i < text.length())
			{
			char ch = text.charAt(i);
			if (Character.isWhitespace(ch) == true)
				{
				i++;
				index++;
				continue;
				}
			break;
			}
		return index;
	}
	/**
	 * Cursor shared by getIdentifier, parseArgs and prepareCall; each parsing step in prepareCall
	 * starts where the previous step left it.
	 */
	private int nextIndex = 0;  // preset after a call to getIdentifier

	/**
	 * Scans from index until a character in delim or the end of text, leaves that stop position in
	 * nextIndex and returns the text before it; for "{call p}" from 1 with " \t\n" it returns
	 * "call" and sets nextIndex to 5.
	 */
	private String getIdentifier(String text, String delim, int index)
	{
		nextIndex = index;
		while ((nextIndex < text.length()) &&
			   (delim.indexOf(text.charAt(nextIndex)) < 0))
			{
			nextIndex++;
			}
		return text.substring(index, nextIndex);
	}

	/**
	 * Checks that the list at nextIndex has the form "(?, ?, ...)" and counts its question marks
	 * into countBindVariables, ignoring whitespace inside; on a token out of order it returns
	 * false and stores that character in badChar, so "()" and "(?,)" both fail on ')'.
	 */
	private boolean parseArgs(String args)
	{
		int i = 0;
		boolean expectingComma = false;
		boolean expectingQuestion = true;
		boolean success = true;
		boolean done = false;
		char ch = args.charAt(nextIndex);

		countBindVariables = 0;

		// The list must open exactly at nextIndex; prepareCall skips whitespace before calling.
		if (ch != '(')
			{
			badChar = ch;
			return false;
			}

		nextIndex++;

		// expectingQuestion starts true; each '?' switches to expectingComma, each ',' switches
		// back, and ')' is accepted only right after a '?'; the loop stops at the first error or
		// at ')'.
		for (i = nextIndex; (i < args.length() && success && !done); i++)
			{
			ch = args.charAt(i);
			switch (ch)
				{
				case ')':
					if (expectingComma)
						{
						expectingQuestion = false;
						expectingComma = false;
						}
					else
						{
						badChar = ch;
						success = false;
						}
					done = true;
					break;
				case ',':
					if (expectingComma)
						{
						expectingQuestion = true;
						expectingComma = false;
						}
					else
						{
						badChar = ch;
						success = false;
						}
					break;
				case '?':
					if (expectingQuestion)
						{
						countBindVariables++;
						expectingQuestion = false;
						expectingComma = true;
						}
					else
						{
						badChar = ch;
						success = false;
						}
					break;
				case ' ':
				case '\t':
				case '\n':
					break;
				default:
					if (!Character.isWhitespace(ch))
						{
						badChar = ch;
						success = false;
						}
					break;
				}
			}
		// Text that ends before any ')' also fails.
		if (!done)
			success = false;

		// The for-loop increment also runs after the ')' case, so nextIndex ends one past ')'; for
		// "(?,?)}" starting at '(' at 0 it ends at 5, the '}'.
		nextIndex = i;
		return success;
	}

	/**
	 * Creates a CallableStatement object.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		// Uses m_rsType, as createStatement() does.
		return prepareCall(sql, m_rsType, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Converts the given SQL statement into the system's native SQL 
         * grammar.
	 */
	public String nativeSQL(String sql) throws SQLException 
	{
		return SqlbaseEscSeqTranslator.nativeSql(sql);
	}

	/*
     * Get the default isolation level for the connection
     */
    public int getDefaultTransactionIsolation() throws SQLException
    {
		// Returns the level processParameters may have taken from ISOLATION in the URL; later
		// setTransactionIsolation calls do not change it.
		return m_nDefIsolation;	
    }
    
	
	public final String getURL()
	{
		return url;
	}

	/**
	 * Always reports false; setAutoClose stores nothing.
	 */
	public boolean getAutoClose() throws SQLException
	{
		return false;
	}

	public void setAutoClose(boolean autoClose) throws SQLException
	{
	}

	public boolean getAutoCommit() throws SQLException
	{
		return Session.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		try {
			// The early return skips a call to the server when the mode is already set.
			if (autoCommit == Session.getAutoCommit())
				return;
			funcret = Session.setAutoCommit(autoCommit);
			if (funcret > 0)
				throw SQLException(funcret);
		}
		catch (SqlbaseException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * A SqlbaseException becomes a SQLException with the same message; a positive return code
	 * becomes a SQLException with the mapped text. rollback and close follow the same pattern.
	 */
	public void commit() throws SQLException
	{
			try {
				funcret = Session.commit();
			}
			catch (SqlbaseException e) {
				throw new SQLException(e.getMessage());
			}
		if (funcret > 0)
			throw SQLException(funcret);
	}

	public void rollback() throws SQLException
	{
			try {
			funcret = Session.rollback();
			}
			catch (SqlbaseException e) {
				throw new SQLException(e.getMessage());
			}
		if (funcret > 0)
			throw SQLException(funcret);
	}

	public void close() throws SQLException
	{
		// With no session the call returns quietly; afterwards Session stays set, so isClosed
		// depends on the state the session reports.
		if (Session == null)
			return;
			try {
				funcret = Session.endSession();
			}
			catch (SqlbaseException e) {
				throw new SQLException(e.getMessage());
			}
		if (funcret > 0)
			throw SQLException(funcret);
	}

	public boolean isClosed() throws SQLException
	{
		if (Session == null)
			return true;
		byte state = Session.getSessionState();
		// Session states 0 and 2 count as closed; every other value counts as open.
		if (state == 0 || state == 2)
			return true;
		else
			return false;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		// Created on first request and then cached for the life of the connection.
		if (metaData == null)
			metaData = new SqlbaseDatabaseMetaData(this, Session);
		return metaData;
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		throw new SQLException("set connection to read only not allowed");
	}

	public boolean isReadOnly() throws SQLException
	{
		// True only after TRANSACTION_SQLBASE_RO was set, directly or through ISOLATION=RO in the
		// URL; setReadOnly always throws, so no other route exists.
		return isolation == TRANSACTION_SQLBASE_RO;
	}

	/**
	 * Not supported; the catalog name must be set by a Statement.
	 */
	public void setCatalog(String catalogName) throws SQLException
	{
		throw new SQLException("catalog name must be set by Statement!");
	}

	/**
	 * Always returns null.
	 */
	public String getCatalog() throws SQLException
	{
		return null;
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		StringBuffer sbLevel = new StringBuffer();
		// TRANSACTION_NONE, TRANSACTION_READ_COMMITTED and TRANSACTION_SQLBASE_RL all send "RL".
		// TRANSACTION_SERIALIZABLE and TRANSACTION_READ_UNCOMMITTED have no case and are rejected
		// before anything reaches the server.
		switch (level)
		{
			case TRANSACTION_NONE: 			// actually RL
			case TRANSACTION_READ_COMMITTED: 	// actually RL
			case TRANSACTION_SQLBASE_RL:		sbLevel.append("RL");
								break;

			case TRANSACTION_REPEATABLE_READ:
			case TRANSACTION_SQLBASE_RR:		sbLevel.append("RR");
								break;

			case TRANSACTION_SQLBASE_CS:		sbLevel.append("CS");
								break;

			case TRANSACTION_SQLBASE_RO:		sbLevel.append("RO");
								break;

			case TRANSACTION_SQLBASE_RC:		sbLevel.append("RC");
								break;

			case TRANSACTION_SQLBASE_RC1:		sbLevel.append("R1");
								break;

			case TRANSACTION_SQLBASE_RC2:		sbLevel.append("R2");
								break;

			case TRANSACTION_SQLBASE_RC3:		sbLevel.append("R3");
								break;

			default:					throw new SQLException("isolation level not supported");
		}

		try
		{
			funcret = Session.setIsolationLevel(sbLevel.toString());
		}
		catch (SqlbaseException e)
		{
			throw new SQLException(e.getMessage());
		}

		if (funcret > 0)
			throw SQLException(funcret);

		// Updated only after the server accepts the code, so a failed call leaves the earlier
		// level reported.
		isolation = level;
	}

	public int getTransactionIsolation() throws SQLException
	{
		return isolation;
	}

	public void disableAutoClose() throws SQLException
	{
		throw new SQLException("feature not supported!");
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return warnings;
	}

	public void clearWarnings()  throws SQLException
	{
		warnings = null;
	}

	public final String getUser()
	{
		return user;
	}

	/**
	 * Builds the exception without throwing it; each caller writes throw SQLException(code). The
	 * text comes from SqlbaseErrorMessages.getErrorText.
	 */
	protected SQLException SQLException(short code)
	{
		String errMsg = SqlbaseErrorMessages.getErrorText(code);

		return new SQLException(errMsg);
	}

		public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
			if (metaData != null)
					metaData.close();

			Statement stmt = new SqlbaseStatement(this, Session,
				resultSetType,resultSetConcurrency);
			// Recorded only after the statement was built, so a failing constructor leaves the
			// earlier type in place; createStatement() and prepareCall(sql) reuse it later.
			m_rsType = resultSetType;
			return stmt;
	}

	private int m_rsType = ResultSet.TYPE_FORWARD_ONLY;

	public int getResultSetType()
	{
			return m_rsType;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
			if (metaData != null)
					metaData.close();

			String newSql = bindParser.parseString(sql);
			PreparedStatement stmt = new SqlbasePreparedStatement(this, Session,
				newSql, resultSetType, resultSetConcurrency, bindParser);

			m_rsType = resultSetType;
			return stmt;
	}

	/**
	 * Accepts "{call name}" or "{call name(?, ...)}" with whitespace between tokens; the callable
	 * statement receives only the procedure name and the count of '?' markers, not the call text.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
		int resultSetConcurrency) throws SQLException
	{
		int index = 0;
		String nextTk;
		String errMsg = null;
		String procName;
		SqlbaseCallableStatement cs = null;

		try
			{
			// Any exception in this block is rewrapped by the catch with the prefix
			// "prepareCall(): ". This includes the SQLExceptions thrown here and the
			// StringIndexOutOfBoundsException from charAt when the text ends early, as in "{call
			// p".
			index = skipWhiteSpace(sql, index);
			if (sql.charAt(index) != '{')
				{
				throw new SQLException("Missing '{'");
				}
			index = skipWhiteSpace(sql, index+1);
			if (sql.charAt(index) == '?')
				{
				throw new SQLException("Sqlbase procedures cannot return a value!");
				}

			nextTk = getIdentifier(sql, " \t\n", index);
			if (!nextTk.equalsIgnoreCase("call"))
				{
				throw new SQLException("Call keyword is missing!");
				}

			index = skipWhiteSpace(sql, nextIndex);
			// The name stops at whitespace, '(' or '}', so "{call p(?)}" yields "p" and leaves
			// nextIndex on '('.
			procName = getIdentifier(sql, " \t\n(}", index);

			nextIndex = skipWhiteSpace(sql, nextIndex);
			// A '}' right after the name skips argument parsing.
			if (sql.charAt(nextIndex) != '}')		// shortcut case
				{
				if (parseArgs(sql) == true)	// parse1 case
					{
					nextIndex = skipWhiteSpace(sql, nextIndex);
					// Only whitespace may come between ')' and '}'; characters after '}' are not
					// examined.
					if (sql.charAt(nextIndex) != '}')
						{
						errMsg = "Missing '}'";
						}
					}
				else if (errMsg == null)
					errMsg = "An unexpected character '" + badChar + "' found.";
				}

			if (errMsg != null)
				throw new SQLException(errMsg);

			if (metaData != null)
				metaData.close();

			cs = new SqlbaseCallableStatement(this, Session,
				procName, resultSetType, resultSetConcurrency, countBindVariables, bindParser);
			}
		catch (Exception ex)
			{
			throw new SQLException("prepareCall(): " + ex.getMessage());
			}
		// Set only when parsing and construction succeed.
		m_rsType = resultSetType;
		return cs;
	}

	public Map getTypeMap() throws SQLException
	{
		// Returns a new empty map on each call; setTypeMap throws, so nothing is ever stored.
		return (new HashMap());
	}

	public void setTypeMap(Map map)
			throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	/**
	 * Holdability and the three-argument factory forms below all throw; only the two-argument
	 * forms record a result set type.
	 */
	public void setHoldability(int holdability)
			throws SQLException
	{
		throw new SQLException("Unsupported method");

	}

	public int getHoldability()
			throws SQLException
	{
		throw new SQLException("Unsupported method");

	}

    public String getCharacterset()
    {
        return CharacterSet;
    }

    public String getCollation()
    {
        return Collation;
    }

    public String getServerName()
    {
        return ServerName;
    }

	public Statement createStatement(int resultSetType, int resultSetConcurrency,
		int resultSetHoldability) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
		int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
		int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
		throws SQLException
	{
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
		throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

    /*
     * Get the size (in bytes) of each message being sent from client to
     * server. The default is 2000 bytes.
     */
	public short getInputMessageSize()
	{
		return Session.getInputMessageSize();
	}

    /*
     * Get the size (in bytes) of each message being sent from server to
     * client. The default is 1000 bytes.
     */
	public short getOutputMessageSize()
	{
		return Session.getOutputMessageSize();
	}

	/**
	 * URL parameter names and their ids, looked up through m_keyMap by getTokenID in upper case.
	 */
	public static final String KEY_IMS	= "IMS";
	public static final int 	KEY_IMS_ID = 1;
	public static final String KEY_OMS	= "OMS";
	public static final int 	KEY_OMS_ID = 2;
	public static final String KEY_ISOLATION = "ISOLATION";
	public static final int KEY_ISOLATION_ID = 3;

	/**
	 * Trims and upper-cases the name before lookup, so " ims" matches IMS. Unknown names give -1,
	 * which no case in processParameters matches, so they are ignored.
	 */
	private int getTokenID(String strToken)
	{
		int nID = -1;
		String strKey = strToken.trim().toUpperCase();
		Integer onValue = (Integer)m_keyMap.get(strKey);
		if (onValue != null) {
			nID = onValue.intValue();
		}

		return nID;
	}

	/**
	 * Reads name=value pairs separated by ';' after the URL's first ';', e.g.
	 * "...;IMS=4000;ISOLATION=RR"; a URL with no ';' changes nothing. Repeated names are handled
	 * in order, so the last ISOLATION wins.
	 */
	private void processParameters() throws SQLException
	{
		int nPos = url.indexOf(';', 0);
		if (nPos == -1) {
			return;
		}

		int nParamLength = url.length();
		nPos++;
		while (nPos < nParamLength)
		{
			int nNextPos = url.indexOf(';', nPos);
			nNextPos = (nNextPos == -1) ? nParamLength : nNextPos;
			String strToken = url.substring(nPos, nNextPos);
			// A trailing ';' sets nPos to the length and ends the loop; an empty or '='-less token
			// is skipped just below.
			nPos = nNextPos + 1;

			int nLPos = strToken.indexOf('=');
			if (nLPos == -1) {continue;}
			String strParamName = strToken.substring(0, nLPos);
			String strParamValue = strToken.substring(nLPos+1, strToken.length());
			strParamValue = strParamValue.trim();

			int nTokenID = getTokenID(strParamName);
			switch(nTokenID)
			{
				case KEY_IMS_ID:
				{
					int nValue = 2000;
					try
					{
						nValue = Integer.valueOf(strParamValue).intValue();
					}
					catch(NumberFormatException ex)
					{
						nValue = 2000;
					}

					// Non-numbers fall back to 2000, and values outside 1 to 32000 are ignored;
					// 2000 itself is not sent. IMS=4000 sends 4000, and the short cast keeps it
					// intact because 32000 fits in a short.
					if (nValue > 0 && nValue <= 32000
						 && nValue != 2000) {
						Session.setInputMessageSize(Session.getSessionCursor(), (short)nValue);
					}
				}
				break;
				case KEY_OMS_ID:
				{
					int nValue = 1000;
					try
					{
						nValue = Integer.valueOf(strParamValue).intValue();
					}
					catch(NumberFormatException ex)
					{
						nValue = 1000;
					}

					// the message must leave room for the header parts
					if (nValue
						-8
						-24
						-4 > 0
						&& nValue <= 32000
						&& nValue != 1000)
					{
						Session.setOutputMessageSize(Session.getSessionCursor(), (short)nValue);
					}
				}
				break;
				case KEY_ISOLATION_ID:
				{
					String nValue;

					try
					{
						nValue = new String(strParamValue);
					}
					catch (Exception ex)
					{
						throw new SqlbaseException("Invalid isolation level string");
					}

					// Codes are compared case-sensitively after trimming, so "rr" throws
					// SqlbaseException, which the constructor turns into SQLException after ending
					// the session. Only the default changes here; the constructor applies it next.
					if (nValue.compareTo("RR") ==0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RR;
					}
					else if (nValue.compareTo("RL") ==0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RL;
					}
					else if (nValue.compareTo("CS") == 0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_CS;
					}
					else if (nValue.compareTo("RO") == 0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RO;
					}
					else if (nValue.compareTo("RC") == 0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RC;
					}
					else if (nValue.compareTo("R1") == 0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RC1;
					}
					else if (nValue.compareTo("R2") == 0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RC2;
					}
					else if (nValue.compareTo("R3") == 0)
					{
						m_nDefIsolation = TRANSACTION_SQLBASE_RC3;
					}
					else
					{
						throw new SqlbaseException("Invalid isolation level string");
					}

				}
				break;
			}
		}
	}

	/**
	 * Outputs of parseArgs that prepareCall reads right after calling it.
	 */
	private int countBindVariables = 0;
	private char badChar;

	// maps the url parameter names to their ids
	Hashtable m_keyMap = new Hashtable();

	/**
	 * Savepoints and every method from here to getNetworkTimeout throw "Unsupported method"; the
	 * two setClientInfo forms throw SQLClientInfoException instead.
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Clob createClob() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Blob createBlob() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public NClob createNClob() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public boolean isValid(int seconds) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		throw new SQLClientInfoException("Unsupported method", null);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException
	{
		throw new SQLClientInfoException("Unsupported method", null);
	}

	public String getClientInfo(String name) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Properties getClientInfo() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Array createArrayOf(String name, Object[] elements) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public Struct createStruct(String name, Object[] elements) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setSchema(String name) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public String getSchema() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void abort(Executor executor) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public int getNetworkTimeout() throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Returns this connection itself for any interface it implements, such as Connection; any
		// other interface throws.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
