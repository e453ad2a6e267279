package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Clob backed by a String. Positions are 1-based. A null charData means no value: length() is 0
 * and the stream getters return null.
 */
public class SqlbaseClob implements Clob {


	private String charData = null;

	SqlbaseClob(String charDataInit)
	{
		charData = charDataInit;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setAsciiStream(long)
	 */
	public OutputStream setAsciiStream(long pos) throws SQLException {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream() {
			public void flush() throws IOException {
				keepWritten(toString(SqlbaseDriver.CharacterSet));
			}
			public void close() throws IOException {
				flush();
			}
		};

		// The stream starts with the first pos-1 bytes of charData encoded in
		// SqlbaseDriver.CharacterSet. For example, pos 4 copies 3 bytes. The count is in bytes,
		// not characters. flush and close decode what was written into charData. With pos 0 or
		// less the stream starts empty.
		if (pos > 0)
			try {
				bytesOut.write(charData.getBytes(SqlbaseDriver.CharacterSet), 0, (int) (pos - 1));
			}
			catch( Exception ex )
			{
				throw new SQLException("setAsciiStream(long): " + ex.toString());
			}

			return bytesOut;
	}

	/**
	 * What a stream from setAsciiStream or setCharacterStream wrote replaces the start of
	 * charData; the text past it is kept.
	 */
	private void keepWritten(String written) {
		if (charData != null && written.length() < charData.length())
			written += charData.substring(written.length());
		charData = written;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getAsciiStream()
	 */
	public InputStream getAsciiStream() throws SQLException {
		if (charData != null){
			ByteArrayInputStream bStream = null;
			try {
				// Bytes are UTF-8 encoded whatever SqlbaseDriver.CharacterSet holds.
				bStream = new ByteArrayInputStream(charData.getBytes("UTF-8"));				
				return bStream;
				} catch (Exception e) { throw new SQLException("SqlbaseClob");}
		}else return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setCharacterStream(long)
	 */
	public Writer setCharacterStream(long pos) throws SQLException {
		CharArrayWriter writer = new CharArrayWriter() {
			public void flush() {
				keepWritten(toString());
			}
			public void close() {
				flush();
			}
		};

		// pos 1 or less yields an empty writer. flush and close copy what was written into
		// charData.
		if (pos > 1)
			writer.write(charData, 0, (int) (pos - 1));
		return writer;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getCharacterStream()
	 */
	public Reader getCharacterStream() throws SQLException {
		if(charData != null)
		{
			return new StringReader(charData);
		}
		else
		{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setString(long, java.lang.String)
	 */
	public int setString(long pos, String str) throws SQLException {
		if (pos < 1) throw new SQLException("SqlbaseClob");
		if (str == null) throw new SQLException("SqlbaseClob");

		if(charData == null)
		{
			// A null value is treated as empty, so writing at pos 1 creates the text.
			charData = "";
		}

		StringBuffer charBuf = new StringBuffer(charData);

		// Converts the 1-based pos to an index. replace overwrites strLength characters and
		// extends past the end if needed. For example, "abcdef" at pos 3 with "XY" gives "abXYef".
		// A pos more than one past the end throws StringIndexOutOfBoundsException.
		pos-- ;
		int strLength = str.length();
		charBuf.replace((int) pos, (int) (pos + strLength), str);

		charData = charBuf.toString();

		return strLength;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#setString(long, java.lang.String, int, int)
	 */
	public int setString(long pos, String str, int offset, int len) throws SQLException {
		if (pos < 1) throw new SQLException("SqlbaseClob");
		if (str == null) throw new SQLException("SqlbaseClob");

		if (charData == null)
			charData = "";

		StringBuffer charBuf = new StringBuffer(charData);

		pos--;
		// offset and len choose the part of str to write. For example, offset 1 and len 2 on
		// "wxyz" write "xy".
		String replaceString = str.substring(offset, offset + len);
		charBuf.replace((int)pos, (int) (pos + replaceString.length()), replaceString);

		charData = charBuf.toString();

		return len;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#getSubString(long, int)
	 */
	public String getSubString(long startPos, int length) throws SQLException {
		if (startPos < 1) throw new SQLException("SqlbaseClob");
		if (charData != null){
			// The whole range must lie inside the data. With 10 characters, startPos 8 and length
			// 3 is fine (7+3=10), but startPos 9 throws.
			if (startPos - 1 + length > charData.length()) 
				throw new SQLException("SqlbaseClob");
							
			return charData.substring((int) (startPos - 1), (int) (startPos - 1) + length);
		}else return null;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Clob#length()
	 */
	public long length() throws SQLException {
		if(charData != null)
		{
			return charData.length();
		}
		else
		{
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#position(java.lang.String, long)
	 */
	public long position(String stringToFind, long startPos) throws SQLException 
	{

		if (startPos < 1) throw new SQLException();
		if (charData != null){
			if (startPos - 1 > charData.length()) 
				throw new SQLException("SqlbaseClob");

			int pos = charData.indexOf(stringToFind,((int)startPos - 1));	
			// Converts indexOf's 0-based result back to 1-based. -1 means not found, and is also
			// returned when there is no data.
			return (pos == -1) ? -1 : (pos + 1);
		}else return -1;
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#position(java.sql.Clob, long)
	 */
	public long position(Clob searchstr, long start) throws SQLException {

		try {

			// Reads the whole search Clob as one string. Any failure while doing so becomes a
			// generic SQLException.
			return position(searchstr.getSubString(1, (int)searchstr.length()), start);
			
		} catch (Exception e) {
			
			throw new SQLException("SqlbaseClob");
		
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.Clob#truncate(long)
	 */
	public void truncate(long length) throws SQLException 
	{

		// Keeps the first length characters. A length greater than the data throws.
		if (length > charData.length()) throw new SQLException("SqlbaseClob");
		charData = charData.substring(0, (int)length);
	}

	public void free() throws SQLException {
		charData = null;
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		if (pos < 1 || pos - 1 + length > charData.length()) throw new SQLException("invalid argument");
		return new StringReader(charData.substring((int) (pos - 1), (int) (pos - 1 + length)));
	}
}
