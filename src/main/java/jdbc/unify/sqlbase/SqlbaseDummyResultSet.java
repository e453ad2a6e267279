package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Result set served from rows held in memory rather than fetched from the server. Each row is a
 * list of String values, one per column.
 */
public class SqlbaseDummyResultSet extends SqlbaseResultSet {
	private int currRowNumber = 0;
	private int numberOfSelectItem = 0;
	private SqlbaseColumnField[] currRow = null;
	private byte[] fldBuf = null;
	private boolean wasNull = false;

	/**
	 * fields, sqlTypes, precisions and scales are indexed from 0. JDBC callers pass 1-based column
	 * numbers and subtract 1.
	 */
	ArrayList resultAllRows = null;
	String[] fields = null;
	int[] sqlTypes = null;
	int[] precisions;
	int[] scales;
	
	private ResultSetMetaData meta;
	
	SqlbaseDummyResultSet(SqlbaseCursor cur, SqlbaseConnection cnn, SqlbaseStatement stmt, ArrayList resultAllRows, String[] fields, int[] sqlTypes, int[] precision, int[] scale) throws SQLException {
		super(cur, cnn, stmt);
		this.resultAllRows = resultAllRows;
		this.fields = fields;
		this.sqlTypes = sqlTypes;
		this.precisions = precision;
		this.scales = scale;
		
		// The constructor sets meta, so getMetaData returns this same instance from then on.
		meta = getMetaData();
	}


	/* implementation of ... java.sql.ResultSet */

	/** <code><B>boolean next()</B></code>
	    supports no parameters
	    moves the cursor down one row of the current
            ResultSet object  Returns true if there is a
            next otherwise false.

        @exception  SQLException
	                    a database or parameter error occurred */

	public synchronized boolean next() throws SQLException{

		// currRowNumber counts rows already consumed. Once it equals the row count, no rows
		// remain.
		if( currRowNumber==resultAllRows.size() )
			return false;
		
		ArrayList resultRow = (ArrayList)resultAllRows.get(currRowNumber);
		
		// Width is taken from each row, so numberOfSelectItem follows the current row's length.
		numberOfSelectItem = resultRow.size();
		currRow = new SqlbaseColumnField[ numberOfSelectItem ];
		
		for( int i=0; i<numberOfSelectItem; i++){
			SqlbaseColumnField tmp = new SqlbaseColumnField();
			String str = (String)resultRow.get(i);
			// A null value is stored as zero bytes, which getString reports as null. Null and
			// empty text therefore read the same.
			if( str==null ) str = "";
			// Encodes with the platform default charset, and getString decodes with the same
			// default.
			byte[] bytes = str.getBytes();
			tmp.setBytes(bytes);
			SqlbaseFetchColumnDatabaseMessage fcd = tmp.getFCD();
			fcd.setUnsignedDataLength(bytes.length);
			tmp.setBytes(bytes);
			currRow[i] = tmp;
		}
		
		// Advances before returning, so the next call reads the following row.
		currRowNumber++;
		
		if( currRowNumber>resultAllRows.size() )
			return false;

		return true;
	}



          /** <code><B>String getString( int )</B></code>
	     Returns the value of the specified column as a string,
	     or null if the value is empty
		 @param   col
	 	 column number
        @exception  SQLException
	  a database or parameter error occurred */


	public String getString( int col ) throws SQLException {

		// Reset first, so wasNull reflects only this read.
		wasNull = false;

		// Only the upper bound is checked here. col is 1-based.
		if( col > numberOfSelectItem ){

			throw new SqlbaseException( "column index " + col + " too big" );
		}

		if( currRow == null )
			throw new SqlbaseException("row unfetched");

		// At most fldLen characters are read, and reading stops early at end of stream.
		int    fldLen = this.currRow[col - 1  ].getDataLength();

		StringBuffer sb = new StringBuffer();
		sb.setLength(0);

		fldBuf  = currRow[col - 1].getBytes();

		InputStream inputStream = null;
		Reader      reader = null;
		try {

			inputStream = new ByteArrayInputStream(fldBuf);
			reader = new InputStreamReader(inputStream);

			int nData = 0;
			for(int i=0; i<fldLen; i++ ){
				if( (nData=reader.read())==-1)
					break;
				sb.append((char)nData);
			}

		} catch ( IOException ex ) {
			throw new SqlbaseException( ex.toString() );
		}
		inputStream = null;
		reader = null;
		// Empty text, including a stored null, is returned as null and sets wasNull.
		if( sb.toString().equals("") ){
			wasNull = true;
			return null;
		}
		return sb.toString();
	}



	/**
	 * <code><B>String getString( String )</B></code>
	 * @param   String
	 * - column name
	 * @return the value of the specified column as a string
	 * @exception  SQLException
	 * - a database or parameter error occurred
	 */

	public String getString( String columnName ) throws SQLException {

		return getString( findColumn( columnName ) );

	}



	/**
	 * <code><B>short getShort( int )</B></code>
	 * @param   int
	 * - column number
	 * @return  the value of the specified column as a short
	 * @exception  SQLException
	 * - a database or parameter error occurred
	 */

	public short getShort( int col ) throws SQLException {

		String str = getString( col );

		// Null or blank gives 0 with wasNull set. Otherwise the untrimmed text is parsed, so " 12"
		// throws NumberFormatException.
		if( str == null || str.trim().equals( "" ) ){

			this.wasNull = true;
			return 0;
		}

		return Short.valueOf( str ).shortValue();

	}



	/**
	 * <code><B>short getShort( String )</B></code>
	 * @param   String
	 * - column name
	 * @return  the value of the specified column as a short
	 * @exception  SQLException
	 * - a database or parameter error occurred
	 */

	public short getShort( String columnName ) throws SQLException {

		return getShort( findColumn( columnName ) );

	}



	/**
	 * <code><B>int getInt( int )</B></code>
	 * @param   int
	 * - column number
	 * @return  the value of the specified column as an integer
	 * @exception  SQLException
	 * - a database or parameter error occurred
	 */

	public int getInt( int col ) throws SQLException {
		String str = getString( col );

		// Same rule as getShort: blank gives 0 with wasNull set, and surrounding spaces make
		// valueOf throw.
		if( str == null || str.trim().equals( "" ) ){

			this.wasNull = true;
			return 0;
		}

		return Integer.valueOf( str ).intValue();
	}


	/**
	 * <code><B>int getInt( String )</B></code>
	 * @param   String
	 * - column name
	 * @return  the value of the specified column as an integer
	 * @exception  SQLException
	 * - a database or parameter error occurred
	 */

	public int getInt( String columnName ) throws SQLException {

		return getInt( findColumn( columnName ) );

	}


	/**
	 * <code><B>Object getObject( int )</B></code>
	 * @param   int
	 * - column number
	 * @return  the value of the specified column as an object
	 * @exception  SQLException
	 * - a database or parameter error occurred
	 */

	public Object getObject( int col) throws SQLException {

		int type = sqlTypes[col-1];

		String str = getString( col );

		// A null value returns null whatever the column type.
		if( str == null ) {
			wasNull = true;
			return null;
		}

		switch ( type ){

		case Types.CHAR :
		case Types.VARCHAR :
		case Types.LONGVARCHAR :
		case Types.CLOB : {
			return str;
		}

		case Types.NUMERIC :
		case Types.DECIMAL : {
			return new BigDecimal(str);
		}

		// Boolean is true only for "true" in any case, so "1" gives false.
		case Types.BIT : {
			return new Boolean(str);
		}

		case Types.TINYINT : {
			int i = Integer.valueOf(str).intValue();
			return new Character((char) i);
		}

		case Types.SMALLINT : {
			return new Short(str);
		}

		case Types.INTEGER : {
			return new Integer(str);
		}

		case Types.REAL : {
			return new Float(str);
		}

		case Types.BIGINT : {
			return new Long(str);
		}

		case Types.FLOAT :
		case Types.DOUBLE : {
			return new Double(str);
		}

		// Binary columns return the bytes of the text in the default charset, not decoded data.
		case Types.VARBINARY :
		case Types.BINARY :
		case Types.LONGVARBINARY :
		case Types.BLOB : {
			return str.getBytes();
		}

		// The text must be yyyy-[m]m-[d]d, or valueOf throws IllegalArgumentException. TIME and
		// TIMESTAMP likewise need hh:mm:ss and yyyy-mm-dd hh:mm:ss[.f].
		case Types.DATE : {
			return Date.valueOf(str);
		}

		case Types.TIME : {
			return Time.valueOf(str);
		}

		case Types.TIMESTAMP : {
			return Timestamp.valueOf(str);
		}

		// Types not listed come back as the string.
		default :
			return str;

		}		// END switch


	}		// END getObject


	/**
	 * <code><B>Object getObject( String )</B></code>
	 * @param   String
	 * - column name
	 * @return  the value of the specified column as an object
	 * @exception  SQLException
	 * -  a database or parameter error occurred
	 */

	public Object getObject( String columnName ) throws SQLException {

		return getObject( findColumn( columnName ) );

	}		// END getObject



	//
	// SELECT FUNCTIONS
	//
	// This code allows the ResultSet to return the ordinal
	// column location based on the String name of the column.
	//

  	public int findColumn( String name ) throws SQLException  {
   		// Returns a 1-based index. The match ignores case and is made against the trimmed name,
   		// and the first match wins on duplicate names. A null name is searched as "".
   		int index = -1; 
   		String columnName = "";
   		
		if( name != null ){

			columnName = name.trim();

		}


		int len = fields.length;
   		for (int i=0; i<len; i++ ) { 
      			if ( fields[i].equalsIgnoreCase( columnName ) ) { 
         			index = i + 1;
       				break; 
      			}
   		}
   		// An unknown name throws rather than returning -1.
   		if ( index == -1 ) 
      			throw new SQLException("No such column: " + name ); 
   
   		return index; 
	}


	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		if(	meta == null	 ){
			meta = new SqlbaseDummyResultSetMetaData(this);
		}
		return meta;
	}
	
	/**
	 * Reflects only the most recent getter call.
	 */
	public boolean wasNull() throws SQLException {

		return wasNull;
	}

}
