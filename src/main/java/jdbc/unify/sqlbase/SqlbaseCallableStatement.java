/*
 * Wraps a stored procedure as a statement. The constructors hand the connection, session,
 * result-set settings and bind-variable parser to SqlbasePreparedStatement, then load the named
 * procedure into the inherited cursor, and fail with SqlbaseException if that load returns a
 * nonzero code. Binding by index and executing are not overridden here, so they come from the
 * superclass. Apart from the two constructors, every method defined here throws SQLException with
 * the text "Unsupported method" and changes no state. This covers out-parameter registration,
 * getters by index or name, and setters by parameter name. Input can therefore reach the procedure
 * only through the inherited index-based setters, and no value can be read back through this
 * class's getters.
 */
package jdbc.unify.sqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

public class SqlbaseCallableStatement extends SqlbasePreparedStatement implements CallableStatement
{
	
	/**
	 * Name of the procedure that the constructor loads into the cursor.
	 */
	private String procName;
	/**
	 * Set once from countBindVariables in the constructor and stored exactly as given.
	 */
	private int NumberOfArguments;

	/**
	 * Package-private constructor. The result-set type comes from the connection's current
	 * setting, and concurrency is fixed to read-only.
	 */
	SqlbaseCallableStatement(
	SqlbaseConnection connection,
	SqlbaseSession session,
	String procName,
	int countBindVariables,
	SqlbaseBindVarParser bp)
throws SQLException
{
		// Delegates to the full constructor, so the procedure is retrieved only once, there.
		this(connection, session, procName,  connection.getResultSetType(),
		ResultSet.CONCUR_READ_ONLY,	countBindVariables,bp);
}
	/**
	 * Retrieves the stored procedure procName into the cursor.
	 * @throws SQLException if the procedure can't be retrieved
	 */
	SqlbaseCallableStatement(
		SqlbaseConnection connection,
		SqlbaseSession session,
		String procName,
		int resultSetType,
		int resultSetConcurrency,
		int countBindVariables,
		SqlbaseBindVarParser bp)
		throws SQLException {
		// The superclass constructor must run first. cursor is not declared in this class, so it
		// is inherited and is only used after super has returned.
		super(connection,  session, resultSetType, resultSetConcurrency,bp);
		this.procName = procName;
		NumberOfArguments = countBindVariables;
		// retrieve reports success as 0. Any other code is turned into message text by
		// SqlbaseErrorMessages.getErrorText, and the exception keeps the statement from ever
		// reaching the caller.
		short rcd = cursor.retrieve(procName);
		if(rcd != 0)
		 throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
	}

	/**
	 * @see java.sql.CallableStatement#registerOutParameter(int, int)
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
		throws SQLException {
		// No out parameter can be registered, so a procedure's OUT values are never tied to
		// indexes, and the index getters below have nothing to return.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#registerOutParameter(int, int, int)
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
		throws SQLException {
		// The scale argument is not read, so the call fails the same way whatever scale is passed.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#wasNull()
	 */
	public boolean wasNull() throws SQLException {
		// wasNull reports on the last value read by a getter. Every getter here throws, so no
		// value is ever read whose nullness could be reported.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getString(int)
	 */
	public String getString(int parameterIndex) throws SQLException {
		// Index getters fail before parameterIndex is examined. A zero or out-of-range index gives
		// this same message, not an index error.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBoolean(int)
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getByte(int)
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getShort(int)
	 */
	public short getShort(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getInt(int)
	 */
	public int getInt(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getLong(int)
	 */
	public long getLong(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getFloat(int)
	 */
	public float getFloat(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getDouble(int)
	 */
	public double getDouble(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBigDecimal(int, int)
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
		throws SQLException {
		// This overload takes a scale as well. Like the one-argument getBigDecimal further down,
		// it reads neither argument.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBytes(int)
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		// Reading bytes back would first need a registered out parameter, and registerOutParameter
		// refuses every form, so there is no byte value to return.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getDate(int)
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTime(int)
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTimestamp(int)
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getObject(int)
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		// Generic access gives no way around the restriction; it fails like the typed getters
		// whatever the index.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getObject(int, java.util.Map)
	 */
	public Object getObject(int i, Map map) throws SQLException {
		// The type map is never read, so passing null or an empty map makes no difference to the
		// outcome.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getRef(int)
	 */
	public Ref getRef(int i) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBlob(int)
	 */
	public Blob getBlob(int i) throws SQLException {
		// LOB out parameters are refused as well, so a procedure cannot hand back a SqlbaseBlob or
		// SqlbaseClob through this statement.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getClob(int)
	 */
	public Clob getClob(int i) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getArray(int)
	 */
	public Array getArray(int i) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getDate(int, java.util.Calendar)
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		// cal is not read, so no time-zone adjustment takes place; a null cal gives the same
		// exception as a real one.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTime(int, java.util.Calendar)
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTimestamp(int, java.util.Calendar)
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#registerOutParameter(int, int, java.lang.String)
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName)
		throws SQLException {
		// typeName is ignored, just like the sqlType code.
		throw new SQLException("Unsupported method");
	}

	/**
	 * Registration by name fails too, so neither an index nor a name can mark a parameter as OUT.
	 */
	public void registerOutParameter(String parameterName, int sqlType) 
				throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) 
				throws SQLException
	{
		throw new SQLException("Unsupported method");
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) 
				throws SQLException
	{
		throw new SQLException("Unsupported method");
	}


	/**
	 * @see java.sql.CallableStatement#getURL(int)
	 */
	public URL getURL(int parameterIndex) throws SQLException {
		// URL out parameters are refused, and setURL by name below refuses URL inputs as well.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setURL(java.lang.String, java.net.URL)
	 */
	public void setURL(String parameterName, URL val) throws SQLException {
		// The setters keyed by parameterName start here and continue to the end of the class,
		// interleaved with the name getters.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setNull(java.lang.String, int)
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		// sqlType is not read, so a NULL cannot be bound by name for any type. The index form
		// setNull(int, int) is not overridden here and comes from the superclass.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setBoolean(java.lang.String, boolean)
	 */
	public void setBoolean(String parameterName, boolean x)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setByte(java.lang.String, byte)
	 */
	public void setByte(String parameterName, byte x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setShort(java.lang.String, short)
	 */
	public void setShort(String parameterName, short x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setInt(java.lang.String, int)
	 */
	public void setInt(String parameterName, int x) throws SQLException {
		// setInt("1", 5) resolves to this overload because its first argument is a String, so it
		// fails. setInt(1, 5) reaches the inherited index-based setter instead.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setLong(java.lang.String, long)
	 */
	public void setLong(String parameterName, long x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setFloat(java.lang.String, float)
	 */
	public void setFloat(String parameterName, float x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setDouble(java.lang.String, double)
	 */
	public void setDouble(String parameterName, double x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setBigDecimal(java.lang.String, java.math.BigDecimal)
	 */
	public void setBigDecimal(String parameterName, BigDecimal x)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setString(java.lang.String, java.lang.String)
	 */
	public void setString(String parameterName, String x) throws SQLException {
		// Neither parameterName nor x is read. A null name or a null value still ends in this
		// SQLException rather than a NullPointerException.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setBytes(java.lang.String, byte[])
	 */
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date)
	 */
	public void setDate(String parameterName, Date x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time)
	 */
	public void setTime(String parameterName, Time x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp)
	 */
	public void setTimestamp(String parameterName, Timestamp x)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setAsciiStream(java.lang.String, java.io.InputStream, int)
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length)
		throws SQLException {
		// The stream x is neither read nor closed here; it stays open, and closing it remains the
		// caller's job.
		throw new SQLException("Unsupported method");
	}


	/**
	 * @see java.sql.CallableStatement#setBinaryStream(java.lang.String, java.io.InputStream, int)
	 */
	public void setBinaryStream(String parameterName, InputStream x, int length)
		throws SQLException {
		// This older overload takes the length as an int. The long-length form further down
		// behaves the same way.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int, int)
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scale)
		throws SQLException {
		// targetSqlType and scale are ignored, and no conversion of x is attempted before the
		// exception.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object, int)
	 */
	public void setObject(String parameterName, Object x, int targetSqlType)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setObject(java.lang.String, java.lang.Object)
	 */
	public void setObject(String parameterName, Object x) throws SQLException {
		// No type is inferred from x, since x is never examined.
		throw new SQLException("Unsupported method");
	}

	
	/**
	 * The reader is left unread and open for the caller to close.
	 */
	public void setCharacterStream(String parameterName, Reader reader, int length)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}
	
	/**
	 * @see java.sql.CallableStatement#setDate(java.lang.String, java.sql.Date, java.util.Calendar)
	 */
	public void setDate(String parameterName, Date x, Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setTime(java.lang.String, java.sql.Time, java.util.Calendar)
	 */
	public void setTime(String parameterName, Time x, Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setTimestamp(java.lang.String, java.sql.Timestamp, java.util.Calendar)
	 */
	public void setTimestamp(
		String parameterName,
		Timestamp x,
		Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#setNull(java.lang.String, int, java.lang.String)
	 */
	public void setNull(String parameterName, int sqlType, String typeName)
		throws SQLException {
		// typeName is ignored along with sqlType.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getString(java.lang.String)
	 */
	public String getString(String parameterName) throws SQLException {
		// The getters keyed by name start here. They have no registered out parameter to read
		// either, so each one throws whatever name it is given, including a name that no parameter
		// has.
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBoolean(java.lang.String)
	 */
	public boolean getBoolean(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getByte(java.lang.String)
	 */
	public byte getByte(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getShort(java.lang.String)
	 */
	public short getShort(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getInt(java.lang.String)
	 */
	public int getInt(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getLong(java.lang.String)
	 */
	public long getLong(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getFloat(java.lang.String)
	 */
	public float getFloat(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getDouble(java.lang.String)
	 */
	public double getDouble(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBytes(java.lang.String)
	 */
	public byte[] getBytes(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getDate(java.lang.String)
	 */
	public Date getDate(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTime(java.lang.String)
	 */
	public Time getTime(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTimestamp(java.lang.String)
	 */
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getObject(java.lang.String)
	 */
	public Object getObject(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBigDecimal(java.lang.String)
	 */
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getObject(java.lang.String, java.util.Map)
	 */
	public Object getObject(String parameterName, Map map) throws SQLException {
		// The type map is ignored here, as in getObject(int, Map).
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getRef(java.lang.String)
	 */
	public Ref getRef(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getBlob(java.lang.String)
	 */
	public Blob getBlob(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getClob(java.lang.String)
	 */
	public Clob getClob(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getArray(java.lang.String)
	 */
	public Array getArray(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getDate(java.lang.String, java.util.Calendar)
	 */
	public Date getDate(String parameterName, Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTime(java.lang.String, java.util.Calendar)
	 */
	public Time getTime(String parameterName, Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getTimestamp(java.lang.String, java.util.Calendar)
	 */
	public Timestamp getTimestamp(String parameterName, Calendar cal)
		throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * @see java.sql.CallableStatement#getURL(java.lang.String)
	 */
	public URL getURL(String parameterName) throws SQLException {
		// This is the last of the older name getters. The RowId, NClob, SQLXML, NString and stream
		// accessors after it fail the same way in both their index and name forms.
		throw new SQLException("Unsupported method");
	}

	/**
	 * RowId values cannot be read by index or by name, and setRowId below cannot bind one by name.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public RowId getRowId(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Binding national-character text by name fails as well. setNString by index is not overridden
	 * here, so it comes from the superclass.
	 */
	public void setNString(String parameterName, String value) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * reader is left unread. This overload takes its length as a long.
	 */
	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * setBlob by name fails for both the InputStream form and the Blob form declared further down;
	 * x stays open for the caller.
	 */
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * NClob out parameters are refused by index and by name alike.
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public NClob getNClob(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * SQLXML cannot be passed in by name, nor read back by index or by name.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNString(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public String getNString(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * None of the four Reader getters here builds a Reader; each throws before any stream exists.
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Whole Blob and Clob objects cannot be bound by name. The index-based setBlob and setClob are
	 * not overridden here.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * None of the long-length stream setters by name reads from x, so the stream's position is
	 * unchanged after the call.
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * These forms take no length. Nothing is read from x or reader, so the stream is left exactly
	 * where the caller left it.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * Clob, Blob and NClob values supplied by name from a Reader or an InputStream also fail, and
	 * reader and x stay unread.
	 */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * No cast to type is attempted, so the Class argument, even null, does not change the outcome.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		throw new SQLException("Unsupported method");
	}

	/**
	 * The name form of the typed getObject is the last accessor, and it fails like all the others.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw new SQLException("Unsupported method");
	}
}
