/*
 * Exposes the protected buf that ByteArrayOutputStream keeps, so bytes already written can be read
 * or patched by index.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayOutputStream;

//
// extends ByteArrayOutputStream with direct access to the internal buffer
//

public class SqlbaseByteArrayOutputStream extends ByteArrayOutputStream {

	public SqlbaseByteArrayOutputStream() {
	}
	
	public SqlbaseByteArrayOutputStream(int size) {
		super(size);
	}

	public void SetAt(int nIndex, byte byValue)
	{
		buf[nIndex]=byValue;
	}
	
	public byte GetAt(int nIndex)
	{
		return buf[nIndex];
	}
	
	/**
	 * Returns the live array, not a copy; it can be longer than size(), and growth swaps in a new
	 * array.
	 */
	public byte[] GetDataBuffer()
	{
		return buf;
	}
}
