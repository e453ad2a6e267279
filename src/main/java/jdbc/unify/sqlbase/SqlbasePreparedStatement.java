package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 *  <P><HR><BR>
 *  <FONT FACE=ARIAL SIZE=5 COLOR=#006FB1><B>
 *  This class is an implementation of the java.sql.PreparedStatement
 *  interface defined in JDBC 2.0 API.
 *  </B></FONT>
 *
 *  <P><HR><BR>
 */
public class SqlbasePreparedStatement extends SqlbaseStatement
                                      implements PreparedStatement
{
    //  Instance fields.
    private StringBuffer sqlquery;
    /**
     * Every setter binds onto the inherited cursor by 1-based index. Where a bind returns a
     * positive funcret, that value is an error code.
     */
    private SqlbaseBindVarParser bindParser = null;

    /**
     *  The constructor with only the host connection
     *  as its parameter.
     *
     *  @param  conn    Host connection object.
     *  @param  ses     Established session object.
     *  @param  bp      BindVarParser
     */
    public SqlbasePreparedStatement(SqlbaseConnection conn,
                                    SqlbaseSession    ses,
                                    SqlbaseBindVarParser bp)
                                    throws SQLException
    {
        // With no SQL given, sqlquery stays null and nothing is compiled.
        super(conn, ses);
        bindParser = bp;
    }

    /**
     *  The constructor with SQL query clause as its parameter.
     *
     *  @param  conn    Host connection object.
     *  @param  ses     Established session object.
     *  @param  sql     An Sqlbase query clause.
     *  @param  bp      BindVarParser
     */
    public SqlbasePreparedStatement(SqlbaseConnection conn,
                                    SqlbaseSession    ses,
                                    String            sql,
                                    SqlbaseBindVarParser bp)
                                    throws SQLException
    {
        // The result set type comes from the connection, and concurrency is always read-only.
        this(conn, ses, sql, conn.getResultSetType(),
                     ResultSet.CONCUR_READ_ONLY, bp);
    }

    /**
     *  The constructor with SQL query clause and
     *  returnGeneratedKeys as its parameter.
     *
     *  @param  conn    Host connection object.
     *  @param  ses     Established session object.
     *  @param  sql     An Sqlbase query clause.
     *  @param  bp      BindVarParser
     *  @param  returnGeneratedKeys whether generated keys are returned.
     */
    public SqlbasePreparedStatement(SqlbaseConnection conn,
                                    SqlbaseSession    ses,
                                    String            sql,
                                    SqlbaseBindVarParser bp,
                                    boolean returnGeneratedKeys)
                                    throws SQLException
    {
        this(conn, ses, sql, conn.getResultSetType(),
                     ResultSet.CONCUR_READ_ONLY, bp);

        // this(...) must come first, so the query is already compiled before the flag is set.
        this.returnGeneratedKeys = returnGeneratedKeys;
    }

    /**
     *  The constructor with ResultSet type and ResultSet
     *  concurrency as its parameters.
     *
     *  @param  conn    Host connection.
     *  @param  ses     Established session.
     *  @param  resultSetType   ResultSet type.
     *  @param  resultSetConcurrency ResultSet concurrency.
     *  @param      bp                BindVarParser
     */
    public SqlbasePreparedStatement(SqlbaseConnection conn,
                                    SqlbaseSession    ses,
                                    int resultSetType,
                                    int resultSetConcurrency,
                                    SqlbaseBindVarParser bp)
                                    throws SQLException
    {
        super(conn, ses, resultSetType, resultSetConcurrency);
        bindParser = bp;
    }

    /**
     *  The constructor with SQL query clause, ResultSet type,
     *  and ResultSet concurrency as its parameters.
     *
     *  @param  conn    Host connection object.
     *  @param  ses     Established session object.
     *  @param  sql     An Sqlbase query clause.
     *  @param  resultSetType   ResultSet type.
     *  @param  resultSetConcurrency ResultSet concurrency.
     *  @param      bp      Bind Variable Parser
     */
    public SqlbasePreparedStatement(SqlbaseConnection conn,
                                    SqlbaseSession    ses,
                                    String            sql,
                                    int resultSetType,
                                    int resultSetConcurrency,
                                    SqlbaseBindVarParser bp)
                                    throws SQLException
    {
        super(conn, ses, resultSetType, resultSetConcurrency);

        sqlquery = new StringBuffer(sql);
        bindParser = bp;

        //  Compile SQL statements.
        try
        {
            // The query is compiled once, here. Every execute call runs this compiled cursor, and
            // if compiling fails the object is never created.
            funcret = cursor.compile(sqlquery.toString());
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("SqlbasePreparedStatement(): ")
                    .append(e.toString())
                    .toString()
                );
        }
        // Only a positive funcret is an error code; zero or negative counts as success.
        // SQLException(funcret) is an inherited method that builds the exception, which is why
        // there is no new.
        if (funcret > 0)
        {
System.out.println(sql);
            throw SQLException(funcret);
        }
    }   //  SqlbasePreparedStatement()

    /**
     *  Executes the SQL statement in this PreparedStatement
     *  object.
     *
     *  @return ResultSet - a ResultSet that contains the data
     *                      produced by the query; never null
     *  @exception SQLException - if a database access error occurs
    */
    public ResultSet executeQuery() throws SQLException
    {
        // Returns the result field only when executeCompiled reports that a result set was
        // produced. Otherwise it throws rather than returning null.
        if (executeCompiled())
            return result;
        else
            throw new SQLException("executeQuery(): No result set!");
    }   //  executeQuery()

    /**
     *  Executes the SQL statement in this PreparedStatement
     *  object, which may be an INSERT, UPDATE, or DELETE
     *  statement or an SQL statement that returns nothing,
     *  such as an SQL DDL statement.
     *
     *  @return int - either the row count for INSERT, UPDATE
     *                or DELETE statements, or 0 for SQL
     *                statements that return nothing
     *  @exception SQLException - if a database access error occurs.
     */
    public int executeUpdate() throws SQLException
    {
        // A statement that yields a result set is rejected here. Otherwise the affected-row count
        // is read from the cursor and also kept in updateCnt.
        if (executeCompiled())
        {
            throw new SQLException("Unexpected result set!");
        }
        else
        {
            updateCnt = cursor.getNumberOfRowAffectedByLastExecute();
            return updateCnt;
        }
    }   //  executeUpdate()

    /**
     *  Executes any kind of SQL statement.
     *
     *  @return boolean - true if the first result is a ResultSet
     *                    object; false if it is an update count or
     *                    there are no results
     *
     *  @exception SQLException - if a database access error occurs
     */
    public boolean execute() throws SQLException
    {
        return executeCompiled();
    }   //  execute()

    /**
     *  Sets the designated parameter to SQL NULL.
     *
     *  @param parameterIndex (int) - The first parameter is 1,
     *                                the second is 2, ...
     *  @param sqlType (int) - the SQL type code defined in java.sql.Types
     *
     *  @exception (SQLException) - if a database access error occurs.
     */
    public void setNull(int parameterIndex, int sqlType)
                       throws SQLException
    {
        // The empty string is bound first and the null bind follows, so bindWithNull is the last
        // bind made for this index. sqlType is not used.
        setString(parameterIndex, "");
        //  Bind null value to cursor.
        cursor.bindWithNull(parameterIndex);
    }   //  setNull()

    /**
     *  Sets the designated parameter to a Java boolean value.
     *
     *  The driver converts this
     *  to an SQL BIT value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (boolean) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setBoolean(int parameterIndex, boolean x)
                          throws SQLException
    {
        // Booleans are sent as the one-char strings "1" and "0", so they always take the short
        // bindString path.
        setString(parameterIndex, (x?"1":"0"));
    }   //  setBoolean()

    /**
     *  Sets the designated parameter to a Java byte value.
     *
     *  The driver converts this
     *  to an SQL TINYINT value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (byte) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setByte(int parameterIndex, byte x)
                       throws SQLException
    {
        try
        {
            cursor.bindByte(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(e.toString());
        }
    }   //  setByte()

    /**
     *  Sets the designated parameter to a Java short value.

     *  The driver converts this
     *  to an SQL SMALLINT value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (short) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setShort(int parameterIndex, short x)
                        throws SQLException
    {
        try
        {
            funcret = cursor.bindShort(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("setShort(): ")
                    .append(e.toString())
                    .toString()
                );
        }
        if (funcret > 0)
        {
            throw SQLException(funcret);
        }
    }   //  setShort()

    /**
     *  Sets the designated parameter to a Java int value.

     *  The driver converts this
     *  to an SQL INTEGER value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (int) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setInt(int parameterIndex, int x)
                      throws SQLException
    {
        try
        {
            funcret = cursor.bindInt(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("setInt(): ")
                    .append(e.toString())
                    .toString()
                );
        }
        if (funcret > 0)
        {
            throw SQLException(funcret);
        }
    }   //  setInt();

    /**
     *  Sets the designated parameter to a Java long value.

     *  The driver converts this
     *  to an SQL BIGINT value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (long) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setLong(int parameterIndex, long x)
                       throws SQLException
    {
        try
        {
            funcret = cursor.bindLong(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("setLong(): ")
                    .append(e.toString())
                    .toString()
                );
        }
        if (funcret > 0)
        {
            throw SQLException(funcret);
        }
    }   //  setLong()

    /**
     *  Sets the designated parameter to a Java float value.

     *  The driver converts this
     *  to an SQL REAL value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (float) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setFloat(int parameterIndex, float x)
                        throws SQLException
    {
        try
        {
            funcret = cursor.bindFloat(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("setFloat(): ")
                    .append(e.toString())
                    .toString()
                );
        }
        if (funcret > 0)
        {
            throw SQLException(funcret);
        }
    }   //  setFloat()

    /**
     *  Sets the designated parameter to a Java double value.

     *  The driver converts this
     *  to an SQL DOUBLE value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (double) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setDouble(int parameterIndex, double x)
                         throws SQLException
    {
        try
        {
            funcret = cursor.bindDouble(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("setDouble(): ")
                    .append(e.toString())
                    .toString()
                );

        }
        if (funcret > 0)
        {
            throw SQLException(funcret);
        }
    }   //  setDouble()

    /**
     *  Sets the designated parameter to a java.math.BigDecimal

     *   value.  The driver converts
     *  this to an SQL NUMERIC value when it sends it to the
     *  database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.math.BigDecimal) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x)
                             throws SQLException
    {
        // A null x binds SQL NULL, as in setString.
        if (x == null)
        {
            setNull(parameterIndex, Types.DECIMAL);
            return;
        }
        try
        {
            funcret = cursor.bindBigDecimal(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("setBigDecimal(): ")
                    .append(e.toString())
                    .toString()
                );

        }
        if (funcret > 0)
        {
            throw SQLException(funcret);
        }
    }   //  setBigDecimal

    /**
     *  Sets the designated parameter to a Java String value.
     *
     *  The driver converts this
     *  to an SQL VARCHAR or LONGVARCHAR value
     *  (depending on the argument's size relative to the driver's
     *  limits on VARCHARs) when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.lang.String) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setString(int parameterIndex, String x)
                         throws SQLException
    {
        // A null x binds SQL NULL. The 254 limit counts chars, but the long path passes the encoded
        // byte count. So 254 chars always take bindString, while 255 chars take bindLongVarChar
        // even if they encode to more bytes.
        if (x == null)
        {
            setNull(parameterIndex, Types.VARCHAR);
            return;
        }
        int len = x.length();
//  maximum VarChar length in Sqlbase is 254
	if (len <= 254)
	{
            try
            {
            	funcret = cursor.bindString(parameterIndex, x);
            }
            catch (SqlbaseException e)
            {
            	throw new SQLException(
                	new StringBuffer()
                    	    .append("setString(): ")
                            .append(e.toString())
                            .toString()
               		);
            }
            if (funcret > 0)
           	throw SQLException(funcret);

	}
	else
        {
            try
            {
		// getBytes uses the platform default charset, so the stored bytes for non-ASCII text
		// depend on the JVM running the driver.
		byte[] xbytes = x.getBytes();
            	funcret = cursor.bindLongVarChar(parameterIndex,
                        			 new ByteArrayInputStream(xbytes),
        			                 xbytes.length
                    				);
            }
            catch (SqlbaseException e)
            {
            	throw new SQLException(e.toString());
            }

            if (funcret > 0)
           	throw SQLException(funcret);
	}
    }   //  setString()

    /**
     *  Sets the designated parameter to a Java array of bytes.
     *  The driver converts
     *  this to an SQL VARBINARY or LONGVARBINARY (depending
     *  on the argument's size relative to the driver's limits
     *  on VARBINARYs) when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (byte[]) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setBytes(int parameterIndex, byte x[])
                        throws SQLException
    {
        // A null x binds SQL NULL, as in setString.
        if (x == null)
        {
            setNull(parameterIndex, Types.VARBINARY);
            return;
        }
        // The same 254 cutoff as setString, but counted in bytes. Larger arrays go through the
        // same long binding as long strings.
        int len = x.length;
//  maximum VarChar length in Sqlbase is 254
	if (len <= 254)
	{
            try
            {
            	funcret = cursor.bindBytes(parameterIndex,x);
            }
            catch (SqlbaseException e)
            {
            	throw new SQLException(
                	new StringBuffer()
                    	    .append("setString(): ")
                            .append(e.toString())
                            .toString()
               		);
            }

            if (funcret > 0)
           	throw SQLException(funcret);
	}
	else
	{
            try
            {
            	funcret = cursor.bindLongVarChar(parameterIndex,
                        			 new ByteArrayInputStream(x),
        			                 x.length
                    				);
            }
            catch (SqlbaseException e)
            {
            	throw new SQLException(e.toString());
            }

            if (funcret > 0)
           	throw SQLException(funcret);
	}
    }   //  setBytes()

    /**
     *  Sets the designated parameter to a java.sql.Date value.
     *  The driver converts this
     *  to an SQL DATE value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.sql.Date) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setDate(int parameterIndex, Date x)
                       throws SQLException
    {
        // A null x binds SQL NULL, as in setString.
        if (x == null)
        {
            setNull(parameterIndex, Types.DATE);
            return;
        }
        try
        {
            cursor.bindDate(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(e.toString());
        }
    }   //  setDate()

    /**
     *  Sets the designated parameter to a java.sql.Time value.
     *  The driver converts this
     *  to an SQL TIME value when it sends it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.sql.Time) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setTime(int parameterIndex, Time x)
                       throws SQLException
    {
        // A null x binds SQL NULL, as in setString.
        if (x == null)
        {
            setNull(parameterIndex, Types.TIME);
            return;
        }
        try
        {
            cursor.bindTime(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(e.toString());
        }
    }   //  setTime()

    /**
     *  Sets the designated parameter to a java.sql.Timestamp value.

     *  The driver
     *  converts this to an SQL TIMESTAMP value when it sends
     *  it to the database.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.sql.Timestamp) - the parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setTimestamp(int parameterIndex, Timestamp x)
                            throws SQLException
    {
        // A null x binds SQL NULL, as in setString.
        if (x == null)
        {
            setNull(parameterIndex, Types.TIMESTAMP);
            return;
        }
        try
        {
            cursor.bindTimestamp(parameterIndex, x);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(e.toString());
        }
    }   //  setTimestamp()

    /**
     *  Sets the designated parameter from an ASCII stream.
     *  The stream is bound the same way as a binary stream.
     *
     *  Note: this stream object can either be a standard
     *  Java stream object or your own subclass that implements
     *  the standard interface.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.io.InputStream) - the parameter value
     *  @param length (length) - the number of bytes in the
     *                           stream
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setAsciiStream(int parameterIndex,
                               InputStream x,
                               int length)
                               throws SQLException
    {
        // ASCII streams are bound exactly as binary streams, always through the long binding,
        // however short they are.
        setBinaryStream(parameterIndex, x, length);
    }   //  setAsciiStream()

    /**
     *  Sets the designated parameter from a UNICODE stream.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.io.InputStream) - the parameter value
     *  @param length (length) - the number of bytes in the
     *                           stream
     *
     *  @exception SQLException - always, as this feature is not supported
     */
    public void setUnicodeStream(int parameterIndex,
                                 InputStream x,
                                 int length)
                                 throws SQLException
    {
        throw new SQLException("feature not supported!");
    }   //  setUnicodeStream()

    /**
     *  When a very large binary value is input to a
     *  VARBINARY/LONGVARBINARY parameter, it may be more practical to send it via
     *  a java.io.InputStream.
     *
     *  Note: this stream object can either be a standard
     *  Java stream object or your own subclass that implements
     *  the standard interface.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.io.InputStream) - the parameter value
     *  @param length (length) - the number of bytes in the
     *                           stream
     *
     *  @exception SQLException - if a database access error
     */
    public void setBinaryStream(int parameterIndex,
                                InputStream x,
                                int length)
                                throws SQLException
    {
        try
        {
            // Unlike setString and setBytes, there is no 254 split here. Every stream goes to
            // bindLongVarChar with length passed unchanged.
            funcret = cursor.bindLongVarChar(parameterIndex, x, length);
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(e.toString());
        }

        if (funcret > 0)
           throw SQLException(funcret);

    }   //  setBinaryStream()

    /**
     *  In general, parameter values remain in force for
     *  repeated use of a PreparedStatement. However, when
     *  you are reusing a PreparedStatement, it is sometimes
     *  useful to clear the parameters explicitly.
     *
     *  @exception SQLException - if a database access error
     *                                  occurs.
     */
    public void clearParameters()
                                 throws SQLException
    {
        // Removes every bind on the cursor, so each parameter must be set again before the next
        // execute.
        cursor.removeAllBinds();
    }   //  clearParameters()

    /**
     *  Sets the value of a parameter using an object; use the
     *  java.lang equivalent objects for integral values.
     *
     *  The JDBC specification
     *  specifies a standard mapping from Java Object types to
     *  SQL types.
     *
     *  Note that this method may be used to pass datatabase-
     *  specific abstract data types.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.lang.Object) - the object containing the
     *                               input parameter value
     *  @param targetSqlType (int) - the SQL type (as defined in
     *                               java.sql.Types) to be sent to
     *                               the database. The scale
     *                               argument may further qualify
     *                               this type.
     *  @param scale (int) - For java.sql.Types.DECIMAL or
     *                       java.sql.Types.NUMERIC types,
     *                       this is the number of digits after
     *                       the decimal point. For all other
     *                       types, this value will be ignored.
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setObject(int         parameterIndex,
                          Object      x,
                          int         targetSqlType,
                          int         scale)
                         throws SQLException
    {
        // A null x binds SQL NULL whatever targetSqlType says.
        if (x == null)
            setNull(parameterIndex, Types.NULL);

        else
        {
            try
            {
                switch (targetSqlType)
                {

                //  Numeric type values
                case Types.BIT:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                case Types.DECIMAL:
                case Types.NUMERIC:
                    {
                        // Boolean becomes 1 or 0, and a String is parsed according to
                        // targetSqlType. Any other object is cast to Number, so it must be one.
                        Number parameterAsNum;

                        //  for Boolean parameters
                        if (x instanceof Boolean)
                            parameterAsNum = (((Boolean)x).booleanValue() ?
                                              new Integer(1) : new Integer(0));
                        //  for String parameters
                        else if (x instanceof String)
                        {
                            switch (targetSqlType)
                            {
                            case Types.BIT:
                                // Boolean.valueOf is true only for "true" in any case, so "1",
                                // "yes" or "t" all bind 0.
                                parameterAsNum = (Boolean.valueOf((String)x).booleanValue() ?
                                                  new Integer("1") : new Integer("0"));
                                break;
                            case Types.TINYINT:
                            case Types.INTEGER:
                            case Types.SMALLINT:
                                // Parsed as int for all three types. Out-of-range text fails in
                                // Integer.valueOf, not in the bind.
                                parameterAsNum = Integer.valueOf((String)x);
                                break;
                            case Types.BIGINT:
                                parameterAsNum = Long.valueOf((String)x);
                                break;
                            case Types.REAL:
                                parameterAsNum = Float.valueOf((String)x);
                                break;
                            case Types.DOUBLE:
                            case Types.FLOAT:
                                parameterAsNum = Double.valueOf((String)x);
                                break;
                            case Types.DECIMAL:
                            case Types.NUMERIC:
                            default:
                                // The string is rounded HALF_UP to the requested scale: "2.345"
                                // with scale 2 gives 2.35. Through the three-argument overload the
                                // scale is 0, so "2.5" gives 3.
                                parameterAsNum = (new BigDecimal((String)x)).setScale(scale, BigDecimal.ROUND_HALF_UP);
                                break;
                            }
                        }

                        //  for Number parameters
                        else
                        {
                            parameterAsNum = (Number) x;
                        }

                        //  Assign whichever initialized
                        switch (targetSqlType)
                        {
                        case Types.BIT:
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                            // intValue narrows without range checks. Long 4294967297 binds as 1,
                            // and Double 2.9 binds as 2. BIT, TINYINT and SMALLINT all go through
                            // setInt, not the byte or short binders.
                            setInt(parameterIndex, parameterAsNum.intValue());
                            break;
                        case Types.BIGINT:
                            setLong(parameterIndex, parameterAsNum.longValue());
                            break;
                        case Types.FLOAT:
                        case Types.DOUBLE:
                            setDouble(parameterIndex, parameterAsNum.doubleValue());
                            break;
                        case Types.REAL:
                            setFloat(parameterIndex, parameterAsNum.floatValue());
                            break;
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                        default:
                            // BigDecimal values are bound with their own scale. A BigInteger gets
                            // scale digits after the point, so 12345 with scale 2 binds 12345.00. Any
                            // other Number goes through its double value, which ignores scale and
                            // keeps the exact binary expansion. For example, Double 0.1 binds
                            // 0.1000000000000000055511151231257827021181583404541015625.
                            if (parameterAsNum instanceof BigDecimal)
                                setBigDecimal(parameterIndex, ((BigDecimal) parameterAsNum));
                            else if (parameterAsNum instanceof BigInteger)
                                setBigDecimal
                                (parameterIndex,
                                 new BigDecimal(
                                    ((BigInteger) parameterAsNum)).setScale(
                                    scale)
                                 );
                            else
                                setBigDecimal(parameterIndex, new BigDecimal(parameterAsNum.doubleValue()));
                            break;
                        }
                    }
                    break;

                //  Bytestream type values
                case Types.BLOB:
                case Types.LONGVARBINARY:
                    {
                        // byte[] and InputStream values always take the long binding, whatever
                        // their size. An InputStream's length is whatever available() reports at
                        // this moment. A String goes through setString, so the 254-char split
                        // applies. Anything else is bound as the default-charset bytes of
                        // toString().
                        if (x instanceof byte[])
                            setBinaryStream
                              (parameterIndex,
                               new ByteArrayInputStream((byte[]) x),
                               ((byte[])x).length
                               );
                        else if (x instanceof Blob)
                            setBlob(parameterIndex, (Blob) x);
                        else if (x instanceof InputStream)
                            setBinaryStream
                               (
                                parameterIndex,
                                (InputStream) x,
                                ((InputStream) x).available()
                               );
                        else if (x instanceof String)
                            setString(parameterIndex,x.toString());
                        else
                            setBytes(parameterIndex, x.toString().getBytes());
                    }
                    break;

                //  Byte type values
                case Types.BINARY:
                case Types.VARBINARY:
                    {
                        // These go through setBytes, so up to 254 bytes bind as bytes and longer
                        // arrays take the long binding.
                        if (x instanceof String)
                            setBytes(parameterIndex, ((String)x).getBytes());
                        else if (x instanceof byte[])
                            setBytes(parameterIndex, ((byte[])x));
                        else if (x instanceof InputStream)
                            setBinaryStream(parameterIndex,
                                            (InputStream)x,
                                            ((InputStream) x).available());
                        else
                            setBytes(parameterIndex, x.toString().getBytes());
                    }
                    break;

                //  Character type values
                case Types.CHAR:
                case Types.VARCHAR:
                    setString(parameterIndex, x.toString());
                    break;
                case Types.CLOB:
                case Types.LONGVARCHAR:
                    {
                        // A stream's length comes from available() at call time. An IOException
                        // from available() is turned into an SQLException.
                        if (x instanceof Clob)
                            setClob(parameterIndex, (Clob) x);

                        else if (x instanceof InputStream)
                        {
                            int len;

                            try
                            {
                                len = ((InputStream) x).available();
                            }
                            catch (IOException e)
                            {
                                throw new SQLException(e.toString());
                            }

                            setAsciiStream(parameterIndex,
                                           (InputStream)x,
                                           len);
                        }
                        else
                            setString(parameterIndex, x.toString());
                    }
                    break;

                //  Date/time type values
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    {
                        long longTime = 0;
                        if (x instanceof String)
                        {
                            try
                            {
                                // Formats are tried from longest to shortest. Timestamp needs
                                // "yyyy-[m]m-[d]d hh:mm:ss[.f...]", Date needs "yyyy-[m]m-[d]d",
                                // and Time needs "hh:mm:ss". A string matching none of them
                                // becomes an SQLException naming the input.
                                Timestamp timestamp = Timestamp.valueOf((String)x);
                                longTime = timestamp.getTime();
                            }
                            catch (IllegalArgumentException iae1)
                            {
                                try
                                {
                                    Date date = Date.valueOf((String)x);
                                    longTime = date.getTime();
                                }
                                catch (IllegalArgumentException iae2)
                                {
                                    try
                                    {
                                        Time time = Time.valueOf((String)x);
                                        longTime = time.getTime();
                                    }
                                    catch (IllegalArgumentException iae3)
                                    {
                                        throw SQLException
                                            (
                                             new StringBuffer()
                                             .append("Invalid date/time format \"")
                                             .append(x)
                                             .append("\" .")
                                             .toString()
                                            );
                                    }
                                }
                            }
                        }

                        else if (x instanceof Date)
                            longTime = ((java.util.Date)x).getTime();

                        else if (x instanceof Time)
                            longTime = ((java.util.Date)x).getTime();

                        else if (x instanceof Timestamp)
                            longTime = ((java.util.Date)x).getTime();

                        else
                            throw SQLException("Invalid date/time.");

                        // The value is rebuilt from milliseconds, so Timestamp nanoseconds below
                        // one millisecond are dropped. A DATE built this way keeps whatever
                        // time-of-day milliseconds the source carried. A time-only string lands on
                        // the epoch day, so binding it as DATE gives that day.
                        switch (targetSqlType)
                        {
                        case Types.DATE:
                            {
                                Date dateValue = new Date(longTime);
                                setDate(parameterIndex, dateValue);
                            }
                            break;
                        case Types.TIME:
                            {
                                Time timeValue = new Time(longTime);
                                setTime(parameterIndex, timeValue);
                            }
                            break;
                        case Types.TIMESTAMP:
                            {
                                Timestamp timestampValue = new Timestamp(longTime);
                                setTimestamp(parameterIndex, timestampValue);
                            }
                            break;
                        }
                    }
                    break;

                //  Other type values
                case Types.OTHER:
                    try
                    {
                        ObjectOutputStream objOut;
                        // Types.OTHER sends the object in Java serialization form, so x and
                        // everything it references must be Serializable. The object stream is
                        // flushed and closed before toByteArray so that its buffered block data is
                        // included in the bytes bound.
                        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                        objOut = new ObjectOutputStream( bytesOut );
                        objOut.writeObject(x);
                        objOut.flush();
                        objOut.close();

                        bytesOut.flush();
                        bytesOut.close();

                        byte[] buf = bytesOut.toByteArray();
                        ByteArrayInputStream bytesIn = new ByteArrayInputStream( buf );
                        setBinaryStream(parameterIndex, bytesIn, buf.length);
                    }
                    catch( Exception ex)
                    {
                        throw new SQLException(
                            new StringBuffer()
                                .append("setObject() : ")
                                .append(ex.toString())
                                .toString()
                            );
                    }
                    break;

                default:
                    // This SQLException passes through the catch below and reaches the caller.
                    throw new SQLException("unsupported SQL type!");
                }
            }
            catch (Exception ex)
            {
                // A value that does not fit the target type, such as "abc" for INTEGER, fails too.
                if (ex instanceof SQLException)
                    throw (SQLException) ex;
                throw new SQLException("setObject() : " + ex.toString());
            }
        }
    }   //  setObject()

    /**
     *  This method is like setObject above, but assumes scale
     *  of zero.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.lang.Object) - the object containing the
     *                               input parameter value
     *  @param targetSqlType (int) - the SQL type (as defined in
     *                               java.sql.Types) to be sent to
     *                               the database
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setObject(int    parameterIndex,
                          Object x,
                          int    targetSqlType)
                          throws SQLException
    {
        // A scale of 0 rounds DECIMAL and NUMERIC strings to whole numbers, and takes a BigInteger
        // as the value unchanged.
        setObject(parameterIndex, x, targetSqlType, 0);
    }   //  setObject()

    /**
     *  This method is like setObject above, but the JDBC type
     *  is determined based on the specific type of the java
     *  object.
     *
     *  @param parameterIndex (int) - the first parameter is 1,
     *                                the second is 2, ...
     *  @param x (java.lang.Object) - the object containing
     *                               the input parameter value
     *
     *  @exception SQLException - if a database access error occurs
     */
    public void setObject(int    parameterIndex,
                          Object x)
                          throws SQLException
    {
        // The target type comes from x's runtime class, and scale 0 then applies. This means
        // DECIMAL strings are rounded to whole numbers.
        int tgtType = SqlbaseTypeTranslator.getJDBCObjectType(x);
        setObject(parameterIndex, x, tgtType);
    }   //  setObject()

    /**
     *  Adds a set of parameters to this PreparedStatement
     *  object's batch of commands.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @exception SQLException - always, as this method is not supported.
     */
    public void addBatch()
                          throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  addBatch()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a LONGVARCHAR parameter from a java.io.Reader.
     *  The characters are read into a buffer of the given length
     *  and encoded with the driver character set, or with UTF-8
     *  for newer server versions.
     *
     *  Note: this stream object can either be a standard java.io.Reader
     *  object or your own subclass that implements the standard interface.
     *
     *  @param parameterIndex The first parameter is 1, the second is 2, ...
     *  @param reader The java.io.Reader object that contains the Unicode data.
     *  @param length The number of characters in the stream.
     *
     */
    public void setCharacterStream(int parameterIndex, Reader reader, int length)
        throws SQLException
    {
        try
        {
            // The reader is read until it has supplied length characters or ends. Any positions it
            // leaves unfilled stay as zero chars and are encoded and sent too. A negative length
            // fails with an exception wrapped as SQLException.
            char[] chars = new char[length];

            for (int got = 0, n; got < length && (n = reader.read(chars, got, length - got)) != -1; got += n);

            String str = new String(chars);
            byte[] bytes;


            // cdmVersion is read through the class, so one value governs every statement. Below 8
            // the driver character set is used, and from 8 on UTF-8 is used. The byte count is
            // passed, not length: one "é" is 1 char but 2 UTF-8 bytes.
            if (SqlbaseSession.cdmVersion < 8)
                bytes = str.getBytes(SqlbaseDriver.CharacterSet);
            else
                bytes = str.getBytes("UTF-8");


            funcret = cursor.bindLongVarChar(
                parameterIndex,
                new ByteArrayInputStream(bytes),
                bytes.length
                );
        }
        catch (Exception e)
        {
            throw new SQLException(e.toString());
        }

        if (funcret > 0)
            throw SQLException(funcret);
    }   //  setCharacterStream()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a REF parameter.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param i The first parameter is 1, the second is 2, ...
     *  @param x An object representing data of an SQL REF type
     *
     */
    public void setRef(int i, Ref x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setRef()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a BLOB parameter.
     *
     *  @param i The first parameter is 1, the second is 2, ...
     *  @param x An object representing data of an SQL BLOB type
     *
     */
    public void setBlob(int i, Blob x) throws SQLException
    {
        try
        {
            // The Blob length is narrowed to int before binding.
            funcret = cursor.bindLongVarChar(i, x.getBinaryStream(), (int)x.length());
        }
        catch (SqlbaseException e)
        {
            throw new SQLException(e.toString());
        }

        if (funcret > 0)
           throw SQLException(funcret);

    }   //  setBlob()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a CLOB parameter.
     *
     *  @param i The first parameter is 1, the second is 2, ...
     *  @param x An object representing data of an SQL CLOB type
     *
     */
    public void setClob(int i, Clob x) throws SQLException
    {
        InputStream is;
        int len;

        try
        {
            is = x.getAsciiStream();
            // The length passed on is what available() reports for the Clob's ASCII stream at this
            // moment.
            len = is.available();
        }
        catch (Exception e)
        {
            throw new SQLException(e.toString());
        }

        setAsciiStream(i, is, len);
    }   //  setClob()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets an ARRAY parameter.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param i The first parameter is 1, the second is 2, ...
     *  @param x An object representing data of an SQL ARRAY type
     *
     */
    public void setArray(int i, Array x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setArray()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Retrieves a ResultSetMetaData object that contains information
     *  about the columns of the ResultSet that will be returned
     *  when this PreparedStatement object is executed.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @exception SQLException Always, as this method is not supported.
     *
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  getMetaData()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a java.sql.Date value.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param parameterIndex The first parameter is 1, the second is 2, ...
     *  @param x The parameter value.
     *  @param cal The Calendar object the driver will use to construct the date
     *
     */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setDate()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a java.sql.Time value.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param parameterIndex The first parameter is 1, the second is 2, ...
     *  @param x The parameter value.
     *  @param cal The Calendar object the driver will use to construct the time
     *
     */
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setTime()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a java.sql.Timestamp value.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param parameterIndex The first parameter is 1, the second is 2, ...
     *  @param x The parameter value.
     *  @param cal The Calendar object the driver will use to construct the
     *                          timestamp
     *
     */
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
        throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setTimestamp()

    /**
     *  <B>JDBC 2.0</B>
     *
     *  Sets a NULL parameter with a type name.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param paramIndex The first parameter is 1, the second is 2, ...
     *  @param sqlType java.sql.Types
     *  @param typeName This parameter is ignored.
     *
     */
    public void setNull(int paramIndex, int sqlType, String typeName)
        throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setNull()

    /**
     *  <B>JDBC 3.0</B>
     *
     *  Sets a URL parameter.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @param  parameterIndex The first parameter is 1, the second is 2, ...
     *  @param  x The parameter value.
     *  @exception SQLException If an Database Access error or unsupported method.
     *
     */

    public void setURL(int parameterIndex, URL x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  setURL()

    /**
     *   <B>JDBC 3.0</B>
     *
     *  Gets the number, types and properties of a ParameterMetaData object.
     *  <BR><EM>NOT SUPPORTED.</EM>
     *
     *  @exception SQLException If an Database Access error or unsupported method.
     *
     */

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        throw new SQLException("Unsupported method");
    }   //  getParameterMetaData()

    public void setRowId(int parameterIndex, RowId x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setNString(int parameterIndex, String value) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException
    {
        throw new SQLException("Unsupported method");
    }
}   //  class SqlbasePreparedStatement
