package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Blob backed by an in-memory byte array. Positions are 1-based, as in JDBC.
 */
public class SqlbaseBlob implements Blob {

	private byte[] binaryData = null;

	SqlbaseBlob(byte[] data) {
		super();
		binaryData = data;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Blob#getBinaryStream()
	 */
	public InputStream getBinaryStream() throws SQLException{
		return new ByteArrayInputStream(binaryData);
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#setBinaryStream(long)
	 */
	public OutputStream setBinaryStream(long pos) throws SQLException {
		
		if (pos < 1) throw new SQLException("invalid argument");
	
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream() {
			// flush and close put what was written into binaryData; bytes past it are kept.
			public void flush() {
				byte[] written = toByteArray();
				if (written.length < binaryData.length) {
					byte[] kept = binaryData.clone();
					System.arraycopy(written, 0, kept, 0, written.length);
					written = kept;
				}
				binaryData = written;
			}
			public void close() {
				flush();
			}
		};
		
		// The new stream starts with the first pos-1 bytes of the current data. For example, pos 3
		// copies bytes 0 and 1, and later writes overwrite the data from pos on.
		if (pos > 0) bytesOut.write(binaryData, 0, (int) (pos - 1));
		
		return bytesOut;
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#getBytes(long, int)
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		
		byte[] newData;
		
		if (pos < 1) throw new SQLException("invalid argument");

		newData = new byte[Math.min(length, binaryData.length - (int) (pos - 1))];

		// Converts the 1-based pos to an array index. For example, pos 1 with length 4 copies
		// bytes 0..3. A range past the end gives only the bytes that remain.
		System.arraycopy(binaryData, (int) (pos - 1)	 , newData, 0, newData.length);
		
		return newData;
	}


	/* (non-Javadoc)
	 * @see java.sql.Blob#setBytes(long, byte[])
	 */
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos,bytes,0,bytes.length);
	}


	/* (non-Javadoc)
	 * @see java.sql.Blob#setBytes(long, byte[], int, int)
	 */
	public int setBytes(long pos, byte[] bytes, int offset, int length)	throws SQLException {
		// The stream starts with the bytes before pos; closing it keeps the bytes after the written
		// range.
		OutputStream bytesOut = setBinaryStream(pos);
				
		try 
		{
			bytesOut.write(bytes, offset, length);
	
		} catch(IOException ioEx) {
			
			throw new SQLException("");
			
		} finally {
		
			try{
			  bytesOut.close();
			} catch (IOException e)
			{
				System.out.println(e.getMessage());
			}
		}
	
		// Always returns the requested length.
		return length;		
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Blob#length()
	 */
	public long length() throws SQLException {
		
		return(binaryData.length);
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#position(java.sql.Blob, long)
	 */
	public long position(Blob pattern, long start) throws SQLException {
		
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	/* (non-Javadoc)
	 * @see java.sql.Blob#position(byte[], long)
	 */
	public long position(byte[] pattern, long start) throws SQLException {

		if (start < 1) throw new SQLException("invalid argument");

		// Returns the 1-based position of the first match at or after start, or -1.
		for (int i = (int) (start - 1); i + pattern.length <= binaryData.length; i++) {
			int j = 0;
			while (j < pattern.length && binaryData[i + j] == pattern[j]) j++;
			if (j == pattern.length) return i + 1;
		}
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Blob#truncate(long)
	 */
	public void truncate(long len) throws SQLException {
		throw new SQLException("Not implemented");
	}

	public void free() throws SQLException {
		binaryData = null;
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		if (pos < 1 || pos - 1 + length > binaryData.length) throw new SQLException("invalid argument");
		return new ByteArrayInputStream(binaryData, (int) (pos - 1), (int) length);
	}
}
